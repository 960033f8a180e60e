/*
 * Wraps the Universal Image Loader singleton. The first getInstance call configures it with the
 * application context and default options that cache both in memory and on disk. Both load methods
 * then pass straight through to it.
 */
package com.valsazo.xiaogangsale.manager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（Universal Image Loader，只初始化一次）
 *
 */
public class ImageLoadManager {

	private static ImageLoadManager instance;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	private ImageLoadManager(Context context) {
		// Uses the application context so the loader does not keep the activity that first asked
		// for it.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options).build());
	}

	/**
	 * Synchronized so that two threads cannot both run the constructor; later calls ignore their
	 * context.
	 */
	public static synchronized ImageLoadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoadManager(context);
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void loadImage(String url, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(url, listener);
	}
}
