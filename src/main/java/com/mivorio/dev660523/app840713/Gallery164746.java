/*
 * Shows the bundled photo assets as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers set-as-wallpaper and share on long press. onCreate sizes the thumbnails from
 * the display and wires a PhotoGridAdapter whose view holders report taps to openPhotoDetail and
 * build context menus whose item id is the adapter position. onContextItemSelected routes by menu
 * group; the wallpaper route may wait for the storage permission and then resumes through
 * onRequestPermissionsResult using the stored selectedItemId. applyWallpaper exports the asset to
 * public storage and hands it to an ATTACH_DATA chooser, falling back to WallpaperManager.
 * wallpaperPending links the direct setStream paths to the WALLPAPER_CHANGED receiver registered
 * in onCreate and removed in onDestroy.
 */
package com.mivorio.dev660523.app840713;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery164746 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static, so PhotoViewHolder reads it without an activity reference; it decides whether the
     * share entry is added and whether holders get a context menu listener at all.
     */
    private static boolean shareEnabled=true;
    /**
     * Evaluated once when the class loads: false when ShareIntents reports wallpaper as
     * unsupported, true otherwise. It gates the context menu entry, the group 1 handler and every
     * branch of applyWallpaper.
     */
    private static boolean wallpaperEnabled=(ShareIntents.isWallpaperUnsupported()?false:true);
    /**
     * One checker shared by every instance of this activity because the field is static.
     */
    private static MivorioActivity.AdNetworkChecker adNetworkChecker=new MivorioActivity.AdNetworkChecker();
    /**
     * -1 marks the theme as not yet resolved; onCreate asks MenuHandler only while it still holds
     * -1.
     */
    int themeId=-1;
    

    // Special member method to check if ads should be shown
    @Override
    protected final boolean isAdsEnabled() {
        // The ad decision is delegated entirely to the shared checker, passing this activity and
        // the key "none".
        return adNetworkChecker.isEnabled(this, "none");
    }
    // End special member block
    

    // Special member method block
    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    // End special member block
    

    // Special member method to return the title
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery164746_activity_title);
    }
    // End special member block
    

    // Special member method to apply the content layout
    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }
    // End special member block
    
    PhotoGridAdapter adapter;
    /**
     * Stays null when the layout has no view with id recycler, since onCreate only assigns it and
     * the adapter inside that check.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registration happens on every onCreate because onDestroy unregisters without any
            // check, so the two calls must stay paired.
            IntentFilter intentFilter=new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
            this.registerReceiver(wallpaperReceiver, intentFilter);
            
            // Only a theme not yet resolved is looked up, so a value already set on this instance
            // is kept.
            if(themeId==-1)
                this.themeId=MenuHandler.getThemeId(this);
            this.initActivity();
            
            recyclerView=(RecyclerView)findViewById(R.id.recycler);
            if(recyclerView!=null) {
                // The side is a third of the shorter screen dimension, then the column count is
                // rounded up and the side shrunk to fill the width exactly. Portrait 1080x1920:
                // min(360, 640)=360, 1080/360=3 columns, side stays 360. Landscape 1920x1080:
                // min(640, 360)=360, 1920/360=5 but 5<5.33 so 6 columns, side 1920/6=320.
                Display display=((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                thumbSize=Math.min((display.getWidth()/3), (display.getHeight()/3));
                columnCount=display.getWidth()/thumbSize;
                // Round the column count up when the width is not an exact multiple
                if(columnCount<1.0*display.getWidth()/thumbSize) {
                    columnCount++;
                }
                thumbSize=display.getWidth()/columnCount;
                recyclerView.setHasFixedSize(true);
                // layoutType starts at the grid value and nothing here reassigns it, so the grid
                // case runs with columnCount spans; list and any unknown value fall back to a
                // single-column LinearLayoutManager.
                switch(layoutType) {
                    case PHOTO_GRID_LAYOUT_LIST:
                        layoutManager=new LinearLayoutManager(this);
                        break;
                    case PHOTO_GRID_LAYOUT_GRID:
                        layoutManager=new GridLayoutManager(this, columnCount);
                        break;
                    default:
                        layoutManager=new LinearLayoutManager(this);
                }
                recyclerView.setLayoutManager(layoutManager);
                // The activity is passed as the PhotoClickListener, so taps on any holder come
                // back to openPhotoDetail.
                adapter=new PhotoGridAdapter(this, thumbSize, this);
                
                // Spacing is only added in grid mode, matching the layout manager choice above.
                if(layoutType==PHOTO_GRID_LAYOUT_GRID) {
                    RecyclerView.ItemDecoration itemDecoration=new GridSpacingDecoration(this, 4.0f);
                    recyclerView.addItemDecoration(itemDecoration);
                }
                
                recyclerView.setAdapter(adapter);
            }
            
            
            // Content-area ads are loaded here and again in refreshAds, in both cases into the
            // contentAdLayout view.
            AdHelper.loadAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }
        
        /**
         * Shows the success toast only while wallpaperPending is set, then clears it so later
         * wallpaper changes from elsewhere stay silent. Only the direct setStream paths in
         * applyWallpaper set the flag; the ATTACH_DATA chooser path never does, so that path gets
         * no toast from here.
         */
        private final class WallpaperChangeReceiver extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if(wallpaperPending) {
                    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                    wallpaperPending=false;
                }
            }
        }
        
        /**
         * Created as a field initializer, so it already exists when onCreate registers it.
         */
        private final BroadcastReceiver wallpaperReceiver=new WallpaperChangeReceiver();
        
        /**
         * Both sizes are zero until onCreate computes them from the display; thumbSize is then
         * handed to the adapter.
         */
        private int thumbSize=0;
        private int columnCount=0;
        
        /**
         * Selects the layout manager in onCreate; the two constants below are its only handled
         * values.
         */
        private int layoutType=PHOTO_GRID_LAYOUT_GRID;
        private static final int PHOTO_GRID_LAYOUT_LIST=0;
        private static final int PHOTO_GRID_LAYOUT_GRID=1;
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Matches the registerReceiver call in onCreate.
            this.unregisterReceiver(this.wallpaperReceiver);
        }
        
        @Override
        protected void onStart() {
            super.onStart();
        }
        
        @Override
        protected void onStop() {
            super.onStop();
        }
        
        @Override
        protected void onPause() {
            super.onPause();
        }
        
        @Override
        protected void onResume() {
            super.onResume();
        }
        
        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }
        
        @Override
        public final void refreshAds() {
            // The superclass refresh runs first, then the content-area ads are reloaded the same
            // way onCreate loads them.
            super.refreshAds();
            
            //Now this refresh the ads in the content area.
            AdHelper.loadAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }
        
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
        }
        
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }
        
        /**
         * The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu and
         * the group id names the action: 1 sets wallpaper, 3 shares, 2 is consumed with no action,
         * and Menu.NONE or any other group goes to the superclass.
         */
        public boolean onContextItemSelected(MenuItem item) {
            int currentId=item.getItemId();
            // An item id of RecyclerView.NO_POSITION was taken from getAdapterPosition when the
            // menu was built. No photo can be resolved from it, so handling falls back to the
            // superclass.
            if(currentId==RecyclerView.NO_POSITION)
                return super.onContextItemSelected(item);
            switch(item.getGroupId()) {
                case Menu.NONE:
                    return super.onContextItemSelected(item);
                case 1:
                    //Set as wallpaper
                    if(wallpaperEnabled) {
                        // Both values are stored before the permission request because the answer
                        // arrives later in onRequestPermissionsResult, which reads selectedItemId
                        // to know which photo to apply.
                        pendingRequestCode=REQUEST_CODE_WRITE_STORAGE;
                        selectedItemId=currentId;
                        // When the permission is already granted the wallpaper is applied at once;
                        // otherwise the request is made, with or without the explanation dialog
                        // first.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                
                                String message=this.getString(R.string.file_save_permission_request);
                                // One listener serves both buttons; only the positive button
                                // requests the permission, so cancelling drops the request and no
                                // wallpaper is applied.
                                DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if(which==DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery164746.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingRequestCode);
                                        }
                                    }
                                
                                };
                                
                                new android.support.v7.app.AlertDialog.Builder(this)
                                                .setMessage(message)
                                                .setPositiveButton(android.R.string.ok, listener)
                                                .setNegativeButton(android.R.string.cancel, listener)
                                                .create()
                                                .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_CODE_WRITE_STORAGE);
                            }
                        } else {
                            applyWallpaper(selectedItemId);
                        }
                    }
                    // Returns true even when wallpaper is disabled or the permission is still
                    // pending, so the menu event is always consumed here.
                    return true;
                case 2:
                    return true;
                case 3:
                    //Share
                    if(shareEnabled) {
                        Intent shareIntent=null;
                        if(shareEnabled) {
                            shareIntent=new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // The share Uri is the asset path from getPhotoPath appended to the
                            // app's content provider authority, so a receiving app reads the photo
                            // straight from the bundled asset without any export step.
                            String packagePath=getPhotoPath(currentId);
                            // An empty path means the photo_files entry for this position is
                            // empty; shareIntent is cleared and nothing is started.
                            if(packagePath!="") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app840713.provider.FileAssetProvider/"+packagePath));
                                shareIntent=Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            } else {
                                shareIntent=null;
                            }
                        }
                        if(shareIntent!=null)
                            startActivity(shareIntent);
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        
        /**
         * Holds the code the explanation dialog passes to requestPermissions, set just before the
         * dialog is shown.
         */
        int pendingRequestCode;
        private int selectedItemId;
        
        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String permissions[], int[] grantResults) {
            switch (requestCode) {
                // Empty result arrays mean the request was cancelled; a denial or cancellation
                // leaves the wallpaper unapplied with no message. Codes other than this one go to
                // the superclass.
                case REQUEST_CODE_WRITE_STORAGE: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                
                        // permission was granted
                        applyWallpaper(selectedItemId);
                        
                
                    }
                
                } break;
                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
        
        private int lastIndex=-1;
        /**
         * contextId indexes photo_files directly, while positions come from the adapter's
         * photo_index_files array, so the two arrays must list photos in the same order and be at
         * least as long. An empty entry yields an empty path, which every caller treats as no
         * photo.
         */
        private String getPhotoPath(int contextId){
            String photoPath="";
            
            String[] photoPaths=getResources().getStringArray(R.array.Gallery164746_photo_files);
            if(!"".equals(photoPaths[contextId]))
                photoPath="Gallery164746/gallery_840713_660523_164746/"+photoPaths[contextId];
            
            
            return photoPath;
        }
        
        /**
         * Set just before a direct WallpaperManager.setStream and cleared on failure or by the
         * receiver once the change broadcast arrives.
         */
        private boolean wallpaperPending=false;
        /**
         * Devices at GINGERBREAD or later, or where WallpaperHelper asks for it, export the photo
         * and offer it through an ATTACH_DATA chooser; older devices set the wallpaper directly
         * from the asset stream. Nothing happens when the photo path is empty.
         */
        private void applyWallpaper(int contextId) {
            if(wallpaperEnabled) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD||WallpaperHelper.useAttachDataIntent()) {
                    if(wallpaperEnabled) {
                        String photoPath=getPhotoPath(contextId);
                        if(photoPath!="") {
                            // The path is non-empty here, so exportPhotoUri returns a file Uri
                            // whose path is the exported file on external storage.
                            Uri uri=exportPhotoUri(contextId, wallpaperEnabled);
                            File exportedFile=new File(uri.getPath());
                            String realPath=exportedFile.getAbsolutePath();
                            ContentResolver cr=getContentResolver();
                            // Looks for an existing MediaStore image row whose DATA column equals
                            // the exported file path, fetching only its _ID.
                            Cursor cur=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {android.provider.MediaStore.Images.Media._ID },
                                            MediaStore.Images.Media.DATA+"=? ",
                                            new String[]{realPath}, null);
                            Uri newUri=null;
                            // An existing row is reused by appending its id to the images
                            // collection Uri; an id of 42 gives that collection Uri followed by
                            // /42.
                            if (cur != null && cur.moveToFirst()) {
                                int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                                newUri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            } else if(exportedFile.exists()) {
                                ContentValues values=new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, realPath);
                                newUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                                      values);
                            }
                            if(cur!=null)
                                cur.close();
                            // Without a MediaStore Uri there is nothing to hand to the chooser, so
                            // the failure toast is shown instead.
                            if(newUri!=null) {
                                Intent intent=new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(newUri, "image/*");
                                
                                intent.putExtra("mimeType", "image/*");
                                // The read and write grants let whichever app the user picks open
                                // the MediaStore item.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooser=Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
                                try {
                                    startActivity(chooser);
                                } catch(ActivityNotFoundException exception) {
                                    // When no app handles ATTACH_DATA, WallpaperHelper's own
                                    // fallback is preferred; only without one is the wallpaper set
                                    // directly from the asset stream.
                                    if(WallpaperHelper.hasFallback()) {
                                        WallpaperHelper.showFallback(this);
                                    } else {
                                        try {
                                            if(wallpaperEnabled) {
                                                String path=getPhotoPath(contextId);
                        
                                                if(path!="") {
                                                    try {
                                                        // The flag goes up before setStream so the receiver
                                                        // can pair the resulting broadcast with this
                                                        // request, and it drops again on IOException so no
                                                        // success toast follows the failure toast.
                                                        this.wallpaperPending=true;
                                                        InputStream is=getResources().getAssets().open(path);
                                                        WallpaperManager wm=WallpaperManager.getInstance(this);
                                                        try {
                                                            wm.setStream(is);
                                                        } finally {
                                                            // The asset stream is closed in the finally block
                                                            // whether setStream succeeds or throws.
                                                            is.close();
                                                        }
                                                    } catch(IOException exception2) {
                                                        this.wallpaperPending=false;
                                                        Toast toast=Toast.makeText(Gallery164746.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                        toast.show();
                                                    }
                                                }
                                            }
                                        } catch(NullPointerException npe) {
                                            // Ignored
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(Gallery164746.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    // Direct path for older devices that do not use the attach-data route, working
                    // the same way as the fallback above.
                    if(wallpaperEnabled) {
                        String path=getPhotoPath(contextId);
                    
                        if(path!="") {
                            try {
                                this.wallpaperPending=true;
                                InputStream is=getResources().getAssets().open(path);
                                WallpaperManager wm=WallpaperManager.getInstance(this);
                                try {
                                    wm.setStream(is);
                                } finally {
                                    is.close();
                                }
                            } catch(IOException exception2) {
                                this.wallpaperPending=false;
                                Toast toast=Toast.makeText(Gallery164746.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Copies a file from an asset to a file on the local file system.
         * 
         * @param afd description of the asset to be copied.
         * @param outputFile the file to write on the local file system.
         * @throws IOException thrown if copy fails.
         */
        private static void copyAsset(AssetFileDescriptor afd, File outputFile)
            throws IOException {
        
            // Reads the asset in 8192-byte chunks until read returns -1, writing only the len
            // bytes actually read each time. Any IOException is printed and rethrown, so the
            // caller decides what to do with the partial file.
            final int BUFFER_SIZE = 8192;
        
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(afd.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(outputFile));
                byte[] buf = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            } finally {
                // The input stream is closed before the output stream; a close failure is also
                // printed and rethrown.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    throw ioe;
                }
            }
        }
        
        /**
         * Copies the photo asset into the public pictures folder under a
         * unique file name and returns the local Uri of that file.
         * 
         * @return Local Uri of the copied file. Returns null if the photo has
         *         no path.
         */
        private Uri exportPhotoUri(int contextId, boolean isWallpaper) {
            // The name starts as "wallpaper" with ".jpg"; in wallpaper mode the extension is taken
            // from the asset's last path segment when it has a dot. For an asset named beach.png
            // this gives wallpaper.png, or wallpaper1.png if that file already exists.
            String photoPath=getPhotoPath(contextId);
            String title="wallpaper";
            String ext=".jpg";
            if(photoPath!="") {
                Uri exportedUri=null;
                Uri photoUri = Uri.parse(photoPath);
                if(photoUri!=null) {
                    File file = null;
                    // The relative asset path is parsed as a Uri only to pull out its file name as
                    // the last path segment.
                    String path=photoUri.getLastPathSegment();
                    if(path!=null && path.lastIndexOf(".")>=0)
                        ext=path.substring(path.lastIndexOf("."));
                    if(isWallpaper){
                        if(path!=null && !"".equals(path) && path.lastIndexOf(".")>=0) {
                            ext=path.substring(path.lastIndexOf("."));
                        } else {
                            ext=".jpg";
                        }
                    } else if(path==null || "".equals(path)) {
                        title="image";
                        ext=".jpg";
                    } else {
                        title=path;
                    }
                    File dir;
                    // FROYO and later use the public Pictures directory; older versions build the
                    // same Pictures path under the external storage root. Both add one fixed
                    // subfolder, created with its parents if missing.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) {
                        dir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), java.io.File.separator+"MTB Downhill Wallpaper KZL");
                    }
                    else {
                        dir=new File(Environment.getExternalStorageDirectory()+java.io.File.separator+"Pictures"+java.io.File.separator+"MTB Downhill Wallpaper KZL");
                    }
                    if(!dir.exists())
                       dir.mkdirs();
                    String dirPath=dir.getAbsolutePath();
                    String fileUri=null;
                    if(dirPath!=null) {
                        // uniqueFileUri picks a name not yet taken in the folder, so an earlier
                        // export is never overwritten.
                        fileUri=uniqueFileUri(dirPath, title, ext);
                    }
                    if(fileUri!=null) {
                        exportedUri=Uri.parse(fileUri);
                        if(exportedUri!=null)
                            file=new File(exportedUri.getPath());
                    }
                    // On a copy failure the error is logged, the partial copy deleted and the Uri
                    // still returned, so callers must not assume the file exists. applyWallpaper
                    // checks this before inserting into MediaStore.
                    if (file != null) {
                        // Copy file to local file system.
                        try {
                            // openFd opens the asset by the same relative path getPhotoPath built.
                            AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                            copyAsset(afd, file);
                            //Broadcast to the media scanner that the file has changed
                            final Intent scanIntent=new android.content.Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportedUri);
                            this.sendBroadcast(scanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            file.delete();
                        }
                    }
                    return exportedUri;
                }
            }
            // Reached when the photo path is empty.
            return null;
        }
        
        private static String uniqueFileUri(String dirPath, String title, String ext) {
            // Check for old file.
            File file=null;
        
            String newTitle=title+ext;
            
            file = new File(dirPath, newTitle);
            
            int inc=0;
            while(file.exists()) {
                inc++;
                newTitle=title+inc+ext;
                file=new File(dirPath, newTitle);
            }
        
            return "file://"+dirPath+java.io.File.separator+newTitle;
        }
        
        /**
         * Passed to requestPermissions and matched again in onRequestPermissionsResult to
         * recognise the storage request.
         */
        private static final int REQUEST_CODE_WRITE_STORAGE=2;
        
        
        
    /**
     * The detail activity class is looked up by name at run time; if it cannot be loaded the tap
     * does nothing. The adapter position travels as the index_position extra, and CLEAR_TOP brings
     * back an existing instance of that screen instead of stacking another.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class clazz=Class.forName("com.mivorio.dev660523.app840713.Gallery164746_Content");
            Intent intent=new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch(ClassNotFoundException exception) {
            //Do nothing
        }
        
    }
    
    /**
     * Item count and thumbnail names come from the photo_index_files array, read once at
     * construction. Each bind turns a name into an asset path and asks the shared ImageCache for
     * the drawable, passing a ThumbnailLoader for when the cache does not return one.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        int fileArrayResId=R.array.Gallery164746_photo_index_files;
        String[] files;
        Resources resources;
        private int thumbSize;
        private PhotoClickListener listener;
        private final LayoutInflater inflater;
        
        /**
         * Obtained through ImageCache.getInstance, so thumbnails may be held across adapters
         * created from the same context.
         */
        private ImageCache imageCache=null;
        
        public PhotoGridAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            this.inflater=LayoutInflater.from(context);
            this.imageCache=ImageCache.getInstance(context);
            resources=context.getResources();
            files=resources.getStringArray(this.fileArrayResId);
            this.thumbSize=thumbSize;
            this.listener=listener;
        }
        @Override
        public final int getItemCount() {
            return files.length;
        }
    
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder gets the same thumbSize and listener, so all cells are equal squares
            // and report taps to one place.
            View itemView=LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.index_grid_entry, parent, false);
            
            return new PhotoViewHolder(itemView, thumbSize, listener);
        }
    
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
            PhotoViewHolder holder=(PhotoViewHolder)_holder;
    
            if (holder != null && holder.thumbnail!=null) {
                // Same asset folder prefix as getPhotoPath, but filled from photo_index_files, so
                // the thumbnails can be different files from the photos that are shared or set as
                // wallpaper.
                String path="Gallery164746/gallery_840713_660523_164746/" +files[position];
                ThumbnailLoader loader=new ThumbnailLoader(holder.thumbnail, path);
                // The path is stored as the view tag before the lookup; when the cache returns a
                // drawable at once it is shown and the tag cleared, otherwise the tag keeps the
                // path and the image is left to the loader handed to the cache.
                holder.thumbnail.setTag(path);
    
                BitmapDrawable value=imageCache.getDrawable(path, loader);
                if (value != null) {
                    holder.thumbnail.setImageDrawable(value);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    
    
        /**
         * Reports taps through the listener and builds the long-press menu; the adapter position
         * at event time identifies the photo in both cases.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail=null;
    
            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener=listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two entries would
                // appear.
                if(Gallery164746.wallpaperEnabled||Gallery164746.shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail=(ImageView)itemView.findViewById(R.id.thumbnail);
                if(thumbnail!=null) {
                    // Both width and height are the thumbnail side in pixels, so every thumbnail is
                    // square.
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }
    
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it reflects the adapter's current
                    // order rather than the position at bind time.
                    int position=getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The adapter position becomes the menu item id and groups 1 and 3 select
                // wallpaper and share, matching the switch in onContextItemSelected; a NO_POSITION
                // id is sent to the superclass there.
                int contextId=getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery164746.wallpaperEnabled)
                    menu.add(1, contextId, 0, R.string.photo_context_menu_wallpaper);
                if(Gallery164746.shareEnabled)
                    menu.add(3, contextId, 0, R.string.photo_context_menu_share);
            }
        }
    }
    
    // Special member method block
    @Override
    protected final boolean isBackEnabled()
    {
        // Always false for this screen.
        return false;
    }
    // End special member block
    

    // Special member method block
    @Override
    protected final String getScreenName() {
        // Fixed name reported for this screen.
        return "Photo Index";
    }
    // End special member block
    }
