/*
 * Shows a map page in a WebView and feeds it the device position through the Baidu location
 * client. initView registers the activity in MainActivity's exit and back lists, warns when no
 * network is up and creates the client. initData, which relies on the views found there, sets the
 * title buttons, loads the page for the map_id extra and exposes a JavaScript bridge named
 * android. That bridge returns MainActivity's static latitude and longitude, which
 * MyLocationListener fills with shifted fixes. The right title button starts the client and
 * reloads the page once a fix has arrived, and onDestroy stops the client and zeroes the shared
 * coordinates.
 */
package com.fenreno.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenreno.BaseActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.ui.view.popupwindow.MenuPopupWindow;
import com.fenreno.xiehouit.R;

/**
 * 地图界面的Activity
 **/
public class MapActivity extends BaseActivity {
	private TitleView titleView;
	private WebView webView;
	private MenuPopupWindow menuPopWindow;
	public LocationClient mLocationClient;
	/**
	 * Set only by the listener when a non-null location arrives; openLocation uses it to choose
	 * between reloading and asking for another tap.
	 */
	private boolean isLocationSuccessed = false;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_map;
	}

	@Override
	protected void initView() {
		//将此Activity添加到exitActivityList和backActivityList
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		isOpenWIFI();
		titleView = (TitleView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webView_map);
		// 声明LocationClient类

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		System.out.println("经度的值："+MainActivity.Latitude +"；纬度的值："+ MainActivity.Longitude);
	}
	
	@Override
	protected void initData() {
		// With no map_id extra this is 0, which the page then receives as id=0.
		int id = getIntent().getIntExtra("map_id", 0);
		titleView.setTitle("地图");
		titleView.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		
		titleView.setRightButton(new TitleView.OnRightButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				openLocation();
			}
		} );
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("https://maps.example/Public/maps.php?id="+id);
		// Page script calls android.getLatitude() and android.getLongitude() to read the shared
		// coordinates.
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");
		// Only configures the client; it is started later by openLocation.
		setLocationOption();
	}

	

    private void setLocationOption(){
	if(mLocationClient != null){
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);
	    option.setAddrType("detail");     //返回的定位结果包含地址信息
	    option.setCoorType("bd09ll");     //设置返回值的坐标类型。
	    // Asks for a new fix every 5000 ms while the client runs.
	    option.setScanSpan(5000);
	    mLocationClient.setLocOption(option);
	}
	
    }
	private class JavaScriptInterface {

		@JavascriptInterface
		public double getLatitude() {
			// Invoked from page script on a WebView thread, not the UI thread, and reads the
			// static that the listener writes.
			return MainActivity.Latitude;
		}

		@JavascriptInterface
		public double getLongitude() {
			return MainActivity.Longitude;
		}
	}

	/**
	 * 定位按钮点击响应函数
	 */
	private void openLocation(){
		// Fixes arrive asynchronously, so the first tap usually finds isLocationSuccessed still
		// false and asks for another tap. A later tap reloads the page so it reads the stored
		// coordinates.
		mLocationClient.start();
		if(isLocationSuccessed){
		        webView.reload();
		}else{
			Toast.makeText(this, "定位已开启，请再一次点击定位按钮！", Toast.LENGTH_LONG).show();
		}
	}

    @Override
    public void onDestroy() {

	// stop runs only for a started client; a client that never started keeps its reference here.
	if(mLocationClient != null && mLocationClient.isStarted()) {
	    mLocationClient.stop(); // 关闭定位
	    mLocationClient = null;
	}
	// After this, any page reading the shared coordinates gets 0 until a new fix is stored.
	MainActivity.Latitude = 0;
	MainActivity.Longitude = 0;
	super.onDestroy();
    }
    
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // menuPopWindow is assigned in onKeyDown, the only place that shows this menu.
	    menuPopWindow.dismiss();
	    switch (v.getId()) {
	    case R.id.menu_back_btn:      //返回首页按钮响应函数
		// Finishes every activity in backActivityList, this one included.
		for (int i = 0; i < MainActivity.backActivityList.size(); i++) {
		    MainActivity.backActivityList.get(i).finish();
		}
		break;
	    case R.id.menu_exit_btn:      //退出应用响应函数
		showExitDialog();
		break;
	    default:
		break;
	    }
	}
    };
    
    public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// A new popup is built on each menu press, with its buttons routed to itemsOnClick.
			menuPopWindow = new MenuPopupWindow(this, itemsOnClick);
			menuPopWindow.showAtLocation((View) findViewById(R.id.activity_map),
		                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		    break;
		}
		// The menu key still falls through to the default key handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出应用的对话框函数
	 */
	private void showExitDialog() {
	    new AlertDialog.Builder(this)
		.setTitle("确认退出吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			// Every registered activity is finished before System.exit(0) ends the process.
			for (int i = 0; i < MainActivity.exitActivityList.size(); i++) {
			    MainActivity.exitActivityList.get(i).finish();
			}
			System.exit(0);
		    }
		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		})
		.show();
	}
	
	/**
	 * 判断网络连接是否正常，无连接时提示无法定位
	 */
	private void isOpenWIFI(){
		ConnectivityManager manager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo may return null for a network type the device lacks; a null state counts
		// as not connected.
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Any connected or connecting mobile or Wi-Fi state passes silently; only the all-down
		// case shows the warning.
		if(gprs == NetworkInfo.State.CONNECTED||gprs == NetworkInfo.State.CONNECTING||wifi == NetworkInfo.State.CONNECTED||wifi == NetworkInfo.State.CONNECTING){
		}else{
	        Toast.makeText(this, "网络异常，无法定位！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {


	    @Override
	    public void onReceiveLocation(BDLocation location){
		if (location != null) {
		    // The location type only selects a log line; every non-null fix is stored below.
		    if(location.getLocType() == BDLocation.TypeGpsLocation){
			System.out.println("通过GPS定位！");
		    }else if(location.getLocType() == BDLocation.TypeCacheLocation){
			System.out.println("通过缓存定位！");
		    }else if(location.getLocType() == BDLocation.TypeNetWorkLocation){
			System.out.println("通过网络定位");
		    }
		    // Fixed offsets are subtracted before storage: latitude 39.915000 becomes 39.908894
		    // and longitude 116.404000 becomes 116.397292.
		    MainActivity.Latitude = location.getLatitude()- 0.006106;
		    MainActivity.Longitude = location.getLongitude() - 0.006708;
		    isLocationSuccessed = true;
		}
	
	    }

	 
	   
	}
}
