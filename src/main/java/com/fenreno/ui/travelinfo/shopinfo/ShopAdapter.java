/*
 * Passes the context and list straight to TravelAdapter; the separate type is what ShopFragment's
 * static field holds.
 */
package com.fenreno.ui.travelinfo.shopinfo;

import android.content.Context;

import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.travelinfo.TravelAdapter;

import java.util.ArrayList;

/**
 * 购物列表适配器，与TravelAdapter相同
 */
public class ShopAdapter extends TravelAdapter {

	public ShopAdapter(Context context, ArrayList<TravelData> travelArray) {
		super(context, travelArray);
	}
}
