/*
 * Shows the longer description text of the city whose id arrives as the "city_id" extra (default
 * 16), under a fixed title whose back button finishes the activity.
 */
package com.fenreno.ui.cityinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

/**
 * @className CityTextActivity
 */
public class CityTextActivity extends Activity {
	private TitleView titleView;
	private TextView cityinformationTv;
	private int city_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cityinfo_text);
		initView();
		initData();
	}
	private void initView() {
		titleView=(TitleView)findViewById(R.id.title);
		cityinformationTv=(TextView)findViewById(R.id.cityinformation_tv);
	}
	
	private void initData() {
		titleView.setTitle("城市简介");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		city_id=getIntent().getIntExtra("city_id", 16);
		// Reads the same DBHelper record that CityDetailsActivity uses, but shows its description
		// field rather than the brief.
		cityinformationTv.setText(DBHelper.getInstance(CityTextActivity.this).
				readCityBriefInfo(city_id).getDescription());
	}
}
