package com.lornetro.vion.wallpaper.core;

/**
 * Options for wallpapers
 */

public final class WallpaperOptions {
    /**
     * FitMode to CROP or FIT Wallpaper
     */
    public enum FitMode {
        /**
         * CROP or FIT, the two ways a wallpaper can be placed.
         */
        CROP, FIT
    }
}
