/*
 * Builds the left-hand city list from two parallel arrays of string and drawable resources and
 * binds it with a SimpleAdapter. Tapping a row opens CityDetailsActivity with a city id derived
 * from the row's position.
 */
package com.fenreno.ui.leftpanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenreno.ui.cityinfo.CityDetailsActivity;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面左边的城市列表：罗马16、米兰17、佛罗伦萨18、威尼斯19
 */
public class CitysFragment extends Fragment {
	/**
	 * NAMES and IMAGES must keep the same length and order, because the loop walks NAMES and
	 * indexes IMAGES with the same i.
	 */
	private static final int[] NAMES = { R.string.title_city_roman, R.string.title_city_milan,
			R.string.title_city_florence, R.string.title_city_venice };
	private static final int[] IMAGES = { R.drawable.city_roman, R.drawable.city_milan,
			R.drawable.city_florence, R.drawable.city_venice };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_panel_left, null);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < NAMES.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys "image" and "name" must match the from array passed to SimpleAdapter below.
			map.put("image", IMAGES[i]);
			map.put("name", getString(NAMES[i]));
			data.add(map);
		}
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.list_citys,
				new String[] { "image", "name" }, new int[] { R.id.img, R.id.title_textView }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), CityDetailsActivity.class);
				// The city id is 16 plus the row index: row 0 gives 16 and row 3 gives 19.
				// Reordering the arrays therefore changes which id each name sends.
				intent.putExtra("city_id", 16 + position);
				startActivity(intent);
			}
		});
		return view;
	}
}
