package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the SDK 35
 * android-all jar lacks; without it WallpaperManager cannot load under the tests.
 */
public final class WallpaperDescription {
}
