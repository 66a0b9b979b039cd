/*
 * Holds one app entry for the icon request list: its label, package and activity names, its icon
 * bitmap, and a selected flag that starts false.
 */
package com.lornetro.vion.adapter;

import android.graphics.Bitmap;

public final class IconItem {
    public String name = null;
    public String packageName = null;
    public String activityName = null;
    public boolean selected = false;
    public Bitmap bitmap;

    public IconItem(String name, String packageName, String activityName, Bitmap bitmap) {
        this.name = name;
        this.packageName = packageName;
        this.activityName = activityName;
        this.bitmap = bitmap;
        this.selected = false;
    }
}
