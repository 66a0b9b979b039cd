package android.app.wallpaper;

/**
 * Test host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36
 * class in its methods, so WallpaperManager can't load on SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
