/*
 * Serves as Volley's in-memory image cache, keyed by URL. LruCache counts each entry's size in
 * bytes and evicts the least recently used bitmaps once the total passes maxSize.
 */
package com.elrelia.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image memory cache, sized in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	/**
	 * maxSize is in bytes because sizeOf returns byte counts; for example, 4194304 keeps up to 4
	 * MiB of bitmaps.
	 */
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// A 100x100 ARGB_8888 bitmap counts as 100 * 100 * 4 = 40000 bytes.
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		// Returns null on a miss, and Volley then fetches the image.
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// A second put with the same URL replaces the old bitmap; LruCache throws on a null key or
		// value.
		put(url, bitmap);
	}
}
