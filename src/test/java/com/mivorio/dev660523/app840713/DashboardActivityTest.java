/*
 * Drives a DashboardActivity subclass through Robolectric. It covers the share and Up menu items,
 * a hidden action bar, the adaptive column count, the recycler dropping its adapter when detached,
 * the measuring rules of AspectRatioImageView, and an AudioItem round trip through a Parcel.
 */
package com.mivorio.dev660523.app840713;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
	/** A dashboard screen as a subclass of the app would write it. */
	public static class Dashboard extends DashboardActivity {
		/**
		 * Static because Robolectric constructs the activity itself; open sets it before the
		 * build.
		 */
		static boolean actionBarHidden;

		@Override
		protected boolean isContentAdEnabled() {
			return true;
		}

		@Override
		protected boolean isActionBarHidden() {
			return actionBarHidden;
		}
	}

	private static Dashboard open(boolean actionBarHidden) {
		Dashboard.actionBarHidden = actionBarHidden;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// Runs work posted to the main looper during setup.
		ShadowLooper.idleMainLooper();
		return dashboard;
	}

	@Test
	public void shareActionStartsATextShareNamingTheApp() {
		Dashboard dashboard = open(false);
		assertTrue(dashboard.getSupportActionBar().isShowing());
		assertEquals(-1, dashboard.activityIndex);
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
		// The started activity is the chooser; the plain text send sits in its EXTRA_INTENT.
		Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Photo Gallery") && text.contains("com.mivorio.dev660523.app840713"));
		// The dashboard does not handle the captions item, so false comes back.
		assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
		// Up is handled through MenuHandler, which finishes the activity.
		assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(dashboard.isFinishing());
	}

	@Test
	@Config(qualifiers = "w720dp-h1000dp-mdpi")
	public void hiddenActionBarAndAdaptiveColumnsInTheRecycler() {
		Dashboard dashboard = open(true);
		assertFalse(dashboard.getSupportActionBar().isShowing());
		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		assertEquals(720, recycler.getWidth());
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

		recycler.setAdapter(new Gallery164746.PhotoGridAdapter(dashboard, 100, null));
		ViewGroup parent = (ViewGroup) recycler.getParent();
		// Taking the recycler out of its parent clears its adapter.
		parent.removeView(recycler);
		assertNull(recycler.getAdapter());
		// Reattaching keeps the column count the layout manager had.
		parent.addView(recycler);
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
	}

	@Test
	public void aspectRatioImageViewFitsItsDrawable() {
		Dashboard dashboard = open(false);
		// The drawable is 100x200, a 1:2 ratio, fitted into at most 300x400: a 300 width would
		// need a 600 height, so the height is capped at 400 and the width becomes 200.
		AspectRatioImageView both = view(dashboard, "width|height", 100, 200);
		both.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		assertEquals(200, both.getMeasuredWidth());
		assertEquals(400, both.getMeasuredHeight());

		// Width mode takes the exact 300 width, and the 2:1 drawable makes the height 300 / 2 =
		// 150.
		AspectRatioImageView width = view(dashboard, "width", 200, 100);
		width.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		assertEquals(150, width.getMeasuredHeight());

		// A widthRatio of 0.5 on the 200 px wide @id/photo ancestor caps the width at 100, and the
		// 2:1 drawable makes the height 50.
		AspectRatioImageView capped = new AspectRatioImageView(dashboard, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectMode, "width").addAttribute(R.attr.ratioParent, "@id/photo")
				.addAttribute(R.attr.widthRatio, "0.5").build());
		capped.setImageDrawable(width.getDrawable());
		// Carries R.id.photo, the id named by ratioParent, with 200x200 layout params.
		FrameLayout ratioParent = new FrameLayout(dashboard);
		ratioParent.setId(R.id.photo);
		ratioParent.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		ratioParent.addView(capped);
		capped.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		assertEquals(100, capped.getMeasuredWidth());
		assertEquals(50, capped.getMeasuredHeight());
	}

	/**
	 * Builds a view in the given aspect mode holding a blank ARGB_8888 bitmap of the given size.
	 */
	private static AspectRatioImageView view(Dashboard dashboard, String mode, int width, int height) {
		AspectRatioImageView view = new AspectRatioImageView(dashboard, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectMode, mode).build());
		view.setImageDrawable(new BitmapDrawable(dashboard.getResources(),
				Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		return view;
	}

	@Test
	public void audioItemComesBackFromAParcel() {
		Parcel parcel = Parcel.obtain();
		// Reads an item from the still-empty parcel, then writes that item into it.
		parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
		// Rewinds so the read starts at the written item.
		parcel.setDataPosition(0);
		assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
		parcel.recycle();
	}
}
