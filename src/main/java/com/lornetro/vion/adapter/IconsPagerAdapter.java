/*
 * Supplies the icon tabs of a ViewPager. Each page is an IconsGridFragment that receives one icon
 * pack from IconPacks as a serializable argument. The integer resource newicons, read once in the
 * constructor, picks the layout. A value of 0 gives seven tabs, with the new icons first. Any
 * other value drops that tab and shifts the remaining six packs and their titles down by one.
 * getItem, getCount and getPageTitle must agree on this mapping.
 */
package com.lornetro.vion.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lornetro.vion.R;
import com.lornetro.vion.fragment.icons.grid.IconsGridFragment;
import com.lornetro.vion.icons.core.IconPacks;

public final class IconsPagerAdapter extends FragmentPagerAdapter {
    Context context;
    /**
     * Read once from resources at construction. 0 enables the leading new-icons tab, and any other
     * value hides it.
     */
    int newIconsType;
    /**
     * The manager is handed to the superclass and also kept here.
     */
    FragmentManager fragmentManager;

    public IconsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        newIconsType = this.context.getResources().getInteger(R.integer.newicons);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        // With newicons 0, index 1 maps to appIcons. Otherwise index 0 maps to appIcons, so every
        // pack moves one tab left.
        if (newIconsType == 0) {
            switch (i) {
                case 0:
                    fragment = new IconsGridFragment();
                    // putSerializable stores the pack under "IconsGrid". Each case uses the same
                    // key and differs only in the pack it passes.
                    args.putSerializable("IconsGrid", IconPacks.newIcons);
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.appIcons);
                    fragment.setArguments(args);
                    break;
                case 2:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.gameIcons);
                    fragment.setArguments(args);
                    break;
                case 3:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.googleIcons);
                    fragment.setArguments(args);
                    break;
                case 4:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.systemIcons);
                    fragment.setArguments(args);
                    break;
                case 5:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.miscIcons);
                    fragment.setArguments(args);
                    break;
                case 6:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.calendarIcons);
                    fragment.setArguments(args);
                    break;
            }
        } else {
            // The six cases here match cases 1 to 6 above with the index lowered by one.
            switch (i) {
                case 0:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.appIcons);
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.gameIcons);
                    fragment.setArguments(args);
                    break;
                case 2:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.googleIcons);
                    fragment.setArguments(args);
                    break;
                case 3:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.systemIcons);
                    fragment.setArguments(args);
                    break;
                case 4:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.miscIcons);
                    fragment.setArguments(args);
                    break;
                case 5:
                    fragment = new IconsGridFragment();
                    args.putSerializable("IconsGrid", IconPacks.calendarIcons);
                    fragment.setArguments(args);
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int iconTabPackCount;

        if (newIconsType == 0) iconTabPackCount = 7;
        else
            iconTabPackCount = 6;

        return iconTabPackCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for any position outside the cases of the current mode.
        String title = null;
        if (newIconsType == 0) {
            switch (position) {
                case 0:
                    title = context.getString(R.string.icon_section1);
                    break;
                case 1:
                    title = context.getString(R.string.icon_section2);
                    break;
                case 2:
                    title = context.getString(R.string.icon_section3);
                    break;
                case 3:
                    title = context.getString(R.string.icon_section4);
                    break;
                case 4:
                    title = context.getString(R.string.icon_section5);
                    break;
                case 5:
                    title = context.getString(R.string.icon_section6);
                    break;
                case 6:
                    title = context.getString(R.string.icon_section7);
                    break;
            }
        } else {
            // Titles start at section 2 here, so each pack keeps the same title in both modes. For
            // example, appIcons is titled icon_section2 whether it sits at tab 1 or tab 0.
            switch (position) {
                case 0:
                    title = context.getString(R.string.icon_section2);
                    break;
                case 1:
                    title = context.getString(R.string.icon_section3);
                    break;
                case 2:
                    title = context.getString(R.string.icon_section4);
                    break;
                case 3:
                    title = context.getString(R.string.icon_section5);
                    break;
                case 4:
                    title = context.getString(R.string.icon_section6);
                    break;
                case 5:
                    title = context.getString(R.string.icon_section7);
                    break;
            }
        }
        return title;
    }
}
