/*
 * Serves files packaged in the app's assets through content URIs and uses the URI path without its
 * leading slash as the asset name. query returns a single-row cursor that describes the asset,
 * with a size column only when a size could be read. The open methods return an asset file
 * descriptor or throw FileNotFoundException. Every type is reported as image/jpeg, and insert,
 * delete and update change nothing.
 */
package com.mivorio.dev660523.app840713;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	@Override
	public boolean onCreate() {
		// The asset manager is fetched once here and reused by every query and open.
		assetManager = this.getContext().getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays 0 if the path is empty, the asset can't be opened or its length is 0; in that case
		// the cursor has no size column.
		long assetSize = 0;
		// The path without its leading slash is the asset name, so "/img/a.jpg" becomes
		// "img/a.jpg". A URI with no path has no asset name.
		final String assetPath = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		if (assetPath != null) {
			AssetFileDescriptor assetFileDescriptor;
			try {
				assetFileDescriptor = assetManager.openFd(assetPath);
				if (assetFileDescriptor != null) {
					assetSize = assetFileDescriptor.getLength();
					try {
						assetFileDescriptor.close();
					} catch (IOException ignore) {
					}
				}
			} catch (IOException ignore) {
			}
		}
		final String[] columns;
		if (assetSize == 0) {
			columns = new String[]{"_display_name", "mime_type", "_data"};
		} else {
			columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
		}

		final MatrixCursor cursor = new MatrixCursor(columns);
		if (assetSize == 0) {
			// Display name and data both hold the last path segment, e.g. "a.jpg" for
			// "/img/a.jpg".
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			cursor.addRow(new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()});
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// openAssetFile and openTypedAssetFile below open the asset directly without calling this.
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		final String assetPath = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}
		try {
			return assetManager.openFd(assetPath);
		} catch (IOException ignore) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// The MIME filter and options are ignored, so any path resolves to the same descriptor
		// that openAssetFile returns.
		final String assetPath = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}
		try {
			return assetManager.openFd(assetPath);
		} catch (IOException ioe) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}
	}

	private static String getUnableToOpenMessage(Uri uri) {
		// Formats the message with the URI using the application instance instead of the
		// provider's context.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
