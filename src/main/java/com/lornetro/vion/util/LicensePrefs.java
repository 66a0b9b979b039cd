package com.lornetro.vion.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class LicensePrefs {
    /**
     * The licence flag is stored in the "PREFERENCE" file, while the usage flag is stored in
     * "my_prefs", the same file ThemePrefs uses.
     */
    private static String licenseCheckKey = "license_check";
    private static String premiumRequestsKey = "premium_requests";
    private static String userEmailKey = "user_email";
    private static String usageKey = "pref_usage";
    /**
     * Usage is reported as enabled until a value is explicitly saved.
     */
    public final static Boolean defaultUsage = true;
    private static String mainPrefsName = "my_prefs";
    private static String licensePrefsName = "PREFERENCE";

    /**
     * Get the Preferences (Main)
     *
     * @param context To open Preferences
     * @return Opened Preferences
     */
    private static SharedPreferences getMainPrefs(Context context){
        return context.getSharedPreferences(mainPrefsName,
                0);
    }

    /**
     * Get the Preferences (License)
     *
     * @param context To open Preferences
     * @return Opened Preferences
     */
    private static SharedPreferences getLicensePrefs(Context context){
        return context.getSharedPreferences(licensePrefsName,
                0);
    }

    /**
     * Get If the app is licensed
     *
     * @param context Context to open Preferences
     * @return If the app is licensed
     */
    public static Boolean isLicensed(Context context) {
        // Reports false until setLicensed has stored a value.
        return getLicensePrefs(context).getBoolean(licenseCheckKey, false);
    }

    /**
     * Set License to status
     *
     * @param context Context to open Preferences
     * @param status Status to set
     */
    public static void setLicensed(Context context, Boolean status) {
        // apply writes asynchronously, so a read right after this call in the same process sees
        // the new value, but the write to disk may still be pending.
        getLicensePrefs(context).edit().putBoolean(licenseCheckKey, status).apply();
    }

    /**
     * Get If the Usage Preference is Enabled
     *
     * @param context Context to open Preferences
     * @return If Usage is enabled
     */
    public static Boolean getUsageEnabled(Context context) {
        // Falls back to defaultUsage, which is true, when no value has been stored.
        return getMainPrefs(context).getBoolean(usageKey, defaultUsage);
    }

    /**
     * Set the Usage Preference To Status
     *
     * @param context Context to open Preferences
     * @param status Status to Set
     */
    public static void setUsageEnabled(Context context, Boolean status) {
        getMainPrefs(context).edit().putBoolean(usageKey, status).apply();
    }
}
