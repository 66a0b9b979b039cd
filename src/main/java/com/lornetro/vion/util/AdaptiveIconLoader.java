package com.lornetro.vion.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws an app's icon, adaptive or not (API 26 and up), into a bitmap
 */
public final class AdaptiveIconLoader {
    //Size used when the icon has no size of its own
    private static final int ICON_SIZE = 192;

    /**
     * @return The icon bitmap, or null if the package is not installed
     */
    public static Bitmap getIconBitmap(PackageManager packageManager, String packageName) {
        Drawable icon;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // A plain bitmap icon is returned as it is, without redrawing.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Adaptive and vector icons may report -1 here; then 192 is used, e.g. a 192 by 192
        // bitmap.
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : ICON_SIZE;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable draws at size zero.
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
