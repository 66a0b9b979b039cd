/*
 * Builds a three-column grid of launcher entries under an attached header, flags each entry as
 * installed or not, and runs a per-launcher apply action when an installed entry is tapped.
 * onViewCreated reads three parallel resource arrays, resolves install status through
 * AppInstallHelper, fills the items list and copies it into a new LauncherListAdapter. The click
 * listener closes over that same items list and indexes it by position, so the fragment's list and
 * the adapter's copy must stay in the same order. Most apply branches first store the activity in
 * the static AppInstallHelper.appContext and then start intents through it. Analytics calls run
 * only when LicensePrefs reports usage reporting as enabled.
 */
package com.lornetro.vion.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.lornetro.vion.AnalyticsTracker;
import com.lornetro.vion.MainActivity;
import com.lornetro.vion.R;
import com.lornetro.vion.adapter.LauncherItem;
import com.lornetro.vion.adapter.LauncherListAdapter;
import com.lornetro.vion.util.AppInstallHelper;
import com.lornetro.vion.util.LicensePrefs;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * Declares no constructor, so the implicit no-argument one is what the framework uses when it
 * recreates this fragment.
 */
public final class LauncherFragment extends Fragment {

    /**
     * Filled by onViewCreated and read by the click listener, which looks entries up by the
     * position the adapter reports. The adapter gets its own list, which receives these elements
     * through addAll.
     */
    final ArrayList<LauncherItem> items = new ArrayList<>();
    /**
     * Assigned in onViewCreated, so it is null until the view exists.
     */
    RecyclerView recyclerView;

    @Override
    public final void onStart() {
        // Fragment lifecycle methods must call through to super, or the framework throws.
        super.onStart();
        // Only sets the screen name on the app tracker; no hit is sent from here, and nothing
        // happens when usage reporting is off.
        if (LicensePrefs.getUsageEnabled(getActivity()))
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).setScreenName("LauncherFrag");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would give the view two parents.
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The length of this array sets how many grid entries are built.
        String[] titles = getResources().getStringArray(R.array.launchers_titles);
        // Read only for titles that none of the special two-package checks below match.
        String[] packages = getResources().getStringArray(R.array.launcher_packages);

        // Holds resources that must be released; it is recycled near the end of onViewCreated,
        // after the last getResourceId call.
        TypedArray icons = getResources().obtainTypedArray(R.array.launchers_icons);

        RecyclerViewHeader mHeader = (RecyclerViewHeader) view.findViewById(R.id.header);
        // Stored in the field so the list is reachable outside this method.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Tells the list its own size does not depend on adapter contents, so content changes need
        // no relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        // Span count 3: seven entries, for example, fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The header is attached to the list only after the grid layout manager is set on it.
        mHeader.attachTo(recyclerView);

