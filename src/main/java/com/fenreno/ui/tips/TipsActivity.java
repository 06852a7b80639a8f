/*
 * Shows one tips article for the category passed in the launching intent, using a local database
 * cache or the server. initData reads the cached record first. When a mobile or Wi-Fi connection
 * is up and nothing is cached, it downloads the article, stores it and shows it; otherwise it
 * shows the cached copy. Offline with no cache, only a toast asking the user to enable the network
 * appears. isOpenWIFI decides which of these paths is taken.
 */
package com.fenreno.ui.tips;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreno.BaseActivity;
import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.image.ImageLoader;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

public class TipsActivity extends BaseActivity{
	
	private ImageLoader imageLoader;
	
	private TitleView titleView;
	private TextView titleTv , contentTv ;
	private ImageView imageView ;
	
	private int category_id ;
	
	//TipsInfo对象
	private TipsInfo  netTipsInfo ; 
	private TipsInfo dbTipsInfo ;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tips;
	}

	@Override
	protected void initView() {
		MainActivity.netException();
		// Registers this activity in both static lists kept by MainActivity.
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		imageLoader = new ImageLoader(TipsActivity.this);
		titleView = (TitleView) findViewById(R.id.title);
		titleTv = (TextView) findViewById(R.id.textview_title);
		contentTv = (TextView) findViewById(R.id.textview_content);
		imageView = (ImageView) findViewById(R.id.detailinfo_image);
		// Placeholder objects so both fields are non-null before initData assigns them.
		netTipsInfo = new TipsInfo();
		dbTipsInfo = new TipsInfo();
	}

	@Override
	protected void initData() {
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Falls back to category 16 when the intent carries no category_id.
		category_id = intent.getIntExtra("category_id", 16);
		String title = intent.getStringExtra("title");
		titleView.setTitle(title);
		dbTipsInfo = DBHelper.getInstance(TipsActivity.this).readTipsInfo(category_id);
		if (isOpenWIFI()) {
			// 服务器下载
			netTipsInfo = JsonParser.parseTipsInfo(JsonParser.connServerForResult("http://cms.example/index.php?s=/getArticles/getArticles&category_id="+category_id));
			// A null title on the database record is treated as no cached article for this
			// category, so the downloaded copy is shown only then and a cached title takes
			// precedence.
			if (dbTipsInfo.getTitle() == null) {
				if (netTipsInfo.getTitle() != null) {
					// Stores the download so a later visit without a network can show it through
					// the database branch below.
					DBHelper.getInstance(TipsActivity.this).addTipsInfo(category_id, netTipsInfo.getTitle(), netTipsInfo.getImage(),netTipsInfo.getContent());
					new ImageLoader(TipsActivity.this).loadBitmapByNet("http://cms.example/"
							+ netTipsInfo.getImage());
					titleTv.setText(netTipsInfo.getTitle());
					contentTv.setText(netTipsInfo.getContent());
					imageLoader.DisplayImage("http://cms.example/"
							+ netTipsInfo.getImage(), imageView);
				}			
			}else{
				titleTv.setText(dbTipsInfo.getTitle());
				contentTv.setText(dbTipsInfo.getContent());
				imageLoader.DisplayImage("http://cms.example/"
						+ dbTipsInfo.getImage(), imageView);	
			}
		} else {
			// 本地数据库下载
			if (dbTipsInfo.getTitle() == null) {
				Toast.makeText(TipsActivity.this, "请开启网络加载数据！",
						Toast.LENGTH_LONG).show();
			} else {
				titleTv.setText(dbTipsInfo.getTitle());
				contentTv.setText(dbTipsInfo.getContent());
				imageLoader.DisplayImage("http://cms.example/"
						+ dbTipsInfo.getImage(), imageView);
			}
		}
	}
	//判断网络状态
	public boolean isOpenWIFI(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);  
		// 设备可能没有移动网络或wifi，此时返回null
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device lacking a network type gives a null info object and so a null state, which
		// never equals CONNECTED or CONNECTING and counts as offline.
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// True when either network is CONNECTED or CONNECTING; for example, mobile absent and
		// Wi-Fi CONNECTING gives true, while both DISCONNECTED gives false.
		if (mobile != NetworkInfo.State.CONNECTED
				&& mobile != NetworkInfo.State.CONNECTING) {
			if (wifi != NetworkInfo.State.CONNECTED
					&& wifi != NetworkInfo.State.CONNECTING) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
