/*
 * Passes the context and list straight to TravelAdapter; the separate type is what HotelFragment's
 * static field holds.
 */
package com.fenreno.ui.travelinfo.hotelinfo;

import android.content.Context;

import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.travelinfo.TravelAdapter;

import java.util.ArrayList;

/**
 * 宾馆列表适配器，与TravelAdapter相同
 */
public class HotelAdapter extends TravelAdapter {

	public HotelAdapter(Context context, ArrayList<TravelData> travelArray) {
		super(context, travelArray);
	}
}
