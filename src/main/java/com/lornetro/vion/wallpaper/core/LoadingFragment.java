/*
 * Fragment that shows a spinner layout while wallpapers load, and keeps a reference to the spinner
 * once the view exists.
 */
package com.lornetro.vion.wallpaper.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lornetro.vion.R;

/**
 * Loading layout fragment
 * Shows when wallpapers are loading
 */
public final class LoadingFragment extends Fragment {
    ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and not attached; the fragment manager adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_wallpaper_loading, null, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressSpinner);
    }
}
