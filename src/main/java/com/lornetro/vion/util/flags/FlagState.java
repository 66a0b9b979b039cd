package com.lornetro.vion.util.flags;

/**
 * Class that holds the global flags
 */

public final class FlagState {
    /**
     * wallpaperOpen and fromWallpaperIntent start false, flagB is false and flagC is true. All
     * four are public and can also be written directly, bypassing the setters.
     */
    public static boolean wallpaperOpen;
    public static boolean flagB = false;
    public static boolean flagC = true;

    public static boolean isFromWallpaperIntent() {
        return fromWallpaperIntent;
    }

    public static void setFromWallpaperIntent(boolean flag) {
        fromWallpaperIntent = flag;
    }

    public static boolean fromWallpaperIntent;

    public static boolean isWallpaperOpen() {
        return wallpaperOpen;
    }

    public static void setWallpaperOpen(boolean flag) {
        wallpaperOpen = flag;
    }
}
