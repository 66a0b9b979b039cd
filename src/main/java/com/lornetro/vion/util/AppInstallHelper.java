/*
 * Reports whether a package is installed as a localized string, and launches one fixed activity of
 * another app followed by a hint toast. Both methods first store the passed context in the shared
 * static field and read everything through it.
 */
package com.lornetro.vion.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lornetro.vion.R;

import packageinfo.PackageInfos;

public final class AppInstallHelper {
    /**
     * Holds whichever context was passed by the most recent call to either method.
     */
    public static Context appContext; // Context to get resources

    /**
     * Get Install Status
     *
     * @param context Context To get resources
     * @param packageName Package name to check for install
     * @return If App is Installed
     */
    public static String getInstallStatus(Context context, String packageName) {
        appContext = context;
        PackageManager packageManager = appContext.getPackageManager();
        if (packageManager != null) {
            try {
                // Only whether the lookup succeeds matters; its result is discarded, and a missing
                // package shows up as the exception.
                PackageInfos.getPackageInfo(packageManager, packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                return appContext.getResources().getString(R.string.not_installed);
            }
        }
        return appContext.getResources().getString(R.string.installed);
    }

    /**
     * Launch TSF Shell directly
     */
    public static void launchTsfShell(Context context) {
        appContext = context;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Targets an explicit component, so the start fails with ActivityNotFoundException when
        // that app is absent.
        intent.setComponent(new ComponentName("com.tsf.shell", "com.tsf.shell.ShellActivity"));
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the launch succeeded, queuing the same long hint toast twice.
        for (int n = 0; n < 2; ++n) {
            Toast.makeText(appContext, appContext.getString(R.string.applytsftoast), Toast.LENGTH_LONG).show();
        }
    }
}
