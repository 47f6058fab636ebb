/*
 * Reports the wallpaper strategy, tells whether the system wallpaper picker can be started, and
 * starts it.
 */
package com.mivorio.dev660523.app840713;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo is made the wallpaper: through the ATTACH_DATA chooser, and where no app takes it,
 * through the system's wallpaper picker if the device has one.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	public static boolean useAttachDataIntent() {
		return true;
	}

	public static boolean hasFallback() {
		// resolveActivity gives null when nothing handles ACTION_SET_WALLPAPER.
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void showFallback(Activity activity) {
		// Call only when hasFallback is true; with no handler, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
