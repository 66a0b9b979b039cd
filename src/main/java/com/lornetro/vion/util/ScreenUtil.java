package com.lornetro.vion.util;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtil {

    /**
     * Get Folder Name for given density
     *
     * @param context Context to Get Density
     * @return Folder Name for Given Density
     */
    public static String getDensityFolder(Context context) {
        // Thresholds run from high to low, so each density maps to the largest bucket it reaches;
        // for example, 2.625 gives "xhdpi" and anything below 1.0 gives "ldpi".
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) return "xxxhdpi";
        if (density >= 3.0) return "xxhdpi";
        if (density >= 2.0) return "xhdpi";
        if (density >= 1.5) return "hdpi";
        if (density >= 1.0) return "mdpi";
        return "ldpi";
    }

    /**
     * Get Screen Size Name at Current DPI
     *
     * @param context Context to Get Screen Size
     * @return Screen Size
     */
    public static String getScreenSizeName(Context context){
        String screenSize;
        // Only the size bits of screenLayout are compared; a value outside the four known sizes
        // returns "undefined".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = "xlarge";
                break;
            default:
                screenSize = "undefined";
        }
        return screenSize;
    }



}
