/*
 * Reads the asset named at construction on the background thread, then on the main thread caches
 * the result and sets it on the view only if the view's tag still equals the path. Callers set the
 * tag before execute; ImageCache.getDrawable starts the task on a miss.
 */
package com.mivorio.dev660523.app840713;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the cache, and shows it only while the view's tag
 * still names that path, so a recycled view never shows another photo.
 */
public class ThumbnailLoader extends AsyncTask<String, Void, BitmapDrawable> {
	private final ImageView view;
	private final String path;

	public ThumbnailLoader(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(String... paths) {
		try (InputStream in = view.getContext().getAssets().open(path)) {
			return new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// A missing or unreadable asset gives null, so nothing is cached or shown.
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		// Cached even when the view has moved on, so the next bind of that path is a hit.
		ImageCache.getInstance(view.getContext()).put(path, drawable);
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag marks the view as done, so a later task for this path no longer
			// matches it.
			view.setTag(null);
		}
	}
}
