/*
 * Loads an image for an ImageView by URL. It tries a process-wide memory map first, then a file
 * under the app cache dir, then an HTTP download. DisplayImage runs on the caller's thread and
 * hands the file and network steps to a shared pool. It then posts the result back through a
 * main-looper Handler, where a per-view URL record drops late results.
 */
package com.fenreno.control.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenreno.xiehouit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存、设备上的文件缓存、网络，依次查找
 */
public class ImageLoader {
	/**
	 * Static, so every instance shares decoded bitmaps; nothing in this class removes entries.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Static pool of three threads shared by all instances, so at most three loads run at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// 每个ImageView最后要显示的url，列表行复用时不显示旧图片
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	// 显示图片：先显示占位图，再在后台线程加载，回到主线程设置
	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return, so the newest request for a view is the one the posted
		// check compares against.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.default_travelinfo_photo);
		executor.execute(new Runnable() {
			public void run() {
				Bitmap cached = decodeFile(getCacheFile(url), url);
				final Bitmap loaded = cached != null ? cached : loadBitmapByNet(url);
				handler.post(new Runnable() {
					public void run() {
						// Example: a recycled row asks for A, then B; when A finishes, the map
						// holds B, so A is not shown.
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	// 立即从网络下载图片并存入文件缓存
	public Bitmap loadBitmapByNet(String url) {
		File file = getCacheFile(url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
		return decodeFile(file, url);
	}

	private File getCacheFile(String url) {
		// The file name is url.hashCode() in decimal, which may start with a minus sign.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap decodeFile(File file, String url) {
		if (!file.exists()) {
			return null;
		}
		// Yields null when the file cannot be decoded; only successful decodes enter the memory
		// cache.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}
}
