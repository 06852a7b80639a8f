/*
 * Shows one city chosen by the "city_id" extra: a title, a short brief from DBHelper, an
 * auto-advancing ViewPager of the city's images and six tappable sections that open other screens.
 * onCreate first runs initUI, which picks the title, category_id and map coordinates from the id
 * and warns when the city has no stored travel data. It then runs prepareView, which loads the
 * images and wires the pager and sections, and finally starts the slide timer. The timer is a
 * Handler that reposts a what-0 message every timeSpan milliseconds. Touching the pager stops it,
 * lifting the finger restarts it, and onDestroy stops it and removes the activity from
 * MainActivity's two shared lists.
 */
package com.fenreno.ui.cityinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.main.MapActivity;
import com.fenreno.ui.rightpanel.UpdateActivity;
import com.fenreno.ui.travelinfo.TravelInfoActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 城市信息展示界面
 * @className CityDetailsActivity
 */
public class CityDetailsActivity extends FragmentActivity implements View.OnClickListener{
	private TitleView mTitle;
	private ViewPager viewPager;
	private Handler handler;
	private ArrayList<String> imageList=new ArrayList<String>();
	private TextView summaryTv;
	private LinearLayout summaryLayout,scenicLayout,restaurantLayout,hotelLayout,shopLayout,routeLayout;
	/**
	 * timeSpan is the slide interval in milliseconds; category_id is set only in initUI and is
	 * later passed to RouteActivity.
	 */
	private int city_id,timeSpan=3000,category_id;
	/**
	 * Set per city in initUI and copied into MainActivity's static fields just before the map
	 * opens.
	 */
	private double Latitude,Longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityinfo);
		MainActivity.netException();
		// Added to both shared lists here and removed from both in onDestroy, so the two steps
		// must stay paired.
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		// Without the extra the screen falls back to id 16.
		city_id=getIntent().getIntExtra("city_id", 16);
		initUI();
		prepareView();
		startAutoFlowTimer();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending slide message first, so no handleMessage call reaches the pager
		// after teardown.
		stopAutoFlowTimer();
		MainActivity.exitActivityList.remove(this);
		MainActivity.backActivityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Each call builds a fresh Handler and replaces the field, and stopAutoFlowTimer removes
	 * messages only from the handler currently stored, so callers stop before starting again, as
	 * the touch listener does.
	 */
	public void startAutoFlowTimer() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int currentitem =viewPager.getCurrentItem();
				// Wraps around: with four images, item 3 sets currentitem to -1, so the next slide
				// is item 0.
				if (currentitem==imageList.size()-1) {
					currentitem=-1;
				}
				viewPager.setCurrentItem(currentitem+1);
				// Reposting from inside the callback keeps the loop running until
				// stopAutoFlowTimer removes message 0.
				Message message=handler.obtainMessage(0);
				sendMessageDelayed(message, timeSpan);
			};
		};
		Message message=handler.obtainMessage(0);
		handler.sendMessageDelayed(message, timeSpan);
	}
	
	public void stopAutoFlowTimer(){
		if (handler!=null) {
			handler.removeMessages(0);
		}
		handler=null;
	}
	
	private void initUI(){
		mTitle=(TitleView)findViewById(R.id.title);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightButton(new TitleView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				goMapActivity();
			}
		});
		summaryTv=(TextView)findViewById(R.id.summary_tv);
		// Only ids 16 to 19 are mapped; any other id leaves the summary text unset, category_id at
		// 0 and both coordinates at 0.0.
		if (city_id==16) {
			summaryTv.setText(DBHelper.getInstance(this).readCityBriefInfo(city_id).getBrief());
			mTitle.setTitle(R.string.title_city_roman);
			category_id=27;
			Latitude=41.8929163;
            Longitude=12.482519899999943;
		}else if (city_id==17) {
			summaryTv.setText(DBHelper.getInstance(this).readCityBriefInfo(city_id).getBrief());
			mTitle.setTitle(R.string.title_city_milan);
			category_id=28;
			Latitude=45.4654542;
            Longitude=9.186515999999983;
		}else if (city_id==18) {
			summaryTv.setText(DBHelper.getInstance(this).readCityBriefInfo(city_id).getBrief());
			mTitle.setTitle(R.string.title_city_florence);
			category_id=29;
			Latitude=43.7710332;
            Longitude=11.248000600000069;
		}else if (city_id==19) {
			summaryTv.setText(DBHelper.getInstance(this).readCityBriefInfo(city_id).getBrief());
			mTitle.setTitle(R.string.title_city_venice);
			category_id=30;
			Latitude=45.4408474;
            Longitude=12.31551509999997;
		}
		
		ArrayList<TravelData> arrayList=DBHelper.getInstance(CityDetailsActivity.this).readCityInfo(city_id);
		// A null or empty result is taken to mean no data is stored yet, so the dialog offers to
		// open UpdateActivity; the rest of the screen is still built either way.
		if (arrayList==null || arrayList.size()==0) {
			//弹出对话框提醒用户下载数据
			 new AlertDialog.Builder(CityDetailsActivity.this)
			 .setTitle("下载数据")
			 .setMessage("第一次使用该软件，建议打开wifi下载数据！")
			 .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			 
			public void onClick(DialogInterface dialog, int which) {
			
				dialog.dismiss();
				startActivity(new Intent(CityDetailsActivity.this, UpdateActivity.class));
			 }
			 })
			 .setNegativeButton("稍后下载", new DialogInterface.OnClickListener() {
			 
			public void onClick(DialogInterface dialog, int which) {
			
			dialog.dismiss();
			 }
			 }).show();
		}
	}
	
	private void prepareView(){
		// This list replaces the field's initial empty list and is read both by the adapter and by
		// the timer's wrap check.
		imageList=DBHelper.getInstance(CityDetailsActivity.this).readCityImagesInfo(String.valueOf(city_id));
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(new CityImagesAdapter(CityDetailsActivity.this, imageList));
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than ACTION_UP, such as a press or drag, stops the timer so the
				// pager is not moved under the finger; returning false lets the ViewPager still
				// handle the swipe.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					startAutoFlowTimer();
					break;
				default:
					stopAutoFlowTimer();
					break;
				}
				return false;
			}
		});
		
		summaryLayout=(LinearLayout)findViewById(R.id.linearlayout_summary);
		scenicLayout=(LinearLayout)findViewById(R.id.linearlayout_scenic);
		restaurantLayout=(LinearLayout)findViewById(R.id.linearlayout_restaurant);
		hotelLayout=(LinearLayout)findViewById(R.id.linearlayout_hotel);
		shopLayout=(LinearLayout)findViewById(R.id.linearlayout_shop);
		routeLayout=(LinearLayout)findViewById(R.id.linearlayout_route);
		summaryLayout.setOnClickListener(this);
		scenicLayout.setOnClickListener(this);
		restaurantLayout.setOnClickListener(this);
		hotelLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		routeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares view ids because all six sections share this one listener.
		if (v.getId()==summaryLayout.getId()) {
			Intent intent=new Intent(CityDetailsActivity.this, CityTextActivity.class);
			intent.putExtra("city_id", city_id);
			startActivity(intent);
		}else if (v.getId()==scenicLayout.getId()) {
			goMoreDetailPage(0);
		}else if (v.getId()==restaurantLayout.getId()) {
			goMoreDetailPage(1);
		}else if (v.getId()==hotelLayout.getId()) {
			goMoreDetailPage(2);
		}else if (v.getId()==shopLayout.getId()) {
			goMoreDetailPage(3);
		}else if (v.getId()==routeLayout.getId()) {
			// The route screen is keyed by category_id, not by city_id.
			Intent intent=new Intent(CityDetailsActivity.this, RouteActivity.class);
			intent.putExtra("category_id", category_id);
			startActivity(intent);
		}
	}
	
	/**
	 * Indexes 0 to 3 are sent to TravelInfoActivity as selected_index, together with the city id.
	 */
	private void goMoreDetailPage(int index){
		Intent intent=new Intent(CityDetailsActivity.this, TravelInfoActivity.class);
		intent.putExtra("selected_index", index);
		intent.putExtra("city_id", city_id);
		startActivity(intent);
	}
	
	private void goMapActivity() {
		// The coordinates travel through MainActivity's static fields rather than the intent, so
		// they must be set before MapActivity starts.
		MainActivity.Latitude=Latitude;
		MainActivity.Longitude=Longitude;
		Intent intent = new Intent(this, MapActivity.class);
		startActivity(intent);
	}
	
	/**
	 *点击物理按键响应
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            System.out.println("点击了菜单按钮！");
            break;
 
        case KeyEvent.KEYCODE_BACK:
            System.out.println("点击了返回按钮！");
            break;
 
        default:
            break;
        }
 
        // Both keys are only logged; the event always goes on to the superclass, so back keeps its
        // default behaviour.
        return super.onKeyDown(keyCode, event);
    }

}
