/*
 * Shows photos that ship as app assets in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The photos are listed in three parallel string
 * arrays: file names, titles and captions. The page-change callbacks and the options handler push
 * the one captionsVisible flag into live PhotoViewerFragment pages, which they reach through the
 * adapter's instantiateItem or its weak-reference map. Sharing copies the asset into internal
 * storage and hands a provider URI to a chooser. Setting a wallpaper first checks write-storage
 * permission, copies the asset to public pictures, finds or inserts its MediaStore row and sends
 * an attach-data chooser, with WallpaperManager as a fallback. The caption flag survives
 * recreation under the "CaptionState" bundle key.
 */
package com.mivorio.dev660523.app840713;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager callbacks onPageScrolled and onPageSelected keep caption visibility the same across pages. The
 * wallpaper broadcast is received while the activity exists.
 */
public class Gallery164746_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one checker is shared by every instance of this activity; only isAdsEnabled reads
     * it.
     */
    private static MivorioActivity.AdNetworkChecker adNetworkChecker = new MivorioActivity.AdNetworkChecker();

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it hears wallpaper-changed
	 * broadcasts only while the activity exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set true just before a direct WallpaperManager.setStream call and reset on IOException; the
	 * receiver toasts only while it is true and then clears it, so one direct set gives at most
	 * one success toast.
	 */
	private boolean wallpaperPending;

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
    
    int lastPosition = -1;

	/**
	 * The caption state applied to every page; onCreate replaces this default with the saved value
	 * or with captionsEnabled.
	 */
	private boolean captionsVisible = true;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean indexFromIntent = true;
	/**
	 * Evaluated once per instance; it gates both wallpaper menu entries and
	 * setWallpaperForPosition.
	 */
	private boolean wallpaperSupported = !ShareIntents.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Created in onCreate before the adapter, because getItem hands it to every new page fragment.
	 */
	private PhotoLoader loader = null;


	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context,
					R.string.wallpaper_set_successfully,
					Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	};
	
	/**
	 * Builds one PhotoViewerFragment per asset and keeps weak references by position, so the
	 * caption toggle can reach created pages without keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
	{
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Reads the array on every call; the titles and captions arrays must be at least this
			// long, because getItem indexes all three with the same position.
			return getResources().getStringArray(R.array.Gallery164746_photo_files).length;
		}

		@Override
		public Fragment getItem(int position)
		{
		    Resources res = getResources();
			if(null != res)
			{
				final String[] photos = res.getStringArray(R.array.Gallery164746_photo_files);
				final String[] titles = res.getStringArray(R.array.Gallery164746_photo_titles);
				final String[] captions = res.getStringArray(R.array.Gallery164746_photo_captions);
				if((photos != null) && (titles != null) && (captions != null))
				{
					// The asset folder prefix here must match the one in getPhotoPath, since
					// sharing and wallpaper rebuild the path from the position; the current
					// caption flag is passed so a newly created page starts in the right state.
					return PhotoViewerFragment.newInstance(
                            "Gallery164746/gallery_840713_660523_164746/" + photos[position],
                            titles[position],
							captions[position],
							captionsVisible,
							loader);
				}
			}

			return null;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Only the reference is cleared and the map entry stays, so the caption loop in
            // onOptionsItemSelected sees get() return null and skips that position.
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already added for this position or builds one
            // through getItem; updateFragmentAt relies on this to fetch live pages, and the cast
            // assumes every page is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
	}

	
	/**
	 * Returns a send intent for the photo at index, or null when sharing is off, the path is empty
	 * or any step of the copy throws.
	 */
	private Intent createShareIntent(int index) {
		Intent result = null;
		
		if(shareEnabled)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			// Copy the asset to a temporary file
			String assetPath = getPhotoPath(index);
			if(assetPath != "")
			{
				// Keeps the asset's extension, e.g. "x/photo.png" gives ".png", and a name without
				// a dot gives "", so the copy is named "<current millis>.png".
				String ext = assetPath.lastIndexOf(".") >= 0 ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
				String fileName = System.currentTimeMillis() + ext;
				// Each share writes a new file into internal files storage under a time-based
				// name, so repeated shares do not overwrite one another.
				File file = new File(getFilesDir(), fileName);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(assetPath);

					byte[] buffer = new byte[1024];
					
					fos = new FileOutputStream(file);

					int len = 0;
					// Copies 1 KB at a time until read reports 0 or -1.
					while ((len = is.read(buffer, 0, buffer.length)) > 0) {
						fos.write(buffer, 0, len);
					}

					fos.close();
					is.close();

					// The authority is the package name plus ".provider"; the URI it yields is
					// what the receiving app opens instead of a raw file path.
					Uri uri = FileProviderWrapper.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider",
                            file);
					// Without this read grant the target app could not open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					result = intent;
				} catch (Exception e) {
					// Something failed reading the resource or writing
					result = null;
					try {
						if (fos != null) fos.close();
						if (is != null) is.close();
					} catch (IOException ignore) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * Wraps the share intent in a chooser titled from share_using; a null intent stays null, so
	 * callers check before startActivity.
	 */
	private Intent createShareChooser(int index) {
		Intent result = null;
		
		if(shareEnabled)
		{
			Intent intent = createShareIntent(index);
			if(intent != null)
			{
				result = Intent.createChooser(intent,
						this.getString(R.string.share_using));
			}
		}

		return result;
	}

	/**
	 * Returns the path for the photo or "" if one cannot be determined
	 */
	private String getPhotoPath(int position) {
		final Resources res = getResources();
		final String[] photos = res.getStringArray(R.array.Gallery164746_photo_files);
		// Positions outside the array give "", which every caller treats as no photo.
		if((position >=0) && (position < photos.length))
		{
			if(photos[position] != "")
			{
				return "Gallery164746/gallery_840713_660523_164746/" +
				photos[position];
			}
		}

		return "";
	}

	/**
	 * The bounds check lets onPageScrolled pass position+1 on the last page without going past the
	 * end; instantiateItem returns the existing fragment or creates it, so the flag reaches the
	 * page either way.
	 */
	private void updateFragmentAt(int position, boolean captionsVisible, boolean animate)
	{
		if((position >= 0) && (position < pagerAdapter.getCount()))
		{
			PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if(frag != null)
			{
				frag.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}
    
    /**
     * Fires repeatedly during a drag; both pages visible mid-swipe get the current flag without
     * animation, so a page that comes into view already matches.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    {
        // Apply the caption state to the current and the next page
		updateFragmentAt(position, captionsVisible, false);
		updateFragmentAt(position+1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onPageSelected(int position) {
		pager.currentView = null;
		updateFragmentAt(position, captionsVisible, false);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null) {
			//
			// Make sure we don't show captions if it isn't enabled
			//
			if(!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			
			//
			// Make sure we don't show the 'Set as wallpaper' option if it isn't
			// supported
			//
			if((!wallpaperSupported)) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		//
		// Show share if sharing is enabled
		//
	    if(shareEnabled) {
			// The share entry is added in code rather than inflated, with order 0, pinned to the
			// action bar with a share icon.
			MenuItem shareItem = menu.add(0,	// groupId
					R.id.share,					// itemId
					0,							// order
			    	R.string.options_menu_share);
			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(shareItem != null)
				{
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				   	shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case R.id.captions:
			// Flips the flag. The current page animates its change, and the loop below updates the
			// other live pages at once.
			captionsVisible = (captionsVisible == false);
			int position = pager.getCurrentItem();			
			updateFragmentAt(position, captionsVisible, true);

			// Apply the new caption state to all other pages
			for(int i = 0; i < pagerAdapter.getCount(); i++){
                Fragment fragment = pagerAdapter.fragmentRefs.get(i) != null ?
                        pagerAdapter.fragmentRefs.get(i).get() : null;
                PhotoViewerFragment photo = (PhotoViewerFragment)fragment;
				if((i != position) && photo != null) {
					photo.setCaptionsVisible(captionsVisible, false);
				}
			}
			break;
		case R.id.set_as_wallpaper:
			setAsWallpaper();
			break;
		case R.id.share:
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if(shareChooser != null)
			{
				startActivity(shareChooser);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
    /**
     * Set to 2 by setAsWallpaper and passed to the rationale dialog's request;
     * onRequestPermissionsResult matches the literal 2, so the two values must stay equal.
     */
    private int permissionRequestCode;

	/**
	 * If the storage permission is already granted, the wallpaper is set at once. Otherwise, when
	 * the system asks for a rationale, a dialog requests the permission on OK; else the permission
	 * is requested directly. Either request finishes in onRequestPermissionsResult.
	 */
	private void setAsWallpaper() {
		int viewIndex = pager.getCurrentItem();

        permissionRequestCode = 2;
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(
                Gallery164746_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(Gallery164746_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = Gallery164746_Content.this.getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery164746_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode
                            );
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(Gallery164746_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(Gallery164746_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2
                );
            }
        } else {
            setWallpaperForPosition(viewIndex);
        }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page current when the result arrives, which may differ from the
                    // page at request time.
                    setWallpaperForPosition(pager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

	/**
	 * Both entries have item id 0, so onContextItemSelected tells them apart by group: 1 for
	 * wallpaper, 3 for share.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperSupported)
		{
			menu.add(1,
					0,
					0,
					R.string.photo_context_menu_wallpaper);
		}

		if(shareEnabled)
		{
			menu.add(3,
					0,
					0,
					R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		if(position != -1)
		{
			switch (item.getGroupId()) {
			case 1:
				if(wallpaperSupported)
				{
					setAsWallpaper();
				}
				break;
			case 3:
				if(shareEnabled)
				{
					Intent intent = createShareChooser(position);
					if((intent) != null)
					{
						startActivity(intent);
					}
				}
				break;
			// Group 2 is consumed with no action.
			case 2:
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	
	
	/**
	 * Sets the photo at index as wallpaper. On API 9 and later, or when WallpaperHelper asks for
	 * it, it copies the file to public storage and sends an attach-data chooser; otherwise it
	 * streams the asset straight into WallpaperManager.
	 */
	@SuppressWarnings("deprecation")
	private void setWallpaperForPosition(int index) {
		if(!wallpaperSupported)
		{
			return;
		}

		final String photoPath = getPhotoPath(index);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || (WallpaperHelper.useAttachDataIntent())) {
			// Use the content-uri instead
			if(!wallpaperSupported)
			{
				return;
			}

			final String photoFile = getPhotoPath(index);
			if(photoFile == "")
			{
				return;
			}

			// With isWallpaper true the copy is named "wallpaper" plus the asset's extension, made
			// unique in the folder.
			final Uri uri = saveToPicturesDir(index, wallpaperSupported);
			final File mediaFile = new File(uri.getPath());

			// Get the content:// for this file and then send an intent to the
			// system to have the file be marked as the wallpaper for the
			// device.
			Uri contentUri = null;
			String media_filepath = mediaFile.getAbsolutePath();
            // Looks up an existing MediaStore image row whose DATA column equals the copied file's
            // path; if there is none and the file exists, it inserts a row with just that path so
            // a content URI is available without waiting for the media scan.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] { media_filepath }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                // Builds the item URI by appending the row id to the external images URI, e.g. id
                // 42 gives ".../images/media/42".
                contentUri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (mediaFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, media_filepath);
                contentUri =
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }
            if (cursor != null) {
                cursor.close();
            }

			if(contentUri != null)
			{
				//
				// Launch the intent to have the picture added as background
				//
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				// The type is set on the data and again as a "mimeType" extra, and the read and
				// write grants let whichever app handles the attach request open the item.
				intent.setDataAndType(contentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				// Needed because the chooser intent is started as a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Reached when no app handles the chooser; WallpaperHelper's fallback is
					// preferred, otherwise the asset is streamed directly.
					if(WallpaperHelper.hasFallback())
					{
						WallpaperHelper.showFallback(this);
					}
					else
					{
						try
						{
							if(photoPath != "") {
								try {
									// Set before setStream so that the WALLPAPER_CHANGED broadcast
									// that follows finds it true and shows the success toast.
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(photoPath);
									try {
										WallpaperManager.getInstance(Gallery164746_Content.this).setStream(stream);
									} finally {
										stream.close();
									}
								} catch (IOException ioE) {
									wallpaperPending = false;
									Toast.makeText(Gallery164746_Content.this, R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException nullE) {}
					}
				}
			}
			else
			{
				Toast.makeText(Gallery164746_Content.this, R.string.failed_to_set_wallpaper,
					Toast.LENGTH_LONG).show();
			}
		} else {
			// Older route: streams the asset straight into WallpaperManager, with no copy in
			// public storage.
			if(photoPath != "") {
				try {
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(photoPath);
					try {
						WallpaperManager.getInstance(Gallery164746_Content.this).setStream(stream);
					} finally {
						stream.close();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(Gallery164746_Content.this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}


	private Uri saveToPicturesDir(int index, boolean isWallpaper) {
		String path = getPhotoPath(index);

		Uri uri = null;
		File outputFile = null;

		if(path != "")
		{
			uri = Uri.parse(path);
			if(uri != null)
			{
				// Use the last path segment of the photo path as the file
				// name in public pictures
				String name = uri.getLastPathSegment();

				// Defaults to ".jpg" when the last path segment has no dot.
				String ext = (name != null) && (name.lastIndexOf(".") >= 0) ? name.substring(name.lastIndexOf(".")) : ".jpg";
				if(isWallpaper)
				{
					if((name != null) && (!("".equals(name))) && (name.lastIndexOf(".") >= 0))
					{
						ext = name.substring(name.lastIndexOf("."));
					}
					else {
						ext = ".jpg";
					}
					// For example, "gallery/photo.png" becomes base "wallpaper" with ".png", so
					// successive saves give wallpaper.png, wallpaper1.png and so on.
					name = "wallpaper";
				}
				else {
					if((name == null) || ("".equals(name)))
					{
						ext = ".jpg";
						name = "image";
					}
				}

				File dir;
				// Save to public pictures directory
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
				    
				    dir =
				        new File(Environment.getExternalStoragePublicDirectory(
				        	Environment.DIRECTORY_PICTURES), File.separator + "MTB Downhill Wallpaper Example");
				}
				else
				{
					dir =
					    new File(Environment.getExternalStorageDirectory() +
					    File.separator + "Pictures" + File.separator + "MTB Downhill Wallpaper Example");
				}

				if(!dir.exists())
				{
					// Creates any missing parent folders too.
					dir.mkdirs();
				}

				String outputPath = dir.getAbsolutePath();
				if(outputPath != null)
				{
					// Get a unique file uri
					outputPath =
							getUniqueFileUri(outputPath, name, ext);
				}
				if(outputPath != null)
				{
					uri = Uri.parse(outputPath);
					if(uri != null)
					{
						outputFile = new File(uri.getPath());
					}
				}
				else
				{
					uri = null;
				}

				if(outputFile != null)
				{
					try {

						// openFd only works for assets stored uncompressed in the package; for a
						// compressed one it throws an IOException, which the catch below handles.
						copyAssetToFile(getResources().getAssets().openFd(path),
							outputFile);
						// Ask the media scanner to scan the new file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
					}
				}
			}
		}

		return uri;
	}

	private static String getUniqueFileUri(String path, String name, String ext)
	{
		String fileName = name + ext;
		File tempFile = new File(path, fileName);
		int nameIndex = 0;

		while(tempFile.exists())
		{
			nameIndex++;
			fileName = name + nameIndex + ext;
			tempFile = new File(path, fileName);
		}

		return("file://" + path + File.separator + fileName);
	}


	/**
	 * Copies in 8 KB buffered chunks until read returns -1. Both streams are closed in finally,
	 * and any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd,
			File outputFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


    @Override
	public String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery164746_activity_title);
	}
	
	@Override
	protected String getActivityType() {
		return("Photo");
	}

	@Override
	protected boolean hasCustomLayout() {
		return true;
	}
	
	@Override
	protected boolean isAdsEnabled()
	{
		return adNetworkChecker.isEnabled(this, "none");
	}
	
	/**
	 * Maps each unpinned detail theme to its pinned counterpart and leaves any other style as it
	 * is.
	 */
	@Override
	protected int getThemeStyle()
	{
		int idRet = super.getThemeStyle();
		
		if(idRet == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			idRet = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(idRet == R.style.DetailOverrides_UnpinnedNoImage)
		{
			idRet = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return(idRet);
	}	

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActivity();

		if(savedInstanceState != null)
		{
			// A restored bundle wins; on a fresh start captions show only if they are enabled.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsEnabled;	
		}

		loader = PhotoLoader.create(this);

		// Paired with the unregister in onDestroy.
		IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) this.findViewById(R.id.pager);
		// Converts 16 dp to pixels, e.g. 32 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if(indexFromIntent)
		{
			Bundle extras = this.getIntent().getExtras();
			int index = -1;
			if(extras != null)
			{
				index = extras.getInt("index_position", -1);
			}
			// A missing extra or -1 leaves the pager on its first page; false jumps there without
			// a scroll animation.
			if(index != -1)
			{
				pager.setCurrentItem(index, false);
			}
		}

		// See if we have any banner ads to show on the content page
		LinearLayout bannerLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdHelper.loadAds(this, bannerLayout, AdConfig.Placement.CONTENT);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void refreshAds() {
		super.refreshAds();

		// See if we have any banner ads to show on the content page
		LinearLayout bannerLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, bannerLayout, AdConfig.Placement.CONTENT);
	}
	
	@Override
	// Save any state for resume
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);

		if(bundle != null)
		{
			// The same key is read in onCreate and onRestoreInstanceState.
			bundle.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null)
		{
			// A bundle without the key restores captions as shown.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
		
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
