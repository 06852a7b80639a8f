/*
 * Hosts three fragments in fixed frames: a center fragment, the city list on the left and
 * OthersFragment on the right. showLeft and showRight toggle the side frames and keep at most one
 * side panel open. Static lists and fields give other screens shared state, and netException lifts
 * the StrictMode thread policy for the calling thread.
 */
package com.fenreno.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenreno.ui.leftpanel.CitysFragment;
import com.fenreno.ui.rightpanel.OthersFragment;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 主界面：中间的CenterFragment，左边的城市列表，右边的OthersFragment
 */
public class MainActivity extends FragmentActivity {
	// 退出时全部结束的界面
	public static ArrayList<Activity> exitActivityList = new ArrayList<Activity>();
	// 返回首页时全部结束的界面
	public static ArrayList<Activity> backActivityList = new ArrayList<Activity>();
	// 地图的经纬度
	public static double Latitude;
	public static double Longitude;

	private View leftPanel, rightPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registers itself in exitActivityList alongside the other screens; onDestroy takes it out
		// again.
		exitActivityList.add(this);
		leftPanel = findViewById(R.id.frame_citys);
		rightPanel = findViewById(R.id.frame_others);
		// All three frames are filled in one transaction, so they are committed together.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_center, new CenterFragment())
				.replace(R.id.frame_citys, new CitysFragment())
				.replace(R.id.frame_others, new OthersFragment())
				.commit();
	}

	@Override
	protected void onDestroy() {
		exitActivityList.remove(this);
		super.onDestroy();
	}

	// 允许在主线程访问网络
	public static void netException() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	// 打开或关闭左边的城市列表
	public void showLeft() {
		rightPanel.setVisibility(View.GONE);
		// The check is for VISIBLE only, so a panel that is GONE or INVISIBLE becomes VISIBLE.
		leftPanel.setVisibility(leftPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	// 打开或关闭右边的面板
	public void showRight() {
		leftPanel.setVisibility(View.GONE);
		rightPanel.setVisibility(rightPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
