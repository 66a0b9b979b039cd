package com.lornetro.vion.util;

import android.content.Context;

public final class DensityUtil {
    /**
     * Convert Device Independent Pixels to Actual Pixels
     *
     * @param context Context to Get Screen Resolution
     * @param sizeInDp Size In Device Independent Pixels
     * @return Actual Pixels
     */
    public static int dpToPx(Context context, int sizeInDp){
        // Scale is the density bucket's factor, as Android's own dp use. For example, densityDpi
        // 320 gives 2.0, so 16dp becomes 32px.
        float scale = context.getResources().getDisplayMetrics().density;
        int dpAsPixels = Math.round(scale * sizeInDp);
        return dpAsPixels;
    }
}
