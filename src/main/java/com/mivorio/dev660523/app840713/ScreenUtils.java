/*
 * Reads two resources behind the grid's column count: whether columns adapt, and the width the
 * default count suits.
 */
package com.mivorio.dev660523.app840713;

import android.content.Context;

public final class ScreenUtils {
	private ScreenUtils() {
	}

	public static boolean hasAdaptiveColumns(Context context) {
		return context.getResources().getBoolean(R.bool.adaptive_columns);
	}

	/** The width in pixels that the default column count was meant for. */
	public static int getReferenceWidth(Context context) {
		// Converted to whole pixels for the current density.
		return context.getResources().getDimensionPixelSize(R.dimen.reference_width);
	}
}
