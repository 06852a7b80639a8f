/*
 * Shows a list of TravelData in one list view. Each time the view is created, it builds a new
 * RestaurantAdapter over the list given to the constructor.
 */
package com.fenreno.ui.travelinfo.restaurantinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenreno.control.entity.TravelData;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 餐厅列表页面，分类筛选通过静态的adapter和listView替换列表
 */
public class RestaurantFragment extends Fragment {
	/**
	 * Static and overwritten on each onCreateView, so these fields point at the most recently
	 * created list view and adapter.
	 */
	public static RestaurantAdapter adapter;
	public static ListView listView;
	private ArrayList<TravelData> travelArray;

	public RestaurantFragment(ArrayList<TravelData> travelArray) {
		this.travelArray = travelArray;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_travelinfo, null);
		listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new RestaurantAdapter(getActivity(), travelArray);
		listView.setAdapter(adapter);
		return view;
	}
}
