/*
 * Shows one city's listings on four swipeable pages, backed in order by ScenicFragment,
 * RestaurantFragment, HotelFragment and ShopFragment, with an underline image that slides under
 * the tab of the page on screen. onCreate registers the activity in MainActivity's static lists,
 * then initView wires the title bar and tab images, and initData reads the intent, places the
 * underline, loads each page's rows from DBHelper and attaches the pager. currIndex, the index of
 * the selected page, is shared by the tab click listeners, the page-change listener and the filter
 * dialog, so tab index, page index and switch case always mean the same page. The title bar's
 * right button opens a filter dialog that replaces the current page's list adapter, and the menu
 * key opens a popup whose back and exit actions finish activities held in MainActivity's lists.
 */
package com.fenreno.ui.travelinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.travelinfo.hotelinfo.HotelAdapter;
import com.fenreno.ui.travelinfo.hotelinfo.HotelFragment;
import com.fenreno.ui.travelinfo.restaurantinfo.RestaurantAdapter;
import com.fenreno.ui.travelinfo.restaurantinfo.RestaurantFragment;
import com.fenreno.ui.travelinfo.scenicinfo.ScenicAdapter;
import com.fenreno.ui.travelinfo.scenicinfo.ScenicFragment;
import com.fenreno.ui.travelinfo.shopinfo.ShopAdapter;
import com.fenreno.ui.travelinfo.shopinfo.ShopFragment;
import com.fenreno.ui.view.TitleView;
import com.fenreno.ui.view.popupwindow.MenuPopupWindow;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

public class TravelInfoActivity extends FragmentActivity {
	/**
	 * Ranges over 0 to 3. Inside onPageSelected it still holds the previous page until the end of
	 * that method.
	 */
	public int currIndex = 0; // 导航条当前位置
	/**
	 * Pixels from the left of a quarter-width tab slot to where the underline starts, so the
	 * underline sits centred in its slot.
	 */
	private int offset = 0; // 导航条滑动位移
	private int bmpWidth; // 导航条宽度
	/**
	 * Translation of the underline, relative to the first tab, for tabs 1 to 3; filled in by
	 * initData.
	 */
	private int position_one;
	private int position_two;
	private int position_three;

	private int city_id; // 城市编号
	private double Latitude; //纬度
	private double Longitude; //经度
	/**
	 * Row picked in the filter dialog, used as an index into typesList when the dialog is
	 * confirmed.
	 */
	private int chooseItem = 0;
	/**
	 * Filter labels for the current page, reloaded every time the dialog opens.
	 */
	private String[] typesList;

	private TitleView mTitle;
	private ImageView imageScenicBt;
	private ImageView imageRestaurantBt;
	private ImageView imageHotelBt;
	private ImageView imageShopBt;
	private ImageView cursorLine;
	private ViewPager mPager; // page 容器
	private ArrayList<Fragment> fragmentsList; // 几个fragment的集合
	private TravelInfoPagerAdapter pagerAdapter;// fragment pager 适配器

