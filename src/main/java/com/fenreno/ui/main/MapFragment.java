/*
 * Inflates the map layout without a parent, so the root's layout size attributes are not resolved
 * against the container.
 */
package com.fenreno.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenreno.xiehouit.R;

/**
 * 主界面中间的地图图片
 */
public class MapFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map, null);
	}
}
