/*
 * Shows a grid of wallpapers passed in through the fragment arguments. onCreate reads the list,
 * and onViewCreated builds the RecyclerView with a column count from resources. The view also gets
 * a WallListAdapter whose click listener is this fragment. A tap stops pending image loads and
 * opens WallpaperFullActivity with the tapped wallpaper as an extra.
 */
package com.lornetro.vion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornetro.vion.AnalyticsTracker;
import com.lornetro.vion.R;
import com.lornetro.vion.WallpaperFullActivity;
import com.lornetro.vion.adapter.WallClickListener;
import com.lornetro.vion.adapter.WallListAdapter;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.wallpaper.core.Wallpaper;

import java.util.ArrayList;

public final class WallpaperListFragment extends Fragment implements WallClickListener {

    RecyclerView recyclerView;
    /**
     * Read from the arguments in onCreate. The adapter and the click handler index this same list.
     */
    private ArrayList<Wallpaper> wallpapers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wall_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and hold a Serializable list under "WallpaperFrag_data". The
        // cast to ArrayList<Wallpaper> is unchecked.
        wallpapers = (ArrayList<Wallpaper>) getArguments().getSerializable("WallpaperFrag_data");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        // The column count comes from an integer resource, so it can vary between resource
        // configurations.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.column_count_wallpaper));
        recyclerView.setLayoutManager(gridLayoutManager);

        WallListAdapter adapter = new WallListAdapter(getActivity(), wallpapers);
        // Registering this fragment as the listener sends card taps to onWallClick with the
        // adapter position.
        adapter.listener = this;

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        String SCREEN_NAME = "wallpaper";
        if (LicensePrefs.getUsageEnabled(getActivity())) {
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).setScreenName(SCREEN_NAME);
        }
    }

    @Override
    public void onWallClick(int position) {
        // Stop pending image loads before opening the full-size wallpaper
        ImageLoader.getInstance().stop();
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        // The position is an index into wallpapers, the same list the adapter was built from.
        intent.putExtra("wallpaper_activity_data", wallpapers.get(position));
        startActivity(intent);
    }
}
