/*
 * List adapter that shows the title of each TipsInfo in the given list, one row per entry, and
 * reuses the row views the list hands back.
 */
package com.fenreno.ui.cityinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenreno.control.entity.TipsInfo;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 行程列表，每行一个行程标题
 */
public class RouteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TipsInfo> routeArray;

	public RouteAdapter(Context context, ArrayList<TipsInfo> routeArray) {
		this.context = context;
		this.routeArray = routeArray;
	}

	@Override
	public int getCount() {
		return routeArray.size();
	}

	@Override
	public Object getItem(int position) {
		return routeArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows just have their title text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_route, null);
		}
		((TextView) convertView.findViewById(R.id.title_textView)).setText(routeArray.get(position).getTitle());
		return convertView;
	}
}
