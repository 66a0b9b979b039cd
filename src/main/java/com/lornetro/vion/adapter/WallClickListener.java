/*
 * Callback that receives the list position of a tapped wallpaper row.
 */
package com.lornetro.vion.adapter;

public interface WallClickListener {
    void onWallClick(int position);
}
