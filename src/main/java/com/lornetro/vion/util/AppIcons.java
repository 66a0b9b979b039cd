package com.lornetro.vion.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

/**
 * This class gets the app icon for any installed Package
 */

public final class AppIcons {

    /**
     * This method takes the installed package as input and returns its icon Bitmap
     * @param pckManager package manager for ApplicationIcon
     * @param pckName Package Name to get icon from
     * @return Icon Bitmap if the app is installed else, a null Bitmap will be returned
     */
    public static Bitmap getAppIcon(PackageManager pckManager, String pckName){
        Bitmap returnBitmap = null;
        // API 26 and above go through AdaptiveIconLoader; the cast to BitmapDrawable in the other
        // branch is only attempted below 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Load the icon through the adaptive icon loader on Android O and above
            returnBitmap = AdaptiveIconLoader.getIconBitmap(pckManager, pckName);
        } else try {
            // No need for adaptive method to get icon, use typical method
            returnBitmap = ((BitmapDrawable) pckManager.getApplicationIcon(pckName)).getBitmap();
        } catch (Exception e) {
            // Error in getting icon, the return bitmap stays null
            e.printStackTrace();
        }
        // Return the bitmap from method
        return returnBitmap;
    }
}
