/*
 * Holds decoded thumbnails in one process-wide LRU cache and starts a ThumbnailLoader on a miss;
 * the loader later stores its result through put, so a later request for that path is a hit.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's one cache of decoded thumbnails, keyed by asset path. */
public final class ImageCache {
	private static ImageCache instance;
	/**
	 * With the default sizeOf each entry counts as one, so at most 64 drawables are kept and the
	 * least recently used is evicted.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** The cached drawable of path; else the loader is started on it and null returned. */
	public BitmapDrawable getDrawable(String path, ThumbnailLoader loader) {
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null) {
			// An AsyncTask runs only once, so each miss needs a fresh loader.
			loader.execute(path);
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		cache.put(path, drawable);
	}
}
