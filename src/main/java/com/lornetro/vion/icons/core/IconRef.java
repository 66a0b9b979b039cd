package com.lornetro.vion.icons.core;

/**
 * Holds one drawable resource id.
 */
public final class IconRef {


    public int resId;

    public IconRef(int resId) {
        this.resId = resId;
    }

}
