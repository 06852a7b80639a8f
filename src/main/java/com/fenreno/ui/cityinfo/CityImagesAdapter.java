/*
 * Pager adapter that shows one inflated image page per URL in the list, with each page's ImageView
 * filled by an ImageLoader.
 */
package com.fenreno.ui.cityinfo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenreno.control.image.ImageLoader;
import com.fenreno.xiehouit.R;

import java.util.ArrayList;

/**
 * 城市轮播图片，每页一张
 */
public class CityImagesAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> imageUrls;
	private ImageLoader imageLoader;

	public CityImagesAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		// Each adapter gets its own loader, but loaders share the static bitmap cache.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, then added by hand, because the pager leaves adding and
		// removing page views to the adapter.
		View view = LayoutInflater.from(context).inflate(R.layout.city_image_item, container, false);
		imageLoader.DisplayImage(imageUrls.get(position), (ImageView) view.findViewById(R.id.image_item));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView from instantiateItem.
		container.removeView((View) object);
	}
}
