package com.lornetro.vion.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lornetro.vion.R;

/**
 * Basic class to set theme
 */
public final class ThemePrefs {
    /**
     * Same preference file as LicensePrefs' main preferences, so keys there must not clash with
     * this one.
     */
    private static String themeKey = "app_theme";
    private static String prefsName = "my_prefs";
    private static int currentTheme;

    /**
     * Get Theme from Preferences
     * @param context To open Preferences
     * @return Saved Theme
     */
    public static int getTheme(Context context){
        SharedPreferences preferences = getPrefs(context);
        // Defaults to 0, the light theme, when nothing has been saved.
        return preferences.getInt(themeKey, 0);
    }

    /**
     * Save Theme to Preferences
     * @param context To open Preferences
     * @param theme Theme to be saved
     */
    public static void saveTheme(Activity context, int theme){
        SharedPreferences preferences = getPrefs(context);
        preferences.edit().putInt(themeKey, theme).apply();
    }

    /**
     * Get the Preferences
     * @param context To open Preferences
     * @return Opened Preferences
     */
    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences(prefsName,
                0);
    }

    /**
     * Apply Theme based on current theme mode
     * @param context To apply context
     */
    public static void applyTheme(Context context){
        // Values other than 0 and 1 set no theme here, so the context keeps whatever theme it
        // already had.
        currentTheme = getTheme(context);
        if (currentTheme == 0) {
            context.setTheme(R.style.AppTheme);
        }
        if (currentTheme == 1) {
            context.setTheme(R.style.AppThemeDark);
        }
    }

    /**
     * Apply Theme based on current theme mode
     * @param context To apply context
     * @return Return If Dark Theme Was Applied
     */
    public static int applyThemeReturnDark(Context context){
        // Returns 1 only for saved theme 1; any other value falls back to the light theme and
        // returns 0.
        currentTheme = getTheme(context);
        int darkThemeApplied = 0;
        switch (currentTheme){
            case 0:
                context.setTheme(R.style.AppTheme);
                break;
            case 1:
                context.setTheme(R.style.AppThemeDark);
                darkThemeApplied = 1;
                break;
            default:
                context.setTheme(R.style.AppTheme);
                break;

        }
        return darkThemeApplied;
    }

    /**
     * Apply Muzei Theme based on current theme mode
     * @param context To apply context
     */
    public static void applyMuzeiTheme(Context context){
        // Any value other than 0 is treated as dark, and ThemeMode.themeMode is updated to match
        // the theme that was set.
        currentTheme = getTheme(context);
        if (currentTheme == 0) {
            context.setTheme(R.style.MuzeiTheme);
            ThemeMode.themeMode = 0;
        } else {
            context.setTheme(R.style.MuzeiThemeDark);
            ThemeMode.themeMode = 1;
        }
    }

    /**
     * Apply Full Screen Wallpaper Theme based on current theme mode
     * @param context To apply context
     */
    public static void applyWallpaperTheme(Context context){
        // As with the Muzei theme, anything except 0 selects the dark variant and records it in
        // ThemeMode.
        currentTheme = getTheme(context);
        if (currentTheme == 0) {
            context.setTheme(R.style.WallpaperFull);
            ThemeMode.themeMode = 0;
        } else {
            context.setTheme(R.style.WallpaperFullDark);
            ThemeMode.themeMode = 1;
        }
    }

}
