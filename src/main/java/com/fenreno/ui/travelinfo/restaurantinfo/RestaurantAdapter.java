/*
 * Passes the context and list straight to TravelAdapter; the separate type is what
 * RestaurantFragment's static field holds.
 */
package com.fenreno.ui.travelinfo.restaurantinfo;

import android.content.Context;

import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.travelinfo.TravelAdapter;

import java.util.ArrayList;

/**
 * 餐厅列表适配器，与TravelAdapter相同
 */
public class RestaurantAdapter extends TravelAdapter {

	public RestaurantAdapter(Context context, ArrayList<TravelData> travelArray) {
		super(context, travelArray);
	}
}
