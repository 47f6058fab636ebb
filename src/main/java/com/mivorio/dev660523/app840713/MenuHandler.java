/*
 * Looks up the theme a screen was declared with, and handles the Up item by finishing the
 * activity; MivorioActivity uses both.
 */
package com.mivorio.dev660523.app840713;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * The theme a screen is declared with, and the options items that every screen shares.
 */
public final class MenuHandler {
	private MenuHandler() {
	}

	public static int getThemeId(Context context) {
		if (context instanceof Activity) {
			try {
				// The activity's own manifest theme; getThemeResource gives the application theme
				// when the activity declares none.
				return context.getPackageManager()
						.getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException ignore) {
			}
		}
		// Reached for a context that is not an activity, or when the component isn't found.
		return context.getApplicationInfo().theme;
	}

	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		// False lets the caller pass the item on to the framework.
		return false;
	}
}
