/*
 * Returns a copy of a bitmap with rounded corners; a null input returns null.
 */
package com.fenreno.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtil {

	// 圆角图片
	public static Bitmap drawRoundBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Draws an opaque rounded rectangle first as a mask.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				radius, radius, paint);
		// With SRC_IN the bitmap keeps pixels only where the mask was drawn. For example, radius
		// 10 on a 100x100 image clears each corner outside a 10-pixel arc.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
