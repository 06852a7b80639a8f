/*
 * Shows a contact page. It first adds itself to MainActivity's static activity lists, then fetches
 * one tips article from the server. It shows the article's text, and its image only when the
 * article names one.
 */
package com.fenreno.ui.rightpanel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreno.BaseActivity;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.image.ImageLoader;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

public class ContactActivity extends BaseActivity {
	private TipsInfo tipsInfo = new TipsInfo();
	private TitleView titleView;
	private TextView contentTv;
	private ImageView imageView;
	private ImageLoader imageLoader;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact;
	}

	@Override
	protected void initView() {
		MainActivity.netException();
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		imageLoader = new ImageLoader(this);
		titleView = (TitleView) findViewById(R.id.title);
		contentTv = (TextView) findViewById(R.id.contact_textView);
		imageView = (ImageView) findViewById(R.id.contact_image);
	}

	@Override
	protected void initData() {
		titleView.setTitle("联系我们");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		String result = JsonParser
				.connServerForResult("http://cms.portal.example/index.php?s=/getArticles/getArticles&category_id=31");
		// The server's JSON reply is parsed into a TipsInfo, replacing the empty one made at field
		// initialization.
		tipsInfo = JsonParser.parseTipsInfo(result);
		contentTv.setText(tipsInfo.getContent());
		// A null or empty image path hides the image view; otherwise the path is appended to the
		// server's base address and loaded through ImageLoader.
		if (TextUtils.isEmpty(tipsInfo.getImage())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageLoader.DisplayImage("http://cms.portal.example/" + tipsInfo.getImage(),
					imageView);
		}
	}
}
