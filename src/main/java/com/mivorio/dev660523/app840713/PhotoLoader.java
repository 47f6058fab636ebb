/*
 * Wraps Glide so callers pass only an asset path and a target view; create is the only way to get
 * one.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Puts asset photos into image views through Glide, configured by GlideConfiguration. */
public class PhotoLoader {
	private final Context context;

	private PhotoLoader(Context context) {
		// Keeping the application context means the loader holds no activity.
		this.context = context.getApplicationContext();
	}

	public static PhotoLoader create(Context context) {
		return new PhotoLoader(context);
	}

	public void load(String assetPath, ImageView view) {
		Glide.with(context).load("file:///android_asset/" + assetPath).into(view);
	}
}
