package com.lornetro.vion.wallpaper.core;

/**
 * Wallpaper size limits
 */
public final class WallpaperLimits {
    /**
     * Both limits start at 0 until some other code assigns them.
     */
    public static int height = 0;
    public static int width = 0;
}
