/*
 * Scales a bitmap to an exact width and height with filtering on; the source aspect ratio is not
 * kept.
 */
package com.d4p.ypp.util;

import android.graphics.Bitmap;

public class BitmapUtil {
	/**
	 * 返回按指定宽高缩放后的图片副本
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
