package com.mivorio.dev660523.app840713;

public final class AttrStyles {
	public static final class Styleable {
		/** 0 aspectMode, 1 heightRatio, 2 ratioParent, 3 widthRatio. */
		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
