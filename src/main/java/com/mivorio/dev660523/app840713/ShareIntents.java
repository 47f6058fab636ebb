/*
 * Builds the share chooser for the app and tells whether the device refuses a wallpaper, using the
 * application instance.
 */
package com.mivorio.dev660523.app840713;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class ShareIntents {
	private ShareIntents() {
	}

	/** True where this device can't take a wallpaper. */
	public static boolean isWallpaperUnsupported() {
		// Needs MivorioApplication.onCreate to have run, or getInstance gives null.
		WallpaperManager wm = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Before API 24 the checks aren't made, so the answer there is always false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& (!wm.isWallpaperSupported() || !wm.isSetWallpaperAllowed());
	}

	/** A plain text share of the app, naming it and its package. */
	public static Intent createShareIntent(Activity activity) {
		String name = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		// With the name "Photo Gallery" the text reads "Photo Gallery
		// (com.mivorio.dev660523.app840713)".
		intent.putExtra(Intent.EXTRA_TEXT, name + " (" + activity.getPackageName() + ")");
		// The send intent travels inside the chooser as its EXTRA_INTENT.
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
