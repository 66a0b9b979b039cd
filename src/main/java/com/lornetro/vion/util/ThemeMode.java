package com.lornetro.vion.util;

/**
 * Holds the currently applied theme mode (0 light, 1 dark)
 */
public final class ThemeMode {
    /**
     * Written by ThemePrefs.applyMuzeiTheme and applyWallpaperTheme, not by applyTheme or
     * applyThemeReturnDark.
     */
    public static int themeMode = 0;
}
