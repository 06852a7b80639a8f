/*
 * Lists the routes for the category passed as the "category_id" extra and opens
 * RouteDetailActivity for the tapped one. initData reads the TipsInfo list from DBHelper and hands
 * it to RouteAdapter. On a click it puts the chosen entry into the intent under the key
 * "TipsInfo", which RouteDetailActivity reads back. The activity adds itself to MainActivity's two
 * shared lists on create and removes itself on destroy.
 */
package com.fenreno.ui.cityinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 城市线路界面
 * @className RouteActivity
 */
public class RouteActivity extends Activity {
	private TitleView titleView;
	private ListView listView;
	private ArrayList<TipsInfo> arraylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route);
		MainActivity.netException();
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		MainActivity.exitActivityList.remove(this);
		MainActivity.backActivityList.remove(this);
		super.onDestroy();
	}
	private void initView() {
		titleView=(TitleView)findViewById(R.id.title);
		listView=(ListView)findViewById(R.id.listView_route);
	}
	
	private void initData() {
		// A missing extra gives category 0, the same value CityDetailsActivity sends for a city id
		// it does not map.
		final int category_id=getIntent().getIntExtra("category_id", 0);
		titleView.setTitle("行程设计");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		// The list read here becomes the adapter's data, so a click position maps straight to an
		// entry in it.
		arraylist=DBHelper.getInstance(RouteActivity.this).readRouteInfo(category_id);
		listView.setAdapter(new RouteAdapter(RouteActivity.this, arraylist));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(RouteActivity.this, RouteDetailActivity.class);
				Bundle bundle=new Bundle();
				// TipsInfo must stay Serializable for this extra to be written, and the key must
				// match the one RouteDetailActivity reads.
				bundle.putSerializable("TipsInfo", arraylist.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

}
