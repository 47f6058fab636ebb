/*
 * Tests the photo index screen end to end. It covers thumbnails decoded from assets into the grid,
 * a stale load that must not overwrite a recycled view, sharing a photo through FileAssetProvider,
 * and setting a wallpaper with and without the storage permission. AsyncTasks run inline and a
 * small MediaRows provider takes the media store's place, so each step completes once the main
 * looper idles. Context menu items come from item(group, id); in these tests ids 1 and 2 pick
 * photo_green.jpg and photo_blue.jpg.
 */
package com.mivorio.dev660523.app840713;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Gallery164746Test {
	/**
	 * Asset folder of the photos, shared with FileAssetProviderTest.
	 */
	static final String DIR = "Gallery164746/gallery_840713_660523_164746/";
	/**
	 * Folder under Pictures where the wallpaper copy is expected.
	 */
	static final String KZL = "MTB Downhill Wallpaper KZL";
	private Application app;
	private Gallery164746 activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Runs each AsyncTask's background work on the calling thread, so thumbnails decode during
		// setup without a worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registers MediaRows under "media", the authority MediaStore uses.
		Robolectric.setupContentProvider(MediaRows.class, "media");
		activity = Robolectric.buildActivity(Gallery164746.class).setup().get();
		// Delivers results posted during setup, such as decoded thumbnails.
		ShadowLooper.idleMainLooper();
	}

	static byte[] bytes(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/**
	 * A context menu item with the given group and id, as onContextItemSelected receives it.
	 */
	static RoboMenuItem item(int group, int id) {
		RoboMenuItem item = new RoboMenuItem(id);
		item.setGroupId(group);
		return item;
	}

	@Test
	public void indexShowsThumbnailsAndTapOpensDetail() {
		assertEquals("Photo Gallery", activity.getTitle().toString());
		// The Up flag is off, so the index screen shows no back arrow.
		assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		assertEquals(3, grid.getChildCount());
		// Each 8-bit channel of the pixel at (60, 60), taken with shifts 0, 8 and 16, must be
		// within 7 of the same channel of the expected colour.
		int[] colours = {0xC81E1E, 0x1EA03C, 0x1E3CC8};
		for (int i = 0; i < 3; i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
			int pixel = bitmap.getPixel(60, 60);
			for (int shift = 0; shift < 24; shift += 8) {
				assertTrue(Math.abs((pixel >> shift & 0xFF) - (colours[i] >> shift & 0xFF)) < 8);
			}
			// ThumbnailLoader cleared the tag once it showed the photo.
			assertNull(thumb.getTag());
		}
		// The long press opens the context menu as a dialog, with the wallpaper and share entries
		// first.
		assertTrue(grid.getChildAt(2).performLongClick());
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
		assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
		grid.getChildAt(1).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Gallery164746_Content.class.getName(), next.getComponent().getClassName());
		// The tapped cell's position travels as index_position.
		assertEquals(1, next.getIntExtra("index_position", -1));
	}

	@Test
	public void aRecycledViewKeepsItsNewPhotoWhileTheOldOneIsCached() {
		ImageView view = new ImageView(activity);
		String photo = DIR + "photo_red.jpg";
		ImageCache cache = ImageCache.getInstance(activity);
		view.setTag("another/photo.jpg");
		// A miss returns null and starts the loader, while the tag names another photo, as on a
		// recycled view.
		assertNull(cache.getDrawable(photo, new ThumbnailLoader(view, photo)));
		// Runs onPostExecute: the drawable is cached but not shown, and the other photo's tag
		// stays.
		ShadowLooper.idleMainLooper();
		assertNull(view.getDrawable());
		assertEquals("another/photo.jpg", view.getTag());
		// Now a hit, so the null loader is never touched; the cached bitmap is 480 px wide.
		assertEquals(480, cache.getDrawable(photo, null).getBitmap().getWidth());
	}

	@Test
	public void shareFromIndexStreamsTheAssetThroughFileAssetProvider() throws Exception {
		// Group 3 with id 2 is the share entry for photo_blue.jpg, as the URI check below shows.
		assertTrue(activity.onContextItemSelected(item(3, 2)));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev660523.app840713.provider.FileAssetProvider/" + DIR + "photo_blue.jpg",
				uri.toString());
		// Reading the URI through the resolver gives the asset's exact bytes.
		assertArrayEquals(bytes(app.getAssets().open(DIR + "photo_blue.jpg")),
				bytes(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void wallpaperWithPermissionOffersTheCopyInPictures() throws Exception {
		// With the permission granted, no request interrupts the flow.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(activity.onContextItemSelected(item(1, 1)));
		assertAttachDataChooser(shadowOf(app).getNextStartedActivity(), "photo_green.jpg", KZL);
	}

	/**
	 * The device's MediaStore for these tests: rows of file paths, found by _data. Robolectric's
	 * own refuses _data, which apps targeting SDK 28 may set.
	 */
	public static final class MediaRows extends android.content.ContentProvider {
		/**
		 * Inserted _data paths; a row's id is its index plus 1.
		 */
		final java.util.List<String> paths = new java.util.ArrayList<String>();

		@Override public boolean onCreate() { return true; }

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id"});
			// args[0] is the _data value searched for; an unknown path gives an empty cursor.
			if (paths.contains(args[0])) cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			paths.add(values.getAsString("_data"));
			// The new size is the id, so the first insert gets 1, matching indexOf + 1 in query.
			return android.content.ContentUris.withAppendedId(uri, paths.size());
		}

		/**
		 * These operations change nothing and answer null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** The chooser offers ATTACH_DATA on a content URI; the copy in Pictures holds the photo. */
	static void assertAttachDataChooser(Intent chooser, String photo, String folder) throws Exception {
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content", attach.getData().getScheme());
		// The copy is Pictures/<folder>/wallpaper.jpg in public external storage and must equal
		// the asset byte for byte.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				folder + "/wallpaper.jpg");
		Application app = RuntimeEnvironment.getApplication();
		assertArrayEquals(bytes(app.getAssets().open(DIR + photo)), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void wallpaperWithNoAppToTakeItIsSetAndToastedOnce() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Makes startActivity fail when no activity resolves, so with nothing to take ATTACH_DATA
		// the app sets the wallpaper itself.
		shadowOf(app).checkActivities(true);
		activity.onContextItemSelected(item(1, 0));
		assertWallpaperSetAndToastedOnce();
	}

	/** The wallpaper is set, and of two WALLPAPER_CHANGED broadcasts only the first shows the toast. */
	static void assertWallpaperSetAndToastedOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// The shadow WallpaperManager holds a system bitmap once one was set.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		app.sendBroadcast(new Intent("android.intent.action.WALLPAPER_CHANGED"));
		app.sendBroadcast(new Intent("android.intent.action.WALLPAPER_CHANGED"));
		// Both broadcasts are delivered before the toast count is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperPermissionIsAskedAndAGrantGoesOnWithTheSamePhoto() throws Exception {
		// Without the permission, the app asks for it instead of starting anything.
		activity.onContextItemSelected(item(1, 2));
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// With a rationale due, the next attempt shows a dialog before asking.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onContextItemSelected(item(1, 2));
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(app).clearNextStartedActivities();
		// The positive button asks again, with request code 2.
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Clears earlier starts so the denial check sees only new ones.
		shadowOf(app).clearNextStartedActivities();

		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		// A denial starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// After a grant, the wallpaper flow resumes with the photo picked before, photo_blue.jpg.
		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertAttachDataChooser(shadowOf(app).getNextStartedActivity(), "photo_blue.jpg", KZL);
	}
}
