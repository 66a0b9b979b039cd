package com.lornetro.vion.wallpaper.core;

import java.util.ArrayList;

/**
 * This class caches wallpapers categories whenever available
 */
public final class CategoryCache {
    /**
     * Null until a load succeeds; RetryFragment treats null as "not loaded yet".
     */
    public static ArrayList<WallpaperCategory> categories;
}
