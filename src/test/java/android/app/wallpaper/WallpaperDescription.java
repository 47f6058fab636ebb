/*
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures. The SDK 35 framework jar lacks it, and without it WallpaperManager can't be
 * loaded under Robolectric. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Declares no fields or methods; the type name is all it provides.
 */
public final class WallpaperDescription {
}
