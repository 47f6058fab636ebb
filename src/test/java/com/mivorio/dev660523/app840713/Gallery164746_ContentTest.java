/*
 * Robolectric tests for the photo detail activity Gallery164746_Content, each starting from a
 * fresh activity opened at index 1 over the rows of the fake "media" provider. Tests steer it
 * through pager moves, menu and context item selections and permission callbacks. They then read
 * the outcome from shadows: started intents, the latest dialog and the options menu. The page
 * views come from the adapter's fragmentRefs. Gallery164746Test supplies the fake provider, the
 * asset folder and the shared assertions.
 */
package com.mivorio.dev660523.app840713;

import static com.mivorio.dev660523.app840713.Gallery164746Test.assertAttachDataChooser;
import static com.mivorio.dev660523.app840713.Gallery164746Test.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Gallery164746_ContentTest {
	/**
	 * Expected by assertAttachDataChooser together with photo_green.jpg, the asset of the page at
	 * index 1.
	 */
	static final String EXAMPLE = "MTB Downhill Wallpaper Example";
	private Application app;
	private ActivityController<Gallery164746_Content> controller;
	private Gallery164746_Content activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Registered before open() so the provider is already in place when the activity is
		// created and reads its rows.
		Robolectric.setupContentProvider(Gallery164746Test.MediaRows.class, "media");
		open();
	}

	private void open() {
		// index_position 1 selects the second row, so the pager starts on item 1 (the "Green"
		// page); setup() drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(Gallery164746_Content.class,
				new Intent(app, Gallery164746_Content.class).putExtra("index_position", 1)).setup();
		activity = controller.get();
		// Runs work posted during setup, such as the pager attaching its fragments, so page views
		// exist before any test reads them.
		ShadowLooper.idleMainLooper();
	}

	private View page(int position) {
		// Only pages the adapter has already created can be read this way, so tests move the pager
		// and idle before calling it for a new position.
		return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static boolean captionsShown(View page) {
		// Anything other than VISIBLE, whether INVISIBLE or GONE, counts as hidden.
		return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensAtThePhotoWithItsCaptionThemeAndUpButton() throws Exception {
		assertEquals("Photo Gallery", activity.getTitle().toString());
		assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.getThemeStyle());
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals("Green", text(page(1), R.id.title));
		assertEquals("A plain green photo", text(page(1), R.id.caption));
		assertTrue(captionsShown(page(1)));

		ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
		// Glide decodes off the main thread and posts its result back. The loop waits up to 200 ×
		// 20 ms, about 4 seconds, idling the looper each pass so the posted drawable is applied.
		// If it never arrives, the cast below fails the test.
		for (int i = 0; i < 200 && !(photo.getDrawable() instanceof GlideBitmapDrawable); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());

		// The long press must open a list dialog whose first entry is the wallpaper action and
		// whose second is Share.
		assertTrue(photo.performLongClick());
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
		assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// The home item is handled by finishing, not by navigating to a parent.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipeAndCaptionsToggleOnEveryPageAndSurviveRecreation() {
		// Switching without animation, then idling, makes page 2's fragment and view available to
		// page(2).
		activity.pager.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		assertEquals("Blue", text(page(2), R.id.title));
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
		// Right after the item is chosen, page 2 still shows its caption. Only after the looper
		// clock moves on one second are both pages hidden, so the change is carried out by delayed
		// work.
		assertTrue(captionsShown(page(2)));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(captionsShown(page(1)));
		assertFalse(captionsShown(page(2)));

		// recreate() builds a new instance, so the field must be re-read. The assertions that
		// follow show that the position and the hidden captions survive the restart.
		controller.recreate();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		assertEquals(2, activity.pager.getCurrentItem());
		assertFalse(captionsShown(page(1)));
		assertFalse(captionsShown(page(2)));
		// Choosing the item again shows the captions, so the item toggles the state rather than
		// only hiding.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertTrue(captionsShown(page(2)));
	}

	@Test
	public void shareSendsACopyThroughFileProviderWrapper() throws Exception {
		activity.pager.setCurrentItem(2, false);
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
		// The started activity is a chooser; the real ACTION_SEND intent sits inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev660523.app840713.provider", uri.getAuthority());
		// The shared URI must resolve, through the provider, to a byte-for-byte copy of the page's
		// asset.
		assertArrayEquals(bytes(app.getAssets().open(Gallery164746Test.DIR + "photo_blue.jpg")),
				bytes(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareThatCannotCopyThePhotoStartsNothing() throws Exception {
		java.io.File files = activity.getFilesDir();
		// The files directory is replaced by a plain file so that copying into it fails. delete()
		// succeeds only if the directory is empty, hence the assertion on both calls.
		assertTrue(files.delete() && files.createNewFile());
		// The item still counts as handled even though nothing is started.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wallpaperAfterRationaleAndGrantOffersTheCopy() throws Exception {
		// With the rationale flag set, the activity shows an explanation dialog first; its
		// positive button leads to the permission request with code 2.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Earlier intents are cleared so the next started activity is the one caused by the grant.
		shadowOf(app).clearNextStartedActivities();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The test delivers the result itself, with the same request code and a grant.
		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertAttachDataChooser(shadowOf(app).getNextStartedActivity(), "photo_green.jpg", EXAMPLE);
	}

	@Test
	public void wallpaperWithNoAppToTakeItIsSetAndToastedOnce() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checking on, starting an intent that no activity resolves throws, which
		// drives the wallpaper action into its direct-set path.
		shadowOf(app).checkActivities(true);
		activity.onContextItemSelected(Gallery164746Test.item(1, 0));
		Gallery164746Test.assertWallpaperSetAndToastedOnce();
	}

	@Test
	public void noWallpaperItemWhereTheDeviceTakesNone() {
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
		// The menu reflects wallpaper support at creation time, so the activity is rebuilt after
		// the flag changes.
		open();
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share));
	}
}
