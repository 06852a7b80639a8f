/*
 * Passes the context and list straight to TravelAdapter; the separate type is what
 * ScenicFragment's static field holds.
 */
package com.fenreno.ui.travelinfo.scenicinfo;

import android.content.Context;

import com.fenreno.control.entity.TravelData;
import com.fenreno.ui.travelinfo.TravelAdapter;

import java.util.ArrayList;

/**
 * 景点列表适配器，与TravelAdapter相同
 */
public class ScenicAdapter extends TravelAdapter {

	public ScenicAdapter(Context context, ArrayList<TravelData> travelArray) {
		super(context, travelArray);
	}
}
