/*
 * Shows a four-column grid of icons whose drawable ids arrive as a serialized ArrayList under the
 * "IconsGrid" argument. A tap checks the process-wide IconPickingMode flag. When the flag is set,
 * the drawable goes to ShortcutHelper and nothing else happens. Otherwise the name is taken from
 * ThemeApp's icon database, falling back to the resource entry name, and the icon and its name are
 * shown in a dialog styled by the stored theme.
 */
package com.lornetro.vion.fragment.icons.grid;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lornetro.vion.R;
import com.lornetro.vion.ThemeApp;
import com.lornetro.vion.adapter.IconsAdapter;
import com.lornetro.vion.adapter.WallClickListener;
import com.lornetro.vion.flags.IconPickingMode;
import com.lornetro.vion.icons.core.IconRef;
import com.lornetro.vion.icons.core.ShortcutHelper;
import com.lornetro.vion.util.ThemePrefs;

import java.util.ArrayList;

/**
 * Grid of the drawable ids in the "IconsGrid" argument. A tap returns the icon in picking mode,
 * otherwise shows it with its name.
 */
public final class IconsGridFragment extends Fragment implements WallClickListener {
    private IconsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new IconsAdapter(getActivity());
        // A missing argument gives null and an empty grid, but getArguments must itself be
        // non-null, so the fragment has to be created with arguments.
        ArrayList<Integer> iconIds = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
        if (iconIds != null) {
            for (Integer iconId : iconIds) {
                adapter.icons.add(new IconRef(iconId));
            }
        }
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWallClick(int position) {
        int resId = adapter.icons.get(position).resId;
        //Picking mode returns the icon to the launcher that asked for it
        if (IconPickingMode.enabled) {
            ShortcutHelper.returnShortcut(getActivity(), resId);
            return;
        }
        //The name comes from the icon database, else from the drawable
        String name = getResources().getResourceEntryName(resId);
        Cursor cursor = ThemeApp.database.queryByIcon(resId);
        // Only a non-empty result replaces the fallback, and the cursor is closed in either case.
        if (cursor.getCount() > 0) {
            name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        }
        cursor.close();
        // A stored theme of 0 picks the light dialog; any other value picks dark.
        MaterialDialog iconDialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_icon, false)
                .theme(ThemePrefs.getTheme(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK)
                .positiveText("Close")
                .build();
        ((ImageView) iconDialog.getCustomView().findViewById(R.id.icon)).setImageResource(resId);
        ((TextView) iconDialog.getCustomView().findViewById(R.id.icon_name)).setText(name);
        iconDialog.show();
    }
}
