package com.lornetro.vion.util.flags;

/**
 * Class that holds the global A, B, C and D flags
 */

public final class FlagState {
    /**
     * flagA and flagD start false, flagB is false and flagC is true. All four are public and can
     * also be written directly, bypassing the setters.
     */
    public static boolean flagA;
    public static boolean flagB = false;
    public static boolean flagC = true;

    public static boolean getFlagD() {
        return flagD;
    }

    public static void setFromWallpaperIntent(boolean flag) {
        flagD = flag;
        new StringBuilder().append(flagD);
    }

    public static boolean flagD;

    public static boolean isWallpaperOpen() {
        return flagA;
    }

    public static void setWallpaperOpen(boolean flag) {
        flagA = flag;
        new StringBuilder().append(flagA);
    }
}
