/*
 * Queries FileAssetProvider through the content resolver. For an existing asset it checks the row,
 * MIME type and bytes it serves against the asset itself; for a missing asset it checks that there
 * is no size column and that opening fails with the app's formatted message.
 */
package com.mivorio.dev660523.app840713;

import static com.mivorio.dev660523.app840713.Gallery164746Test.DIR;
import static com.mivorio.dev660523.app840713.Gallery164746Test.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The provider's authority; the path after it is the asset path.
	 */
	private static final String BASE = "content://com.mivorio.dev660523.app840713.provider.FileAssetProvider/";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Test
	public void servesAnAssetWithItsColumnsTypeAndBytes() throws Exception {
		Uri uri = Uri.parse(BASE + DIR + "photo_blue.jpg");
		byte[] photo = bytes(app.getAssets().open(DIR + "photo_blue.jpg"));
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			// Column names are expected in exactly this order.
			assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"),
					Arrays.asList(cursor.getColumnNames()));
			assertTrue(cursor.moveToFirst());
			// _display_name is the last path segment.
			assertEquals("photo_blue.jpg", cursor.getString(0));
			assertEquals(photo.length, cursor.getLong(1));
		}
		// The type follows from the .jpg name.
		assertEquals("image/jpeg", resolver.getType(uri));
		assertArrayEquals(photo, bytes(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
		assertArrayEquals(photo, bytes(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
	}

	@Test
	public void aPathWithNoAssetHasNoSizeAndDoesNotOpen() {
		Uri uri = Uri.parse(BASE + DIR + "missing.jpg");
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			// With no asset to measure, _size is left out of the columns.
			assertFalse(Arrays.asList(cursor.getColumnNames()).contains("_size"));
		}
		try {
			resolver.openAssetFileDescriptor(uri, "r");
			fail();
		} catch (FileNotFoundException e) {
			// The message is the unable_to_open_file string formatted with the URI.
			assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
		}
	}
}
