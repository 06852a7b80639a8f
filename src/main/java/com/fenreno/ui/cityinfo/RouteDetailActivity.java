/*
 * Shows one route's title, text and image, taking the TipsInfo that RouteActivity put into the
 * intent under "TipsInfo". Layout choice, view lookup and data filling are split across
 * BaseActivity's getLayoutId, initView and initData hooks. initData relies on the views and the
 * ImageLoader created in initView.
 */
package com.fenreno.ui.cityinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreno.BaseActivity;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.image.ImageLoader;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

/**
 * 线路详情界面
 * @className RouteDetailActivity
 */
public class RouteDetailActivity extends BaseActivity {
	private TitleView titleView;
	private TextView titleTv,contentTv;
	private ImageView imageView;
	private TipsInfo tipsInfo;
	private int category_id;
	private ImageLoader imageLoader;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tips;
	}

	@Override
	protected void initView() {
		MainActivity.netException();
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		imageLoader = new ImageLoader(this);
		titleView=(TitleView)findViewById(R.id.title);
		titleTv=(TextView)findViewById(R.id.textview_title);
		contentTv=(TextView)findViewById(R.id.textview_content);
		imageView=(ImageView)findViewById(R.id.detailinfo_image);
		// This placeholder is replaced in initData by the object taken from the intent.
		tipsInfo=new TipsInfo();
	}

	@Override
	protected void initData() {
		tipsInfo=(TipsInfo)getIntent().getSerializableExtra("TipsInfo");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		titleView.setTitle("行程设计");
		titleTv.setText(tipsInfo.getTitle());
		contentTv.setText(tipsInfo.getContent());
		// ImageLoader fills imageView from the image value stored in the received TipsInfo.
		imageLoader.DisplayImage(tipsInfo.getImage(), imageView);
	}

}
