/*
 * Lets the user refresh the stored travel data for one of four cities. A click on a city row first
 * calls updateCityInfo. When a mobile or Wi-Fi network is up, that method downloads the city's
 * travel entries and route articles into the two list fields and compares their counts with the
 * local database. If the remote side has more and no other city is loading, the row's flag is
 * cleared, the local rows for that city are deleted, and a load method starts a background thread
 * that writes the brief, carousel images, routes and entries through DBHelper and fetches each
 * image with ImageLoader. When the thread finishes, it posts back to the UI thread to show
 * completion and set the flag again.
 */
package com.fenreno.ui.rightpanel;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreno.control.db.DBHelper;
import com.fenreno.control.entity.CityBriefInfo;
import com.fenreno.control.entity.TipsInfo;
import com.fenreno.control.entity.TravelData;
import com.fenreno.control.image.ImageLoader;
import com.fenreno.control.xml.JsonParser;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.view.TitleView;
import com.fenreno.ui.view.TitleView.OnLeftButtonClickListener;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 数据更新
 */
public class UpdateActivity extends Activity implements OnClickListener{

	private TitleView titleView;
	/**
	 * Status text and progress bar for each city row; each click hands one city's pair to its load
	 * thread, which updates only that pair.
	 */
	private TextView romanTv, milanTv, florenceTv, veniceTv;
	private ProgressBar romanBar, milanBar, florenceBar, veniceBar;
	/**
	 * Travel entries from the most recent successful updateCityInfo call; each check replaces this
	 * list with a new one rather than adding to it.
	 */
	private ArrayList<TravelData> travelDataArray;
	/**
	 * Each flag is true while no download for that city is running. A click starts a download only
	 * when all four flags are true, so at most one city loads at a time, and never twice at once.
	 */
	private boolean romanIsDowned = true, milanIsDowned = true, 
			florenceIsDowned = true, veniceIsDowned = true;
	/**
	 * Route articles from the most recent successful check, replaced in the same way as
	 * travelDataArray.
	 */
	private ArrayList<TipsInfo> travelRouteArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData uses the titleView that initView
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initView, so the static lists in MainActivity stop
		// holding this activity once it is destroyed.
		MainActivity.exitActivityList.remove(this);
		MainActivity.backActivityList.remove(this);
		super.onDestroy();
	}

	private void initView() {
		MainActivity.netException();
		// Added here and removed in onDestroy; the two steps must stay paired.
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		titleView = (TitleView)findViewById(R.id.title);
		findViewById(R.id.roman_layout).setOnClickListener(this);
		findViewById(R.id.milan_layout).setOnClickListener(this);
		findViewById(R.id.florence_layout).setOnClickListener(this);
		findViewById(R.id.venice_layout).setOnClickListener(this);
		romanTv = (TextView)findViewById(R.id.roman_textview);
		milanTv = (TextView)findViewById(R.id.milan_textview);
		florenceTv = (TextView)findViewById(R.id.florence_textview);
		veniceTv = (TextView)findViewById(R.id.venice_textview);
		romanBar = (ProgressBar)findViewById(R.id.roman_progressBar);
		milanBar = (ProgressBar)findViewById(R.id.milan_progressBar);
		florenceBar = (ProgressBar)findViewById(R.id.florence_progressBar);
		veniceBar = (ProgressBar)findViewById(R.id.venice_progressBar);
		
		// Empty lists so the fields are non-null before the first click replaces them.
		travelDataArray = new ArrayList<TravelData>();
		travelRouteArray = new ArrayList<TipsInfo>();
	}
	
	private void initData(){
		titleView.setTitle("数据更新");
		titleView.setLeftButton(new OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// The title bar's left button closes only this screen.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All four cases follow the same steps, each with its own city id and route category id:
		// 16 with 27, 17 with 28, 18 with 29, 19 with 30.
		switch (v.getId()) {
		case R.id.roman_layout:
			// The check runs before the busy test, so a click during a download still refetches
			// and reassigns the list fields; a running thread is unaffected because it keeps the
			// list references it was started with.
			if(updateCityInfo(16, 27)){
				// All four flags must be true, so a second city cannot start while another is
				// loading.
				if(romanIsDowned && milanIsDowned && florenceIsDowned && veniceIsDowned){
					// Cleared on the UI thread before the thread starts, so an immediate second
					// click already sees this city as busy.
					romanIsDowned = false;
					//更新本地数据库
					romanBar.setVisibility(View.VISIBLE);
					romanTv.setText("正在更新中...");
					// The id pair is passed as strings here; this removes the stored rows for the
					// city and route category before the thread writes the freshly fetched set.
					DBHelper.getInstance(UpdateActivity.this).deleteCityInfo("16", "27");
					// Passes the list objects that updateCityInfo just assigned; the thread uses
					// these even if a later click replaces the fields.
					loadRoman(romanBar, romanTv, travelDataArray, travelRouteArray);
				}
				else{
					Toast.makeText(UpdateActivity.this, "有数据正在下载中，请等待！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.milan_layout:
			if(updateCityInfo(17, 28)){
				if(romanIsDowned && milanIsDowned && florenceIsDowned && veniceIsDowned){
					milanIsDowned = false;
					//更新本地数据库
					milanBar.setVisibility(View.VISIBLE);
					milanTv.setText("正在更新中...");
					// Same order as the roman case: mark busy, show the bar, delete the local
					// rows, then start the thread.
					DBHelper.getInstance(UpdateActivity.this).deleteCityInfo("17", "28");
					loadMilan(milanBar, milanTv, travelDataArray, travelRouteArray);
				}
				else{
					Toast.makeText(UpdateActivity.this, "有数据正在下载中，请等待！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.florence_layout:
			if(updateCityInfo(18, 29)){
				if(romanIsDowned && milanIsDowned && florenceIsDowned && veniceIsDowned){
					florenceIsDowned = false;
					//更新本地数据库
					florenceBar.setVisibility(View.VISIBLE);
					florenceTv.setText("正在更新中...");
					DBHelper.getInstance(UpdateActivity.this).deleteCityInfo("18", "29");
					loadFlorence(florenceBar, florenceTv, travelDataArray, travelRouteArray);
				}
				else{
					Toast.makeText(UpdateActivity.this, "有数据正在下载中，请等待！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.venice_layout:
			if(updateCityInfo(19, 30)){
				if(romanIsDowned && milanIsDowned && florenceIsDowned && veniceIsDowned){
					veniceIsDowned = false;
					//更新本地数据库
					veniceBar.setVisibility(View.VISIBLE);
					veniceTv.setText("正在更新中...");
					DBHelper.getInstance(UpdateActivity.this).deleteCityInfo("19", "30");
					loadVenice(veniceBar, veniceTv, travelDataArray, travelRouteArray);
				}
				else{
					Toast.makeText(UpdateActivity.this, "有数据正在下载中，请等待！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下载罗马城市数据
	 */
	private void loadRoman(final ProgressBar loadProgress,
			final TextView textview,final ArrayList<TravelData> dataArray,
			final ArrayList<TipsInfo> routeArray){
		// The whole load runs off the UI thread because it is a chain of network fetches and
		// database writes done one after another.
		Thread getRomanDataThread = new Thread(){
			public void run() {
				// The maximum is the number of travel entries only; the brief, carousel and route
				// steps do not move the bar, so it stays at zero until the first entry is stored.
				loadProgress.setMax(dataArray.size());
				//城市简介
				String filePath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=16";
				String result = JsonParser.connServerForResult(filePath);
				CityBriefInfo cityInfo = JsonParser.parseCityBriefInfo(result);
				// The parsed brief and description are stored under city id 16.
				DBHelper.getInstance(UpdateActivity.this).addCityBriefInfo(
						16, cityInfo.getBrief(), cityInfo.getDescription());
				//轮播图片
				// This is the same URL as the brief request and is fetched a second time. The
				// reply is parsed here for the carousel image list.
				String filepath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=16";
				String jsonfileString = JsonParser.connServerForResult(filepath);
				ArrayList<String> imagesList = JsonParser.parseCityImages(jsonfileString);
				for(int i = 0; i < imagesList.size(); i++){
					DBHelper.getInstance(UpdateActivity.this).addCityImagesInfo(16, "http://"+imagesList.get(i));
					// A new ImageLoader is created for every image, and each fetch is requested in
					// turn inside the loop.
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet("http://"+imagesList.get(i));
				}
				//行程推介
				for(int i = 0; i < routeArray.size(); i++){
					// Route articles without a title are skipped entirely: they are neither stored
					// nor have their image fetched.
					if(null != routeArray.get(i).getTitle()){
						// Routes are stored under the category id, not the city id, and the image
						// path is made absolute by prefixing the CMS host.
						DBHelper.getInstance(UpdateActivity.this).addRouteInfo(
								27, routeArray.get(i).getTitle(), "http://cms.travelguide"
										+ ".example/"+routeArray.get(i).getImage(), routeArray.get(i).getContent());
						ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
						imageLoader.loadBitmapByNet("http://cms.travelguide.example/"+routeArray.get(i).getImage());
					}
				}
				//其它旅行信息
				for(int i = 0; i < dataArray.size(); i++){
					TravelData travelData = dataArray.get(i);
					DBHelper.getInstance(UpdateActivity.this).add(travelData.getId(),
							travelData.getCategory_id(), travelData.getCity_id(), travelData.
							getName(), travelData.getAddress(), travelData.getWebsite(), 
							travelData.getPoint(), travelData.getTelephone(), travelData.
							getImage(), travelData.getType(), travelData.getDescription(), 
							travelData.getService(), travelData.getFeature(), travelData.getStatus());
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					// The image path is trimmed and its inner spaces are encoded before fetching:
					// " a b.jpg " becomes "a%20b.jpg". The row stored above keeps the raw value.
					imageLoader.loadBitmapByNet(dataArray.get(i).getImage().trim().replace(" ", "%20"));
					// Uses i+1 so the bar reaches its maximum on the last entry; with 40 entries,
					// the bar shows 10 of 40 after the 10th.
					loadProgress.setProgress(i+1);
					Log.v("travelguide", "下载了"+(i+1)+"条数据！");
				}

				// The completion text and the flag reset are posted to the UI thread, where
				// onClick reads the flags, so the busy test and the reset happen on the same
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textview.setText("数据更新完毕");
						// Only after this runs does onClick accept a download for any city again.
						romanIsDowned = true;
					}
				});
			};
		};
		// Returns at once; onClick completes while the thread works.
		getRomanDataThread.start();
	}
	
	/**
	 * 下载米兰城市数据
	 */
	private void loadMilan(final ProgressBar loadProgress,
			final TextView textview,final ArrayList<TravelData> dataArray,
			final ArrayList<TipsInfo> routeArray){
		// Follows loadRoman step for step, with city id 17 for the brief, images and entries and
		// category id 28 for routes.
		Thread getMilanDataThread = new Thread(){
			public void run() {
				loadProgress.setMax(dataArray.size());
				//城市简介
				String filePath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=17";
				String result = JsonParser.connServerForResult(filePath);
				CityBriefInfo cityInfo = JsonParser.parseCityBriefInfo(result);
				DBHelper.getInstance(UpdateActivity.this).addCityBriefInfo(
						17, cityInfo.getBrief(), cityInfo.getDescription());
				//轮播图片
				String filepath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=17";
				String jsonfileString = JsonParser.connServerForResult(filepath);
				ArrayList<String> imagesList = JsonParser.parseCityImages(jsonfileString);
				for(int i = 0; i < imagesList.size(); i++){
					DBHelper.getInstance(UpdateActivity.this).addCityImagesInfo(17, "http://"+imagesList.get(i));
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet("http://"+imagesList.get(i));
				}
				//行程推介
				for(int i = 0; i < routeArray.size(); i++){
					if(null != routeArray.get(i).getTitle()){
						DBHelper.getInstance(UpdateActivity.this).addRouteInfo(
								28, routeArray.get(i).getTitle(), "http://cms.travelguide"
										+ ".example/"+routeArray.get(i).getImage(), routeArray.get(i).getContent());
						ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
						imageLoader.loadBitmapByNet("http://cms.travelguide.example/"+routeArray.get(i).getImage());
					}
				}
				//其它旅行信息
				for(int i = 0; i < dataArray.size(); i++){
					TravelData travelData = dataArray.get(i);
					DBHelper.getInstance(UpdateActivity.this).add(travelData.getId(),
							travelData.getCategory_id(), travelData.getCity_id(), travelData.
							getName(), travelData.getAddress(), travelData.getWebsite(), 
							travelData.getPoint(), travelData.getTelephone(), travelData.
							getImage(), travelData.getType(), travelData.getDescription(), 
							travelData.getService(), travelData.getFeature(), travelData.getStatus());
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet(dataArray.get(i).getImage().trim().replace(" ", "%20"));
					loadProgress.setProgress(i+1);
					Log.v("travelguide", "下载了"+(i+1)+"条数据！");
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textview.setText("数据更新完毕");
						// Frees the busy gate for every city once the Milan load has finished.
						milanIsDowned = true;
					}
				});
			};
		};
		getMilanDataThread.start();
	}
	
	/**
	 * 下载佛罗伦萨城市数据
	 */
	private void loadFlorence(final ProgressBar loadProgress,
			final TextView textview,final ArrayList<TravelData> dataArray,
			final ArrayList<TipsInfo> routeArray){
		// Follows loadRoman step for step, with city id 18 and route category 29.
		Thread getFlorenceDataThread = new Thread(){
			public void run() {
				loadProgress.setMax(dataArray.size());
				//城市简介
				String filePath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=18";
				String result = JsonParser.connServerForResult(filePath);
				CityBriefInfo cityInfo = JsonParser.parseCityBriefInfo(result);
				DBHelper.getInstance(UpdateActivity.this).addCityBriefInfo(
						18, cityInfo.getBrief(), cityInfo.getDescription());
				//轮播图片
				String filepath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=18";
				String jsonfileString = JsonParser.connServerForResult(filepath);
				ArrayList<String> imagesList = JsonParser.parseCityImages(jsonfileString);
				for(int i = 0; i < imagesList.size(); i++){
					// Here the image fetch is requested before the carousel row is stored; the
					// other three load methods store the row first.
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet("http://"+imagesList.get(i));
					DBHelper.getInstance(UpdateActivity.this).addCityImagesInfo(18, "http://"+imagesList.get(i));
				}
				//行程推介
				for(int i = 0; i < routeArray.size(); i++){
					if(null != routeArray.get(i).getTitle()){
						DBHelper.getInstance(UpdateActivity.this).addRouteInfo(
								29, routeArray.get(i).getTitle(), "http://cms.travelguide"
										+ ".example/"+routeArray.get(i).getImage(), routeArray.get(i).getContent());
						ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
						imageLoader.loadBitmapByNet("http://cms.travelguide.example/"+routeArray.get(i).getImage());
					}
				}
				//其它旅行信息
				for(int i = 0; i < dataArray.size(); i++){
					TravelData travelData = dataArray.get(i);
					DBHelper.getInstance(UpdateActivity.this).add(travelData.getId(),
							travelData.getCategory_id(), travelData.getCity_id(), travelData.
							getName(), travelData.getAddress(), travelData.getWebsite(), 
							travelData.getPoint(), travelData.getTelephone(), travelData.
							getImage(), travelData.getType(), travelData.getDescription(), 
							travelData.getService(), travelData.getFeature(), travelData.getStatus());
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet(dataArray.get(i).getImage().trim().replace(" ", "%20"));
					loadProgress.setProgress(i+1);
					Log.v("travelguide", "下载了"+(i+1)+"条数据！");
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textview.setText("数据更新完毕");
						// Frees the busy gate for every city once the Florence load has finished.
						florenceIsDowned = true;
					}
				});
			};
		};
		getFlorenceDataThread.start();
	}
	
	/**
	 * 下载威尼斯城市数据
	 */
	private void loadVenice(final ProgressBar loadProgress,
			final TextView textview,final ArrayList<TravelData> dataArray,
			final ArrayList<TipsInfo> routeArray){
		// Follows loadRoman step for step, with city id 19 and route category 30.
		Thread getVeniceDataThread = new Thread(){
			public void run() {
				loadProgress.setMax(dataArray.size());
				//城市简介
				String filePath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=19";
				String result = JsonParser.connServerForResult(filePath);
				CityBriefInfo cityInfo = JsonParser.parseCityBriefInfo(result);
				DBHelper.getInstance(UpdateActivity.this).addCityBriefInfo(
						19, cityInfo.getBrief(), cityInfo.getDescription());
				//轮播图片
				String filepath = "http://cms.travelguide.example/index.php?s=/getCityInfo/index&city_id=19";
				String jsonfileString = JsonParser.connServerForResult(filepath);
				ArrayList<String> imagesList = JsonParser.parseCityImages(jsonfileString);
				for(int i = 0; i < imagesList.size(); i++){
					DBHelper.getInstance(UpdateActivity.this).addCityImagesInfo(19, "http://"+imagesList.get(i));
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet("http://"+imagesList.get(i));
				}
				//行程推介
				for(int i = 0; i < routeArray.size(); i++){
					if(null != routeArray.get(i).getTitle()){
						DBHelper.getInstance(UpdateActivity.this).addRouteInfo(
								30, routeArray.get(i).getTitle(), "http://cms.travelguide"
										+ ".example/"+routeArray.get(i).getImage(), routeArray.get(i).getContent());
						ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
						imageLoader.loadBitmapByNet("http://cms.travelguide.example/"+routeArray.get(i).getImage());
					}
				}
				//其它旅行信息
				for(int i = 0; i < dataArray.size(); i++){
					TravelData travelData = dataArray.get(i);
					DBHelper.getInstance(UpdateActivity.this).add(travelData.getId(),
							travelData.getCategory_id(), travelData.getCity_id(), travelData.
							getName(), travelData.getAddress(), travelData.getWebsite(), 
							travelData.getPoint(), travelData.getTelephone(), travelData.
							getImage(), travelData.getType(), travelData.getDescription(), 
							travelData.getService(), travelData.getFeature(), travelData.getStatus());
					ImageLoader imageLoader = new ImageLoader(UpdateActivity.this);
					imageLoader.loadBitmapByNet(dataArray.get(i).getImage().trim().replace(" ", "%20"));
					loadProgress.setProgress(i+1);
					Log.v("travelguide", "下载了"+(i+1)+"条数据！");
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textview.setText("数据更新完毕");
						// Frees the busy gate for every city once the Venice load has finished.
						veniceIsDowned = true;
					}
				});
			};
		};
		getVeniceDataThread.start();
	}
	
	/**
	 * 判断网络状态
	 * 
	 * @return true打开，false关闭
	 */
	private boolean isOpenWIFI() {
		// Reads the current state of the mobile and Wi-Fi networks separately and combines them
		// below.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 代表GPRS,3G等其他，无移动网络的设备上为null
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// On a device without mobile networking the info is null, which gives a null state; that
		// matches none of the compared values, so the network counts as down.
		NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
		// 代表WIFI
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		
		// A mobile connection counts as well as Wi-Fi: the result is true when either network is
		// connected or still connecting, and false only when neither is.
		return gprs == NetworkInfo.State.CONNECTED
				|| gprs == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING;
	}
	
	/**
	 * 判断本地数据库和远程数据是否需要更新
	 * 
	 * @return 是：true, 否：false
	 */
	private boolean updateCityInfo(int city_id, int category_id){
		// Starts false, so both the offline path and the no-new-data path report no update.
		boolean isUpdate = false;
		// When offline, no request is made and the list fields keep their previous contents.
		if(isOpenWIFI()){
			String filepath = "http://cms.travelguide.example/Public/sendInfo.php?city="+city_id;
			String jsonfileString =JsonParser.connServerForResult(filepath);
			// Replaces the entry field with the parsed list for this city; onClick passes this
			// same list to the load thread.
			travelDataArray = JsonParser.parseJson(jsonfileString);
			
			String routePath = "http://cms.travelguide.example/index.php?s=/getArticles/getArticles&category_id="+category_id;
			String routeJsonString =JsonParser.connServerForResult(routePath);
			// Routes are requested and later counted by category id, not by city id.
			travelRouteArray = JsonParser.parseRoute(routeJsonString);
			
			// Local counts are read with the same city id and category id that the load thread
			// writes under, so the comparison covers the same rows.
			int citySize = DBHelper.getInstance(UpdateActivity.this).readCityInfo(city_id).size();
			int routeSize = DBHelper.getInstance(UpdateActivity.this).readRouteInfo(category_id).size();
			System.out.println("网络条目所有的数据是："+travelDataArray.size()+
					", 本地条目所有的数据是："+citySize);
			System.out.println("网络行程所有的数据是："+travelRouteArray.size()+
					", 本地行程所有的数据是："+routeSize);
			//比较存在数据库中数据与从服务器中下载数据的大小，确定是否更新
			if(travelDataArray.size()>citySize || travelRouteArray.size()>routeSize){
				// Only counts are compared. With 50 remote entries and 48 local, an update is
				// offered; with 48 and 48 it is not, unless the route count also grew, for example
				// from 5 local to 6 remote.
				isUpdate =  true;
			}
			else{
				// This toast is the only feedback when nothing is newer; onClick then does nothing
				// more for the click.
				Toast.makeText(UpdateActivity.this, "没有数据更新！", Toast.LENGTH_SHORT).show();
			}
		}
		else{
			Toast.makeText(UpdateActivity.this, "网络异常，建议开启wifi加载数据！", Toast.LENGTH_SHORT).show();
		}
		// True only when a network is up and at least one remote count exceeds its local count.
		return isUpdate;
	}
}
