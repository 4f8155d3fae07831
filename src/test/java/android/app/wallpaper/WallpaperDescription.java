package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which SDK 35 lacks; without
 * it WallpaperManager cannot load in the tests. Only its name is needed.
 */
public final class WallpaperDescription {
}
