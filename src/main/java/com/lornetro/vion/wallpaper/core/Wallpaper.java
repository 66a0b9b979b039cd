package com.lornetro.vion.wallpaper.core;

import java.io.Serializable;

/**
 * Object to store wallpaper data
 */
public final class Wallpaper implements Serializable {
    /**
     * Any of these fields may be null when the key was absent in the JSON.
     */
    public String name;
    public String author;
    public String thumbUrl;
    public String url;
}
