/*
 * Resolves the package's launch intent to an activity class and builds that activity through its
 * full start-up. It then waits for the grid thumbnails to load and prints the screen title and,
 * for each visible cell, its asset name and either the bitmap's size and centre colour or that it
 * was not shown.
 */
package com.mivorio.dev660523.app840713;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does: the package manager's launch intent for the package, then the
 * activity it names. Prints the screen's title and the photos it shows. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mivorio.dev660523.app840713");
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// Polls at most 50 times with 20 ms sleeps, about one second; idling the looper delivers
		// finished loads to the views.
		for (int i = 0; i < 50 && !allShown(grid); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("Screen: " + activity.getTitle());
		String[] files = activity.getResources().getStringArray(R.array.Gallery164746_photo_index_files);
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			// A missing drawable prints as not shown; otherwise the centre pixel, masked to its 24
			// RGB bits, prints as six hex digits.
			Bitmap bitmap = thumb.getDrawable() == null ? null : ((BitmapDrawable) thumb.getDrawable()).getBitmap();
			// getChildAdapterPosition maps each visible child back to its index in the file list.
			System.out.println("Photo " + (i + 1) + ": " + files[grid.getChildAdapterPosition(grid.getChildAt(i))]
					+ (bitmap == null ? " (not shown)" : String.format(" %dx%d, colour #%06X", bitmap.getWidth(),
							bitmap.getHeight(), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF)));
		}
	}

	static boolean allShown(RecyclerView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		// An empty grid counts as not shown, so the loop keeps waiting until cells exist.
		return grid.getChildCount() > 0;
	}
}
