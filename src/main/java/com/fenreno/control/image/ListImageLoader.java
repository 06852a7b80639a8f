/*
 * Adds nothing to ImageLoader but its constructor, so it shares the same static cache and thread
 * pool.
 */
package com.fenreno.control.image;

import android.content.Context;

/**
 * 列表用的图片加载，与ImageLoader相同
 */
public class ListImageLoader extends ImageLoader {

	public ListImageLoader(Context context) {
		super(context);
	}
}