        // titles, packages and icons are read as parallel arrays indexed by the same i.
        // packages[i] is only read in the final branch, but any title reaching that branch needs a
        // matching package entry at the same index. A recreated view starts from an empty list.
        items.clear();
        for (int i = 0; i < titles.length; i++) {
            // Titles are matched case-insensitively against string resources. Five titles accept
            // either of two packages; a match on any of them marks the entry installed.
            if (titles[i].equalsIgnoreCase(getString(R.string.applyadw))) {
                // The non-short-circuit | runs both getInstallStatus calls every time. If the
                // first returns the installed string and the second does not, true | false gives
                // true, so the entry is installed.
                if (AppInstallHelper.getInstallStatus(getActivity(), "org.adwfreak.launcher").equals(getString(R.string.installed))
                        | AppInstallHelper.getInstallStatus(getActivity(), "org.adw.launcher").equals(getString(R.string.installed))) {
                    // getResourceId returns -1 when the icon array has no resource at index i, so
                    // a shorter icons array yields -1 rather than an exception.
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), true));
                } else {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), false));
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.applyholo))) {
                // Same two-package rule as the first branch, with the second candidate being the
                // first package name plus a suffix.
                if (AppInstallHelper.getInstallStatus(getActivity(), "com.mobint.hololauncher").equals(getString(R.string.installed))
                        | AppInstallHelper.getInstallStatus(getActivity(), "com.mobint.hololauncher.hd").equals(getString(R.string.installed))) {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), true));
                } else {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), false));
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.applysmart))) {
                if (AppInstallHelper.getInstallStatus(getActivity(), "ginlemon.flowerpro").equals(getString(R.string.installed))
                        | AppInstallHelper.getInstallStatus(getActivity(), "ginlemon.flowerfree").equals(getString(R.string.installed))) {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), true));
                } else {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), false));
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.applylucid))) {
                if (AppInstallHelper.getInstallStatus(getActivity(), "com.powerpoint45.launcher").equals(getString(R.string.installed))
                        | AppInstallHelper.getInstallStatus(getActivity(), "com.powerpoint45.launcherpro").equals(getString(R.string.installed))) {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), true));
                } else {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), false));
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.applycyanogen))) {
                // These two packages are the same ones the applycyanogen click branch checks, in
                // the same order, when choosing which chooser activity to open.
                if (AppInstallHelper.getInstallStatus(getActivity(), "org.cyanogenmod.theme.chooser").equals(getString(R.string.installed))
                        | AppInstallHelper.getInstallStatus(getActivity(), "com.cyngn.theme.chooser").equals(getString(R.string.installed))) {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), true));
                } else {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), false));
                }
            } else {
                // Status is compared with equals here, so only an exact match with the installed
                // string counts; the applycyanogen click branch compares with equalsIgnoreCase
                // instead.
                if (AppInstallHelper.getInstallStatus(getActivity(), packages[i]).equals(getString(R.string.installed))) {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), true));
                } else {
                    items.add(new LauncherItem(titles[i], icons.getResourceId(i, -1), false));
                }
            }

        }

        // A new adapter is built on every view creation, so nothing is carried over from an
        // earlier view.
        LauncherListAdapter mLauncherListAdapter = new LauncherListAdapter(getActivity());
        // Clearing before addAll makes the adapter's list match the fragment's entries one for one
        // and in order, which the click listener's index lookup relies on.
        mLauncherListAdapter.items.clear();
        mLauncherListAdapter.items.addAll(items);
        // The adapter is not attached to the list until setAdapter further down.
        mLauncherListAdapter.notifyDataSetChanged();
        // The adapter calls this with the tapped entry's position.
        mLauncherListAdapter.clickListener = new LauncherListAdapter.LauncherClickListener() {

            @Override
            public final void onLauncherClick(int i) {

                // Position i indexes the fragment's list; this matches the tapped item only
                // because the adapter holds the same entries in the same order.
                String launcherTitle = items.get(i).title;
                // Entries that are not installed fall through: no analytics event and no action.
                if (items.get(i).installed) {
                    // The hosting activity is the context for the intents and toasts in most
                    // branches below.
                    Context launcherContext = getActivity();

                    // Event fields: category "apply", the entry title as the action, and label
                    // "launcher_installed". Sent only for installed entries and only with usage
                    // reporting enabled.
                    if (LicensePrefs.getUsageEnabled(launcherContext)) {
                        AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP)
                                .send(new HitBuilders.EventBuilder()
                                        .setCategory("apply")
                                        .setAction(launcherTitle)
                                        .setLabel("launcher_installed")
                                        .build());
                    }
                    // Titles are compared exactly here, while the loop above matched some
                    // case-insensitively. The first matching branch wins, and a title equal to
                    // none of these strings gets the analytics event but no action.
                    if (launcherTitle.equals(launcherContext.getString(R.string.applyaction))) {
                        // Action Launcher
                        AppInstallHelper.appContext = launcherContext;
                        // Gets the target package's launch intent; the extra added next carries
                        // this app's package name.
                        Intent launch = launcherContext.getPackageManager().getLaunchIntentForPackage("com.actionlauncher.playstore");
                        launch.putExtra("apply_icon_pack", AppInstallHelper.appContext.getPackageName());
                        // No ActivityNotFoundException handler here, unlike most branches; the
                        // toast follows only if startActivity returns.
                        AppInstallHelper.appContext.startActivity(launch);
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applyactiontoast), Toast.LENGTH_LONG).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applyadw))) {
                        // ADW
                        AppInstallHelper.appContext = launcherContext;
                        // The theme name extra is this app's package name.
                        Intent adw = new Intent("org.adw.launcher.SET_THEME");
                        adw.putExtra("org.adw.launcher.theme.NAME", AppInstallHelper.appContext.getPackageName());
                        // A missing receiver is caught and shown as a short toast; the apply toast
                        // after the try still shows either way.
                        try {
                            AppInstallHelper.appContext.startActivity(adw);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applyadwtoast), Toast.LENGTH_SHORT).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applyapex))) {
                        // APEX
                        AppInstallHelper.appContext = launcherContext;
                        // Same pattern as the previous branch: action intent with this app's
                        // package name, guarded start, then the apply toast.
                        Intent apexLauncher = new Intent("com.anddoes.launcher.SET_THEME");
                        apexLauncher.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", AppInstallHelper.appContext.getPackageName());
                        try {
                            AppInstallHelper.appContext.startActivity(apexLauncher);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applyapextoast), Toast.LENGTH_SHORT).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applyatom))) {
                        // Atom
                        AppInstallHelper.appContext = launcherContext;
                        // The package name goes under the plain key "packageName".
                        Intent atom = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
                        atom.putExtra("packageName", launcherContext.getPackageName());
                        // NEW_TASK is added here as well as in a few other branches.
                        atom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Started without a try, so a missing receiver throws
                        // ActivityNotFoundException out of the click handler.
                        launcherContext.startActivity(atom);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applyaviate))) {
                        // Aviate
                        Intent aviate = new Intent("com.tul.aviate.SET_THEME");
                        // Reads AppInstallHelper.appContext as it currently stands; this branch
                        // does not assign it first.
                        aviate.putExtra("THEME_PACKAGE", AppInstallHelper.appContext.getPackageName());
                        aviate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppInstallHelper.appContext.startActivity(aviate);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applyaviatetoast), Toast.LENGTH_SHORT).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applycyanogen))) {
                        // Cyanogen
                        AppInstallHelper.appContext = launcherContext;
                        Intent cyanogen = new Intent(Intent.ACTION_MAIN);
                        // Checks the first chooser package and, only if that is not installed, the
                        // second. If neither reports the installed string, no activity is started
                        // and nothing is shown.
                        String installStatus = AppInstallHelper.getInstallStatus(launcherContext, "org.cyanogenmod.theme.chooser");
                        if (installStatus.equalsIgnoreCase(AppInstallHelper.appContext.getString(R.string.installed))) {
                            // An explicit component targets one activity directly, so no intent
                            // resolution is involved.
                            cyanogen.setComponent(new ComponentName("org.cyanogenmod.theme.chooser", "org.cyanogenmod.theme.chooser.ChooserActivity"));
                            cyanogen.putExtra("pkgName", launcherContext.getPackageName());
                            launcherContext.startActivity(cyanogen);
                        } else {
                            String cyngnInstallStatus = AppInstallHelper.getInstallStatus(AppInstallHelper.appContext, "com.cyngn.theme.chooser");
                            if (cyngnInstallStatus.equalsIgnoreCase(AppInstallHelper.appContext.getString(R.string.installed))) {
                                cyanogen.setComponent(new ComponentName("com.cyngn.theme.chooser", "com.cyngn.theme.chooser.ChooserActivity"));
                                cyanogen.putExtra("pkgName", launcherContext.getPackageName());
                                launcherContext.startActivity(cyanogen);
                            }
                        }
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applyevie))) {
                        // Evie Launcher
                        Intent evieLauncher = new Intent(Intent.ACTION_MAIN);
                        // An explicit component in the target package, started with ACTION_MAIN.
                        evieLauncher.setComponent(new ComponentName("is.shortcut", "com.voxel.launcher3.Launcher"));
                        // NO_HISTORY keeps the started activity out of the history stack once the
                        // user leaves it.
                        evieLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        launcherContext.startActivity(evieLauncher);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applygo))) {
                        // Go
                        AppInstallHelper.appContext = launcherContext;
                        // Sent as a broadcast, not an activity start.
                        Intent gobroad = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
                        // Two extras: "type" with the value 1 and "pkgname" with this app's
                        // package name.
                        gobroad.putExtra("type", 1);
                        gobroad.putExtra("pkgname", AppInstallHelper.appContext.getPackageName());
                        try {
                            // sendBroadcast is called inside the ActivityNotFoundException try,
                            // and the apply toast after it shows in every case.
                            AppInstallHelper.appContext.sendBroadcast(gobroad);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applygotoast), Toast.LENGTH_SHORT).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applykk))) {
                        // KK
                        AppInstallHelper.appContext = launcherContext;
                        Intent kkLauncher = new Intent("com.kk.launcher.APPLY_ICON_THEME");
                        // setPackage limits resolution to that one package.
                        kkLauncher.setPackage("com.kk.launcher");
                        // EXTRA_NAME carries the literal "theme_name", not a resource string.
                        kkLauncher.putExtra("com.kk.launcher.theme.EXTRA_NAME", "theme_name");
                        kkLauncher.putExtra("com.kk.launcher.theme.EXTRA_PKG", AppInstallHelper.appContext.getPackageName());
                        try {
                            AppInstallHelper.appContext.startActivity(kkLauncher);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applylucid))) {
                        // Lucid Launcher
                        AppInstallHelper.appContext = launcherContext;
                        Intent lucid = new Intent("com.powerpoint45.action.APPLY_THEME");
                        // The package name goes under the "icontheme" key; no apply toast follows
                        // in this branch.
                        lucid.putExtra("icontheme", AppInstallHelper.appContext.getPackageName());
                        try {
                            AppInstallHelper.appContext.startActivity(lucid);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applynext))) {
                        // NEXT
                        AppInstallHelper.appContext = launcherContext;
                        // The target's launch intent is fetched first; it is started only after
                        // the theme broadcast below has been sent.
                        Intent nextLauncher = launcherContext.getPackageManager().getLaunchIntentForPackage("com.gtp.nextlauncher");
                        // Uses the same action and extras as the applygo branch, but this
                        // broadcast is sent outside any try.
                        Intent nextbroad = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
                        nextbroad.putExtra("type", 1);
                        nextbroad.putExtra("pkgname", launcherContext.getPackageName());
                        // Broadcast before startActivity, so the theme request is sent before the
                        // launcher opens.
                        launcherContext.sendBroadcast(nextbroad);
                        try {
                            launcherContext.startActivity(nextLauncher);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applynexttoast), Toast.LENGTH_LONG).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applynine))) {
                        // Nine Launcher
                        AppInstallHelper.appContext = launcherContext;
                        Intent nineLauncher = new Intent("com.gridappsinc.launcher.action.THEME");
                        // Package name and broadcast go through the static
                        // MainActivity.currentActivity rather than launcherContext.
                        nineLauncher.putExtra("iconpkg", MainActivity.currentActivity.getPackageName());
                        // The "launch" extra is set to true alongside the icon package name.
                        nineLauncher.putExtra("launch", true);
                        MainActivity.currentActivity.sendBroadcast(nineLauncher);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applynova))) {
                        // Nova
                        AppInstallHelper.appContext = launcherContext;
                        Intent novaLauncher = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
                        // setPackage limits resolution to that one package.
                        novaLauncher.setPackage("com.teslacoilsw.launcher");
                        // This app's package name is passed as the icon theme package.
                        novaLauncher.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", AppInstallHelper.appContext.getPackageName());
                        try {
                            AppInstallHelper.appContext.startActivity(novaLauncher);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applynovatoast), Toast.LENGTH_LONG).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applysolo))) {
                        // Solo
                        AppInstallHelper.appContext = launcherContext;
                        Intent solo = new Intent("home.solo.launcher.free.APPLY_THEME");
                        solo.putExtra("EXTRA_PACKAGENAME", AppInstallHelper.appContext.getPackageName());
                        // The theme name sent with the broadcast is this app's app_name string.
                        solo.putExtra("EXTRA_THEMENAME", AppInstallHelper.appContext.getString(R.string.app_name));
                        try {
                            // Sent as a broadcast inside the try; the apply toast after it always
                            // shows.
                            AppInstallHelper.appContext.sendBroadcast(solo);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applysolotoast), Toast.LENGTH_LONG).show();
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applysmart))) {
                        // Smart Launcher
                        AppInstallHelper.appContext = launcherContext;
                        try {
                            // The apply toast sits inside the try, so it appears only when
                            // startActivity does not throw.
                            AppInstallHelper.appContext.startActivity(new Intent().setAction("ginlemon.smartlauncher.setGSLTHEME")
                                    .putExtra("package", AppInstallHelper.appContext.getPackageName()));
                            Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applysmarttoast), Toast.LENGTH_LONG).show();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applytsf))) {
                        // TSF Shell
                        AppInstallHelper.launchTsfShell(launcherContext);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.launcher_holo))) {
                        // Opens a settings activity through an explicit component, with no try
                        // around the start.
                        Intent settingsIntent = new Intent(Intent.ACTION_MAIN)
                                .setComponent(new ComponentName("com.mobint.hololauncher", "com.mobint.hololauncher.Settings"));
                        launcherContext.startActivity(settingsIntent);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.launcher_holo_ics))) {
                        // Same as the previous branch, with the second package and a different
                        // settings activity class.
                        Intent settingsIntentHD = new Intent(Intent.ACTION_MAIN)
                                .setComponent(new ComponentName("com.mobint.hololauncher.hd", "com.mobint.hololauncher.SettingsActivity"));
                        launcherContext.startActivity(settingsIntentHD);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.launcher_mini))) {
                        // Another explicit settings activity, also started without a try.
                        Intent settingsIntentMini = new Intent(Intent.ACTION_MAIN)
                                .setComponent(new ComponentName("com.jiubang.go.mini.launcher", "com.jiubang.go.mini.launcher.setting.MiniLauncherSettingActivity"));
                        launcherContext.startActivity(settingsIntentMini);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.launcher_s_launcher))) {
                        // The extras carry this app's package name and its app_name string.
                        Intent sLauncherIntent = new Intent("com.s.launcher.APPLY_ICON_THEME");
                        sLauncherIntent.putExtra("com.s.launcher.theme.EXTRA_PKG", launcherContext.getPackageName());
                        sLauncherIntent.putExtra("com.s.launcher.theme.EXTRA_NAME", launcherContext.getResources().getString(R.string.app_name));
                        launcherContext.startActivity(sLauncherIntent);
                    } else if (launcherTitle.equals(launcherContext.getString(R.string.applyunicon))) {
                        // Unicon
                        AppInstallHelper.appContext = launcherContext;
                        // ACTION_MAIN with CATEGORY_LAUNCHER and a package restriction resolves to
                        // that package's launcher entry point.
                        Intent unicon = new Intent(Intent.ACTION_MAIN);
                        unicon.addCategory(Intent.CATEGORY_LAUNCHER);
                        unicon.setPackage("sg.ruqqq.IconThemer");
                        try {
                            AppInstallHelper.appContext.startActivity(unicon);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AppInstallHelper.appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(AppInstallHelper.appContext, AppInstallHelper.appContext.getString(R.string.applyunicontoast), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Attached only after the adapter's list is filled and its click listener is set.
        recyclerView.setAdapter(mLauncherListAdapter);

        // Safe to release here because LauncherItem got plain resource ids from getResourceId;
        // icons must not be read after this line.
        icons.recycle();

        // Default add, remove and move animations for the grid items.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
