package com.mivorio.dev660523.app840713;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
		@Override
		public void a(f_2 builder) {
			// Decoded bitmaps prefer ARGB_8888, trading memory for full color quality.
			builder.g = DecodeFormat.PREFER_ARGB_8888;
		}
	}
