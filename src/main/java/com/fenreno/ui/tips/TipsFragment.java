/*
 * Builds the tips list from parallel title and icon arrays. Tapping a row opens TipsActivity with
 * a category id and that row's title.
 */
package com.fenreno.ui.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenreno.xiehouit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面中间的旅行贴士列表，分类16到20
 */
public class TipsFragment extends Fragment {
	/**
	 * TITLES and ICONS are parallel: the loop walks TITLES and indexes ICONS, so both need the
	 * same length and order.
	 */
	private static final String[] TITLES = { "签证办理", "货币兑换", "交通出行", "通讯上网", "安全须知" };
	private static final int[] ICONS = { R.drawable.tips_icon1, R.drawable.tips_icon2,
			R.drawable.tips_icon3, R.drawable.tips_icon4, R.drawable.tips_icon5 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tips, null);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < TITLES.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", ICONS[i]);
			// The keys "icon" and "title" must match the from array given to SimpleAdapter.
			map.put("title", TITLES[i]);
			data.add(map);
		}
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.list_tips,
				new String[] { "icon", "title" }, new int[] { R.id.img, R.id.title_textView }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), TipsActivity.class);
				// The category id is 16 plus the row index, so the five rows send 16 to 20; the
				// title extra comes from the same index.
				intent.putExtra("category_id", 16 + position);
				intent.putExtra("title", TITLES[position]);
				startActivity(intent);
			}
		});
		return view;
	}
}
