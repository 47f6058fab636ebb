/*
 * Keeps the running Application in a static field for code without a Context, such as ShareIntents
 * and WallpaperHelper.
 */
package com.mivorio.dev660523.app840713;

import android.app.Application;

/**
 * The app's Application. getInstance() returns the running instance, for code that has no Context
 * of its own.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until Application.onCreate runs, getInstance returns null.
		instance = this;
	}

	public static MivorioApplication getInstance() {
		return instance;
	}
}
