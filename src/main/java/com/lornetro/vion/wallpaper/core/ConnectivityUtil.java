/*
 * Returns true only when a connectivity service exists, an active network exists and that network
 * reports connected; a missing service or no active network gives false.
 */
package com.lornetro.vion.wallpaper.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection
 */
public final class ConnectivityUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
