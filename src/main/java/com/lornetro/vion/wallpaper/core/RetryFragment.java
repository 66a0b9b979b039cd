/*
 * Retry screen shown when wallpapers fail to load. It shows an optional message from its
 * arguments. On click it either swaps in the wallpaper list from the shared category cache at
 * once, or triggers a reload and checks the cache again five seconds later, replacing itself with
 * a new list or a fresh retry screen.
 */
package com.lornetro.vion.wallpaper.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornetro.vion.R;
import com.lornetro.vion.ThemeApp;
import com.lornetro.vion.fragment.WallpaperListFragment;

import java.util.ArrayList;

/**
 * Retry layout fragment
 * Shows when wallpapers failed to load
 */
public final class RetryFragment extends Fragment implements View.OnClickListener {
    ProgressBar progressBar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wallpaper_retry, null, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = super.getArguments();
        TextView textView = (TextView) view.findViewById(R.id.text_retry);
        Button retryButton = (Button) view.findViewById(R.id.button_retry);
        progressBar = (ProgressBar) view.findViewById(R.id.progressSpinner);
        retryButton.setOnClickListener(this);
        // The message text is used only when arguments exist and carry a value under that key;
        // otherwise the layout's own text stays.
        if (arguments != null && arguments.get("") != null) {
            textView.setText(arguments.getString(""));
        }

    }

    @Override
    public final void onClick(View view) {
        // The spinner stays visible until this fragment is replaced, since nothing here hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        // Try again in case the loading failed the first time
        if (CategoryCache.categories != null) {
            Fragment fragment = new WallpaperListFragment();
            Bundle bundle = new Bundle();
            // Passes the first cached category's wallpapers; if the cache holds WallpaperParser
            // output with more than one category, that first entry is the combined "All" category.
            bundle.putSerializable("WallpaperFrag_data", CategoryCache.categories.get(0).wallpapers);
            fragment.setArguments(bundle);
            super.getFragmentManager().beginTransaction().replace(R.id.container, fragment, "wallpaper").commit();
        } else {
            ThemeApp.loadWallpapers();
            // The handler is bound to the current thread's looper, so the check runs on that
            // thread after a fixed 5000 ms without waiting on any signal from loadWallpapers.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing is replaced once the screen has been left during the wait; if only
                    // the app was left, the replacement shows on return
                    if (!isAdded()) {
                        return;
                    }
                    Fragment fragment = new WallpaperListFragment();
                    Bundle bundle = new Bundle();
                    ArrayList<WallpaperCategory> categories = CategoryCache.categories;
                    if (CategoryCache.categories == null){
                        // commitAllowingStateLoss lets the delayed replace go through even if the
                        // activity's state was already saved, where commit would throw.
                        getFragmentManager().beginTransaction().replace(R.id.container, new RetryFragment(), "retry").commitAllowingStateLoss();
                    } else {
                        bundle.putSerializable("WallpaperFrag_data", categories.get(0).wallpapers);
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container, fragment, "wallpaper").commitAllowingStateLoss();
                    }
                }
            }, 5000);
        }
    }
}
