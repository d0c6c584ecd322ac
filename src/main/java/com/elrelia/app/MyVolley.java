/*
 * Lazily builds one shared Volley request queue and an image loader on top of it, both kept in
 * static fields. Either getter calls init on first use, so the two objects are always created
 * together. The cache given to the image loader is sized from the device's per-app memory class.
 */
package com.elrelia.app;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elrelia.util.BitmapLruCache;

public class MyVolley {
	private MyVolley() {
		
	}

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	static void init(Context context) {

		mRequestQueue = Volley.newRequestQueue(context);

		// getMemoryClass reports megabytes, so a memory class of 64 gives cacheSize =
		// 1024*1024*64/8 = 8,388,608, one eighth of that budget expressed in bytes.
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		// Use 1/8th of the available memory for this memory cache.这里采用了1/8的app运行时内存分配
		int cacheSize = 1024 * 1024 * memClass / 8;
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(
				cacheSize));
	}

	public static RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			// The application context is passed so the long-lived static queue does not hold a
			// reference to an Activity.
			init(context.getApplicationContext());// 使用Application的Context
			if (mRequestQueue == null) {
				throw new IllegalStateException("RequestQueue not initialized");
			}
			return mRequestQueue;
		}
	}

	public static ImageLoader getImageLoader(Context context) {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			init(context.getApplicationContext());// 使用Application的Context
			if (mImageLoader == null) {
				throw new IllegalStateException("ImageLoader not initialized");
			}
			return mImageLoader;
		}
	}

}
