package com.lornetro.vion.wallpaper.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object to store wallpaper category data
 */
public final class WallpaperCategory implements Serializable {
    /**
     * name is the literal "All" for the combined category that WallpaperParser adds.
     */
    public String name;
    public ArrayList<Wallpaper> wallpapers;
}
