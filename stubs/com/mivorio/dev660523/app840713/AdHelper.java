/*
 * Stand-in for the ad service, which is not part of this app and is not rebuilt here. It shows
 * no ad: every call leaves the given layout as it is.
 */
package com.mivorio.dev660523.app840713;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
	private AdHelper() {
	}

	public static void addContentAd(Activity activity, LinearLayout layout) {
	}

	public static void onActivityCreated() {
	}

	public static void loadAds(Activity activity, LinearLayout layout) {
	}

	public static void loadAds(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
	}
}
