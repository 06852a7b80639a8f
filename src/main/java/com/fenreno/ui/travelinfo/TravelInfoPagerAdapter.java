/*
 * Pager adapter backed by a list of fragments supplied by the caller; the list order is the page
 * order and its size is the page count.
 */
package com.fenreno.ui.travelinfo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 景点、餐厅、宾馆、购物四个页面
 */
public class TravelInfoPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentsList;

	public TravelInfoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a page only when it has not created it yet, so later list
		// changes do not replace pages already made.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
