package com.lornetro.vion.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtil {
    /**
     * Convert Device Independent Pixels to Actual Pixels
     *
     * @param context Context to Get Screen Resolution
     * @param sizeInDp Size In Device Independent Pixels
     * @return Actual Pixels
     */
    public static int dpToPx(Context context, int sizeInDp){
        // Scale is based on the density bucket, as Android's own dp are. For example, densityDpi
        // 320 over 160 gives 2.0, so 16dp becomes 32px.
        float scale = (float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        int dpAsPixels = Math.round(scale * sizeInDp);
        return dpAsPixels;
    }
}
