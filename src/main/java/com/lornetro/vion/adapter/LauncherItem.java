package com.lornetro.vion.adapter;

/**
 * One launcher in the apply list: its title, icon and whether it is installed.
 */
public final class LauncherItem {
    public String title;
    public int iconRes;
    public boolean installed;

    /**
     * Stores the values as given; installed is whatever the caller found.
     */
    public LauncherItem(String title, int iconRes, boolean installed) {
        this.title = title;
        this.iconRes = iconRes;
        this.installed = installed;
    }
}
