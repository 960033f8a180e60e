/*
 * Small screen and bitmap helpers: screen width in pixels, dp to pixel conversion, writing bitmaps
 * to JPEG files in the cache directory and reading them back, and wrapping a bitmap as a drawable.
 */
package com.valsazo.xiaogangsale.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTool {

	public static int getScreenWidthPX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 dp at density 1.5
		// gives 15 px and 3 dp gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 把图片写入缓存目录的一个 JPEG 文件；写入失败时为 null
	 */
	public static File Bitmap2File(Context context, Bitmap bmp) {
		// The name comes from the current time in milliseconds, so two calls in the same
		// millisecond write the same file.
		File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 on a scale of 0 to 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Drawable Bitmap2Drawable(Context context, Bitmap bmp) {
		return new BitmapDrawable(context.getResources(), bmp);
	}

	public static Bitmap File2Bitmap(Context context, File file) {
		// decodeFile returns null for a missing or undecodable file; the context is not used.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
