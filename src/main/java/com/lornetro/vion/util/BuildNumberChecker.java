package com.lornetro.vion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import packageinfo.PackageInfos;

/**
 * This class will check for build number update
 */

public final class BuildNumberChecker {

    private static Context appContext; // Context of the app

    /**
     * Check If Saved Build Number is older than the Installed app Build number and store the new one
     * @param context Context to Get PackageManager
     * @param settings Saved Settings to Check Build Number
     * @return 0 if the Build Number was updated, 1 otherwise
     */
    public static int checkAndUpdateBuildNumber(Context context, SharedPreferences settings){
        // Returns 0 only when the installed versionCode is greater than the stored one, and then
        // stores the new value.
        appContext = context;
        int outDated = 0;
        // Defaults to 1, so a first run with versionCode 1 counts as not updated and returns 1.
        int sharedVal = settings.getInt("Build Number", 1);
        int actualVal = 0;
        PackageManager packageManager = appContext.getPackageManager();
        if (packageManager != null) {
            // If the package lookup fails, actualVal stays 0, which is never greater than the
            // stored value, so the method returns 1.
            try {
                actualVal = PackageInfos.getPackageInfo(packageManager, appContext.getPackageName(), 0).versionCode;
            } catch (
                    PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (actualVal > sharedVal){
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("Build Number", actualVal);
            // commit writes synchronously, so the new number is saved before this method returns.
            editor.commit();
            outDated = 0;
        }
        else{
            outDated = 1;

        }
        return outDated;
    }
}
