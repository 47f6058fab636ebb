/*
 * Glide module that makes Glide decode bitmaps as ARGB_8888 and registers no extra components.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
		@Override
		public void applyOptions(Context context, GlideBuilder builder) {
			// Asks for full-color bitmaps with alpha rather than a smaller format.
			builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
		}

		@Override
		public void registerComponents(Context context, Glide glide) {
		}
	}