	// 捕捉menu事件
	private MenuPopupWindow menuPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travelinfo);

		// These adds are paired with the removes in onDestroy, so the static lists only hold live
		// instances of this activity.
		MainActivity.exitActivityList.add(this);
		MainActivity.backActivityList.add(this);
		// 判断网络状况
		MainActivity.netException();

		// initView must run first because initData uses the views and the fragment list it
		// creates.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		MainActivity.exitActivityList.remove(this);
		MainActivity.backActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.setRightImage(R.drawable.popupwindow_btn);
		mTitle.setRightButton(new TitleView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				showTypeDialog();
			}
		});

		imageScenicBt = (ImageView) findViewById(R.id.image_scenic);
		imageRestaurantBt = (ImageView) findViewById(R.id.image_restaurant);
		imageHotelBt = (ImageView) findViewById(R.id.image_hotel);
		imageShopBt = (ImageView) findViewById(R.id.image_shop);

		// The index given to each listener is the pager position of that tab. It must match the
		// order of fragmentsList and the cases in onPageSelected and showTypeDialog.
		imageScenicBt.setOnClickListener(new MyOnClickListener(0));
		imageRestaurantBt.setOnClickListener(new MyOnClickListener(1));
		imageHotelBt.setOnClickListener(new MyOnClickListener(2));
		imageShopBt.setOnClickListener(new MyOnClickListener(3));

		cursorLine = (ImageView) findViewById(R.id.cursor_line);
		mPager = (ViewPager) findViewById(R.id.vPager);
		// Filled in initData in the order scenic, restaurant, hotel, shop, which fixes each page's
		// index.
		fragmentsList = new ArrayList<Fragment>();
	}

	/**
	 * Places the underline under the requested tab, sets the title from the city id, and builds
	 * the four fragments and the pager.
	 */
	private void initData() {
		// 得到button的width
		bmpWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_line).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Each tab gets a quarter of the screen width. Example: with a screen 1080 pixels wide and
		// an underline 100 pixels wide, offset = (270 - 100) / 2 = 85.
		offset = (screenW / 4 - bmpWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// imageView设置平移，使下划线平移到初始位置（平移一个offset）
		cursorLine.setImageMatrix(matrix);

		// 计算各页卡下划线的位置
		position_one = offset * 2 + bmpWidth;
		// position_one equals one tab slot, so the positions are multiples of it. With the numbers
		// above, position_one = 85 * 2 + 100 = 270, position_two = 540 and position_three = 810.
		position_two = position_one * 2;
		position_three = position_one * 3;

		Intent intent = getIntent();
		// The switch below builds an animation only for values 0 to 3, and the lines after it use
		// that animation without a null check.
		currIndex = intent.getIntExtra("selected_index", 0);
		city_id = intent.getIntExtra("city_id", 16);

		// Only ids 16 to 19 set a title and coordinates. Any other id keeps the default title, and
		// Latitude and Longitude stay 0.
		if (city_id == 16) {
			mTitle.setTitle(R.string.title_city_roman);
			Latitude = 41.8929163;
			Longitude = 12.482519899999943;
		} else if (city_id == 17) {
			mTitle.setTitle(R.string.title_city_milan);
			Latitude = 45.4654542;
			Longitude = 9.186515999999983;
		} else if (city_id == 18) {
			mTitle.setTitle(R.string.title_city_florence);
			Latitude = 43.7710332;
			Longitude = 11.248000600000069;
		} else if (city_id == 19) {
			mTitle.setTitle(R.string.title_city_venice);
			Latitude = 45.4408474;
			Longitude = 12.31551509999997;
		}

		// Translations are added on top of the offset already applied by the image matrix. The
		// start position here is offset, and the end position is the target slot.
		TranslateAnimation animation = null;
		switch (currIndex) {
		case 0:
			animation = new TranslateAnimation(offset, 0, 0, 0);
			imageScenicBt.setImageResource(R.drawable.btn_scenic_select);
			break;
		case 1:
			animation = new TranslateAnimation(offset, position_one, 0, 0);
			imageRestaurantBt
					.setImageResource(R.drawable.btn_restaurant_select);
			break;
		case 2:
			animation = new TranslateAnimation(offset, position_two, 0, 0);
			imageHotelBt.setImageResource(R.drawable.btn_hotel_select);
			break;
		case 3:
			animation = new TranslateAnimation(offset, position_three, 0, 0);
			imageShopBt.setImageResource(R.drawable.btn_shop_select);
			break;
		}

		/* 线条划过屏幕用时的动画 */
		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(100); // 设置动画时间为100ms
		// 线条开始动画
		cursorLine.startAnimation(animation);

		// Each page gets its own first argument to readInfo, 45 to 48, paired with the same city
		// id. The same pairs are used again when the filter dialog reloads a page.
		ScenicFragment scenicFragment = new ScenicFragment(DBHelper
				.getInstance(this).readInfo(45, city_id));
		RestaurantFragment restaurantFragment = new RestaurantFragment(DBHelper
				.getInstance(this).readInfo(46, city_id));
		HotelFragment hotelFragment = new HotelFragment(DBHelper.getInstance(
				this).readInfo(47, city_id));
		ShopFragment shopFragment = new ShopFragment(DBHelper.getInstance(this)
				.readInfo(48, city_id));
		fragmentsList.add(scenicFragment);
		fragmentsList.add(restaurantFragment);
		fragmentsList.add(hotelFragment);
		fragmentsList.add(shopFragment);

		// ViewPager添加适配器
		pagerAdapter = new TravelInfoPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		mPager.setAdapter(pagerAdapter);
		// 让指定页面设为选中状态
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Only switches the pager. The underline and the tab icons change in onPageSelected, which the
	 * pager calls when the page really changes.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 为ViewPager 设置监听器，主要应用于左右滑动
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * position :当前页面，及你点击滑动的页面 positionOffset:当前页面移动的距离，范围在0到1之间 positionOffsetPixels:当前页面移动的像素位置
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			TranslateAnimation animation = null;
			switch (position) {
			case 0:
				// Tab 0's slot is the translation 0, because the matrix offset already sits under
				// the first tab. The other cases start from 0 when leaving tab 0.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					imageRestaurantBt
							.setImageResource(R.drawable.btn_restaurant);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					imageHotelBt.setImageResource(R.drawable.btn_hotel);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
					imageShopBt.setImageResource(R.drawable.btn_shop);
				}
				imageScenicBt.setImageResource(R.drawable.btn_scenic_select);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0,
							0);
					imageScenicBt.setImageResource(R.drawable.btn_scenic);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					imageHotelBt.setImageResource(R.drawable.btn_hotel);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_one, 0, 0);
					imageShopBt.setImageResource(R.drawable.btn_shop);
				}
				imageRestaurantBt
						.setImageResource(R.drawable.btn_restaurant_select);
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0,
							0);
					imageScenicBt.setImageResource(R.drawable.btn_scenic);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					imageRestaurantBt
							.setImageResource(R.drawable.btn_restaurant);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);
					imageShopBt.setImageResource(R.drawable.btn_shop);
				}
				imageHotelBt.setImageResource(R.drawable.btn_hotel_select);
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_three,
							0, 0);
					imageScenicBt.setImageResource(R.drawable.btn_scenic);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_three, 0, 0);
					imageRestaurantBt
							.setImageResource(R.drawable.btn_restaurant);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					imageHotelBt.setImageResource(R.drawable.btn_hotel);
				}
				imageShopBt.setImageResource(R.drawable.btn_shop_select);
				break;
			}
			// Updated only after the switch, because every case reads currIndex as the page being
			// left.
			currIndex = position;
			/* 线条划过屏幕用时的动画 */
			animation.setFillAfter(true);
			// Page changes take 300 ms, while the first placement in initData takes 100 ms.
			animation.setDuration(300);
			cursorLine.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	// 设置分类搜索
	private void showTypeDialog() {
		switch (currIndex) {
		case 0:
			typesList = getResources().getStringArray(R.array.types_scenic);
			break;
		case 1:
			typesList = getResources().getStringArray(R.array.types_restaurant);
			break;
		case 2:
			typesList = getResources().getStringArray(R.array.types_hotel);
			break;
		case 3:
			typesList = getResources().getStringArray(R.array.types_shop);
			break;
		}
		// The dialog opens with the first entry checked, so the choice starts there too.
		chooseItem = 0;
		new AlertDialog.Builder(this)
				.setTitle("分类信息")
				.setSingleChoiceItems(typesList, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						chooseItem = which;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// currIndex is read again when the button is pressed, so the reload goes
						// to the page that is on screen at that moment.
						switch (currIndex) {
						case 0:
							// Picking this label reloads the same unfiltered rows as initData. Any
							// other label is passed as text to readFiltInfo together with the
							// page's number and the city id.
							if (typesList[chooseItem].equals("全部")) {
								// The fragment's adapter and listView are static fields. The new
								// adapter replaces the shared one, and this works only once the
								// fragment has created its listView.
								ScenicFragment.adapter = new ScenicAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readInfo(45, city_id));
								ScenicFragment.listView
										.setAdapter(ScenicFragment.adapter);
							} else {
								ScenicFragment.adapter = new ScenicAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readFiltInfo(45, city_id,
														typesList[chooseItem]));
								ScenicFragment.listView
										.setAdapter(ScenicFragment.adapter);
							}
							break;
						case 1:
							if (typesList[chooseItem].equals("全部")) {
								RestaurantFragment.adapter = new RestaurantAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readInfo(46, city_id));
								RestaurantFragment.listView
										.setAdapter(RestaurantFragment.adapter);
							} else {
								RestaurantFragment.adapter = new RestaurantAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readFiltInfo(
														46,
														city_id,
														typesList[chooseItem]));
								RestaurantFragment.listView
										.setAdapter(RestaurantFragment.adapter);
							}
							break;
						case 2:
							if (typesList[chooseItem].equals("全部")) {
								HotelFragment.adapter = new HotelAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readInfo(47, city_id));
								HotelFragment.listView
										.setAdapter(HotelFragment.adapter);
							} else {
								HotelFragment.adapter = new HotelAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readFiltInfo(47, city_id,
														typesList[chooseItem]));
								HotelFragment.listView
										.setAdapter(HotelFragment.adapter);
							}
							break;
						case 3:
							if (typesList[chooseItem].equals("全部")) {
								ShopFragment.adapter = new ShopAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readInfo(48, city_id));
								ShopFragment.listView
										.setAdapter(ShopFragment.adapter);
							} else {
								ShopFragment.adapter = new ShopAdapter(
										TravelInfoActivity.this, DBHelper
												.getInstance(
														TravelInfoActivity.this)
												.readFiltInfo(48, city_id,
														typesList[chooseItem]));
								ShopFragment.listView
										.setAdapter(ShopFragment.adapter);
							}
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	// 按键事件：返回键和菜单键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("点击了返回按钮！");
			break;
		case KeyEvent.KEYCODE_MENU:

			// A new popup is created on every menu key press. Its buttons are handled by
			// itemsOnClick.
			menuPopWindow = new MenuPopupWindow(TravelInfoActivity.this,
					itemsOnClick);
			// 设置layout在PopupWindow中显示的位置
			menuPopWindow.showAtLocation(
					(View) findViewById(R.id.travelinfo),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 为弹出窗口menuPopWindow实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuPopWindow.dismiss();

			switch (v.getId()) {
			case R.id.menu_exit_btn:
				showExitDialog();
				break;
			case R.id.menu_back_btn:
				// Finishes every activity in backActivityList, this one included. That returns to
				// whatever activity is below them on the stack.
				for (int i = 0; i < MainActivity.backActivityList.size(); i++) {
					MainActivity.backActivityList.get(i).finish();
				}
				break;
			default:
				break;
			}
		}
	};

	// 关闭程序对话框
	private void showExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle("确认退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int i) {
						for (int j = 0; j < MainActivity.exitActivityList
								.size(); j++) {
							MainActivity.exitActivityList.get(j).finish();
						}
						// Ends the whole process once the finish calls above have been issued.
						System.exit(0);
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				}).show();
	}

}
