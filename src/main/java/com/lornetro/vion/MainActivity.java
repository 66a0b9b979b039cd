/*
 * Hosts the app's main screen: it applies the theme, builds a toolbar with a navigation drawer,
 * and swaps fragments into R.id.container through loadFragment as drawer items are clicked or
 * intents arrive. handleIntent routes incoming intents: a search-suggestion view either shows the
 * icon in a dialog or hands it back as a shortcut, a wallpaper-setting request opens the first
 * cached wallpaper category, and icon-pick requests open the icon list in picking mode. The drawer
 * listener, onBackPressed and the intent path share selectedItemId, FlagState's wallpaper-open
 * flag and the static IconPickingMode and IconsLoaded flags. The current category and the drawer
 * selection survive recreation through the saved-instance bundle. As the icon request fragment's
 * listener, the activity shows a progress dialog when a request starts and then hands the zipped
 * request to an email chooser.
 */
package com.lornetro.vion;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.lornetro.vion.dialog.IconSendDialog;
import com.lornetro.vion.fragment.ContactFragment;
import com.lornetro.vion.fragment.HelpFragment;
import com.lornetro.vion.fragment.HomeFragment;
import com.lornetro.vion.fragment.IconRequestFragment;
import com.lornetro.vion.fragment.IconsFragment;
import com.lornetro.vion.fragment.LauncherFragment;
import com.lornetro.vion.fragment.WallpaperListFragment;
import com.lornetro.vion.flags.IconPickingMode;
import com.lornetro.vion.flags.IconsLoaded;
import com.lornetro.vion.icons.core.ShortcutHelper;
import com.lornetro.vion.util.BuildNumberChecker;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.util.ThemePrefs;
import com.lornetro.vion.util.flags.FlagState;
import com.lornetro.vion.wallpaper.core.CategoryCache;
import com.lornetro.vion.wallpaper.core.ConnectivityUtil;
import com.lornetro.vion.wallpaper.core.LoadingFragment;
import com.lornetro.vion.wallpaper.core.RetryFragment;
import com.lornetro.vion.wallpaper.core.WallpaperCategory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;

/**
 * Implements IconRequestFragment.RequestListener through onTaskStart and onTaskResult, which share
 * the "DIALOG_ICON" fragment tag.
 */
public class MainActivity extends AppCompatActivity implements IconRequestFragment.RequestListener {
    /////////////////////////////////
    private final String logTag = MainActivity.class.getSimpleName(); //Log Flag
    /**
     * Static reference set in onCreate to the latest instance. onCreate uses it to find
     * main_content, and the bar-color code in onBackPressed and the drawer listener reads the
     * window through it.
     */
    public static Activity currentActivity; //Declares activity
    //Declares StateList key
    private final String listCacheKey = "list_cache";
    //Declares SelectedItem key
    private String selectedStateKey = "state_selected";
    //Declares manager
    private FragmentManager fragmentManager = getSupportFragmentManager();
    //Declares handler
    private Handler handler = new Handler();
    //Declares Toolbar
    public static Toolbar toolbar;
    //Declares ActionBar
    public static ActionBar actionBar;
    //Declares loaded wallpaper categories
    public ArrayList<WallpaperCategory> wallpapers_data;
    //Declares category in use
    public WallpaperCategory currentCategory;
    /**
     * Shared Universal Image Loader singleton. It is used here only by showChangelog, which clears
     * its memory and disk caches when the build check returns zero.
     */
    final ImageLoader imageLoader = ImageLoader.getInstance();
    Boolean firstRunFlag = false;
    /////////////////////////////////

    /////////////////////////////////
    //Declares drawer
    public Drawer drawer = null;
    //Declares account header
    private AccountHeader accountHeader = null;
    //Declares currently selected drawer item
    Long selectedItemId = 100L;
    /////////////////////////////////

    /////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Save theme type from resources
        //0 = light; 1 = dark
        int themeType = getResources().getInteger(R.integer.themetype);
        // Any value other than 0 in R.integer.themetype is stored as dark (1), so on every
        // onCreate the resource overwrites whatever theme was saved before.
        if (themeType == 0) {
            //Save Lightmode to SharedPrefs
            ThemePrefs.saveTheme(MainActivity.this, 0);
        } else {
            //Save Darkmode to SharedPrefs
            ThemePrefs.saveTheme(MainActivity.this, 1);
        }
        //Determine saved theme
        ThemePrefs.applyTheme(this);
        // The theme handling runs before super.onCreate and setContentView so that any theme it
        // sets is in place before the layout is inflated.
        super.onCreate(savedInstanceState);
        //Assign currentActivity
        currentActivity = this;
        //Sets ContentView
        setContentView(R.layout.activity_main);

        // Analytics is gated on the usage preference. Here only the screen name is set on the
        // tracker; the event hit is sent later, in onStart.
        if (LicensePrefs.getUsageEnabled(this)) {
            //Declare tracker instance
            Tracker mTracker = AnalyticsTracker.getInstance().getTracker(
                    AnalyticsTracker.TrackerId.APP);
            //Send gaScreenName
            mTracker.setScreenName("MainActivity");
        }
        //Declare main_content
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        //Set AppBar layout
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        //Set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar. The ActionBar kept in actionBar is what loadFragment
        // later uses to set each screen's title.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // A LayoutTransition on the app bar animates layout changes of its child views.
        layoutTransition = new LayoutTransition();
        appBarLayout.setLayoutTransition(layoutTransition);

        //Check if KitKat
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //Set translucent Windows
            Window window = getWindow();
            // On API 19 and below, the status and navigation bars are made translucent by OR-ing
            // both flags into the current window attributes, which keeps any flags already set.
            WindowManager.LayoutParams winParam = window.getAttributes();
            winParam.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParam.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            window.setAttributes(winParam);

            //Initilise TintManager and apply system bar tint
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // SystemBarTintManager paints color behind the translucent bars. onBackPressed and the
            // drawer listener reapply these same two color resources when leaving a wallpaper
            // view.
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusbar_bg);
            tintManager.setNavigationBarTintResource(R.color.navbar_bg);
        }

        //Set NavigationDrawer Values (Light and Dark)
        int drawerBg;
        // Reads the resource again rather than reusing themeType, with the same rule: 0 picks the
        // light drawer background and any other value picks the dark one.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            drawerBg = R.color.navigation_background_light;
        } else {
            drawerBg = R.color.navigation_background_dark;
        }

        //Create Header Item
        ProfileDrawerItem headerProfile = new ProfileDrawerItem()
                .withName(getResources().getString(R.string.app_name));

        //Create the AccountHeader
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(getResources().getDrawable(R.drawable.app_drawer_header))
                .addProfiles(headerProfile)
                .withSavedInstance(savedInstanceState)
                .withProfileImagesVisible(false)
                .withSelectionSecondLineShown(false)
                .withSelectionListEnabledForSingleProfile(false)
                .build();

        //Build NavigationDrawer menu
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .withSliderBackgroundColorRes(drawerBg)
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R.string.drawer_home)
                        .withIcon(R.drawable.app_ic_slide_home_dark)
                        .withIconTintingEnabled(true)
                        .withIdentifier(100L)
                        .withSelectable(true),
                        new PrimaryDrawerItem()
                                .withName(R.string.drawer_apply)
                                .withIcon(R.drawable.app_ic_slide_apply_dark)
                                .withIconTintingEnabled(true)
                                .withIdentifier(200L)
                                .withSelectable(true),
                        new PrimaryDrawerItem()
                                .withName(R.string.drawer_wallpapers)
                                .withIcon(R.drawable.app_ic_slide_wallpaper_dark)
                                .withIconTintingEnabled(true)
                                .withIdentifier(300L)
                                .withSelectable(true),
                        new PrimaryDrawerItem()
                                .withName(R.string.drawer_icons)
                                .withIcon(R.drawable.app_ic_slide_icons_dark)
                                .withIconTintingEnabled(true)
                                .withIdentifier(400L)
                                .withSelectable(true),
                        new PrimaryDrawerItem()
                                .withName(R.string.drawer_settings)
                                .withIcon(R.drawable.app_ic_slide_settings_dark)
                                .withIconTintingEnabled(true)
                                .withIdentifier(500L)
                                .withSelectable(false),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.drawer_request).withIdentifier(600L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_contact).withIdentifier(601L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_gplus).withIdentifier(602L).withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.drawer_help).withIdentifier(603L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_changelog).withIdentifier(604L).withSelectable(false))
                //Listen for drawer events
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    public void onDrawerOpened(View drawerView) {}
                    public void onDrawerClosed(View drawerView) {}
                    public void onDrawerSlide(View drawerView, float slideOffset) {}
                })
                //Listen for clicked items in the NavigationDrawer list
                .withOnDrawerItemClickListener(drawerItemListener)
                .withSavedInstance(savedInstanceState)
                .build();

        //Fit system windows on KitKat and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // With translucent bars on API 19 and below, main_content fits system windows, so its
            // content is padded clear of the status and navigation bars.
            MainActivity.currentActivity.findViewById(R.id.main_content).setFitsSystemWindows(true);
        }

        //Set NavigationDrawer Layout
        drawerLayout = drawer.getDrawerLayout();

        //Check if changelog is enabled
        //If changelog is enabled, show changelog
        int changelogType = getResources().getInteger(R.integer.changelog);
        // The startup check runs only in changelog mode 0. showChangelog(false) then shows the
        // dialog only when the build number check returns zero.
        if (changelogType == 0) {
            //Run an initial check to determine when to load the changelog
            showChangelog(false);
        }
        //Ensure there is no previous saved instance before displaying HomeFragment
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().replace(R.id.container, new HomeFragment(), "HomeFrag").commit(); //Load Homefrag
        else {
            // On recreation the fragment manager restores the shown fragment itself, so only the
            // wallpaper category is read back. It is null when onSaveInstanceState had no category
            // to store.
            currentCategory = (WallpaperCategory) savedInstanceState.get(listCacheKey);
        }

        //A start is outside icon picking mode until a picking intent turns it on
        IconPickingMode.setEnabled(false);
        //Handle all intent related operations
        handleIntent(getIntent());
    }

    /**
     * Stores the category in use and the drawer selection. onCreate reads the category back, and
     * onRestoreInstanceState reads the selection.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves category in use
        if (currentCategory != null) {
            // Skipped when no category is in use. The bundle then has no entry for the key, and
            // onCreate reads back null.
            outState.putSerializable(listCacheKey, currentCategory);
        }
        //Saves application state
        outState.putLong(selectedStateKey, selectedItemId);
        super.onSaveInstanceState(outState);

    }

    /**
     * Runs after onCreate has built the drawer, and restores only which drawer item is
     * highlighted.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // For reset from background
        selectedItemId = savedInstanceState.getLong(selectedStateKey, 0);
        // Passing false keeps the click listener from firing, so no fragment is loaded here. A
        // missing key yields 0, which matches none of the drawer identifiers set up in onCreate.
        drawer.setSelection(selectedItemId, false);
    }

    //Replaces the current fragment and sets the title
    public final void loadFragment(Fragment fragment, String name, String title) {
        //Initilise manager
        FragmentTransaction fm = super.getSupportFragmentManager().beginTransaction();

        // Because fragmentExpanded is set true just before the commit, the app bar is expanded
        // without animation after each fragment this method loads.
        fragmentExpanded = true;
        fragmentTransitioned = true;
        // replace removes whatever fragment sits in container, and the name becomes the new
        // fragment's tag, for example "IconsFrag" or "wallpaper".
        fm.replace(R.id.container, fragment, name);
        // Only a fragment named "wallpaperfull" (in any case) goes onto the back stack, so
        // popBackStack in onBackPressed and the drawer listener can return from it. Every other
        // fragment replaces its predecessor without a back-stack entry.
        if (name.equalsIgnoreCase("wallpaperfull")) {
            fm.addToBackStack(name);
        }
        //Commit may fail
        try {
            // commit throws IllegalStateException when called after the activity has saved its
            // state, for example from a delayed icon runnable firing after the app went to the
            // background.
            fm.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception goes to Crashlytics only when the usage preference allows reporting.
            if (LicensePrefs.getUsageEnabled(this)) {
                Crashlytics.logException(e);
            }
            //The screen did not change, so neither do the title and app bar
            return;
        }
        if (fragmentExpanded) {
            appBarLayout.setExpanded(true, false);
        } else {
            appBarLayout.setExpanded(false, true);
        }

        // Sets the title passed in. The intent-driven icon path overwrites it right afterwards
        // with setTitle.
        actionBar.setTitle(title);
    }

    /**
     * Sends a UX "open" event each time the activity becomes visible, provided usage reporting is
     * on.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (LicensePrefs.getUsageEnabled(this)) {
            //Tracker instance for Google Analytics
            Tracker mTracker = AnalyticsTracker.getInstance().getTracker(
                    AnalyticsTracker.TrackerId.APP);
            //Send event Hit
            mTracker.send(new HitBuilders.EventBuilder("UX", "open").setLabel("MainActivity").build());
        }
    }

    /**
     * Handles intents delivered to an already running instance. setIntent is not called, so
     * getIntent() keeps returning the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Checks three independent groups of actions in turn: ACTION_VIEW, ACTION_SET_WALLPAPER and
     * four icon-pick actions. An intent with a null action passes through with only the
     * wallpaper-intent flag reset.
     */
    private void handleIntent(Intent intent) {
        String intentAction = intent.getAction();
        //Initilise a cursor
        Cursor c;

        // ACTION_VIEW is treated as a chosen search suggestion. The intent's data URI is queried,
        // and the first row carries the icon resource id and the icon name in the SearchManager
        // suggestion columns.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // managedQuery ties the cursor's lifecycle to the activity, so the cursor is not
            // closed here.
            c = managedQuery(intent.getData(), null, null, null, null);
            //If viewer is quick shortcut, ignore dialog and set icon as shortcut
            if (IconPickingMode.enabled) {
                // In picking mode, a null or empty cursor is skipped silently and no shortcut is
                // produced.
                if (c != null && c.moveToFirst()) {
                    // SUGGEST_COLUMN_ICON_1 holds a drawable resource id, which is passed to
                    // ShortcutHelper.returnShortcut together with this activity.
                    ShortcutHelper.returnShortcut(MainActivity.this, c.getInt(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1)));
                }
            } else {
                // Outside picking mode, a failure such as a null cursor, an empty result or a
                // missing icon column lands in the catch block, which shows a toast instead of the
                // dialog.
                try {
                    c.moveToFirst();
                    final Integer resId = c.getInt(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    //Get Icon name
                    final String name = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    // Builds a dialog from dialog_icon, themed like the rest of the app, then
                    // fills in its name and image before showing it.
                    MaterialDialog iconDialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.dialog_icon, false)
                            .theme(getDialogTheme())
                            .positiveText("Close")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();
                                }
                            })
                            .build();

                    View dialogView = iconDialog.getCustomView();
                    TextView iconName = (TextView) dialogView.findViewById(R.id.icon_name);
                    ImageView image = (ImageView) dialogView.findViewById(R.id.icon);

                    iconName.setText(name);
                    // resId is the same suggestion icon id that the picking branch hands to
                    // ShortcutHelper.
                    image.setImageResource(resId);

                    iconDialog.show();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "No name for this icon!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        //Reset wallpaper intent flag (False as default)
        FlagState.setFromWallpaperIntent(false);
        //Handle IntentFilters
        if ((intentAction != null) && intentAction.equalsIgnoreCase(Intent.ACTION_SET_WALLPAPER)) {
            // A wallpaper-setting request has three outcomes: with no connection a dialog appears;
            // with a connection but no cached categories RetryFragment is shown; otherwise the
            // wallpaper list opens.
            if (!ConnectivityUtil.isConnected(this)) {
                //If not conected to the internet, show no connection popup and intercept
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.noconnection))
                        .content(getString(R.string.noconnection_msg))
                        .positiveText("Okay")
                        .positiveColor(getResources().getColor(R.color.theme))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                // Pressing Okay records an "apply_wallpaper"/"no_connection" event
                                // when usage reporting is on, then closes the dialog.
                                if (LicensePrefs.getUsageEnabled(MainActivity.this)) {
                                    AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP)
                                            .send(new HitBuilders.EventBuilder("apply_wallpaper", "no_connection")
                                                    .setLabel("MainActivity")
                                                    .build());
                                }
                                materialDialog.dismiss();
                            }
                        })
                        .theme(getDialogTheme()).build().show();
            } else if (CategoryCache.categories == null) {
                // With a connection but CategoryCache.categories still null, RetryFragment takes
                // the list's place.
                loadFragment(new RetryFragment(), "retry", "Retry");
            } else {
                //Mark that the wallpaper intent opened the wallpapers
                FlagState.setFromWallpaperIntent(true);
                // The list fragment receives the first cached category's wallpapers as its
                // "WallpaperFrag_data" argument. That category is also kept in currentCategory so
                // onSaveInstanceState can store it.
                WallpaperListFragment wallpapers = new WallpaperListFragment();
                Bundle arguments = new Bundle();
                wallpapers_data = CategoryCache.categories;
                currentCategory = wallpapers_data.get(0);
                arguments.putSerializable("WallpaperFrag_data", currentCategory.wallpapers);
                wallpapers.setArguments(arguments);
                loadFragment(wallpapers, "wallpaper", getString(R.string.drawer_wallpapers));
            }
        }
        // Any of these four pick actions, compared case-insensitively, opens the icon list and
        // switches on icon picking mode.
        if ((intentAction != null) && (intentAction.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) ||
                intentAction.equalsIgnoreCase(Intent.ACTION_PICK) ||
                intentAction.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON") ||
                intentAction.equalsIgnoreCase("com.novalauncher.THEME"))) {
            // When the icons are loaded they show at once. Otherwise a loading screen shows for
            // 2000 ms first, and the same steps run afterwards on the main thread's handler.
            if (IconsLoaded.enabled) {
                //Replace fragment
                loadFragment(new IconsFragment(), "IconsFrag", getString(R.string.drawer_icons));
                // Calling setTitle after loadFragment replaces the drawer_icons title that
                // loadFragment just set with the icon_title string.
                setTitle(getResources().getString(R.string.icon_title));
                //Select icons in the drawer
                drawer.setSelection(400L, false);
                //Mark icon picking mode
                IconPickingMode.setEnabled(true);
            } else {
                // The loading screen appears at once. Unlike the drawer path, the delayed runnable
                // does not check selectedItemId, so it switches to the icons even if another item
                // was chosen in the meantime.
                loadFragment(new LoadingFragment(), "loading", "Loading");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFragment(new IconsFragment(), "IconsFrag", getString(R.string.drawer_icons));
                        setTitle(getResources().getString(R.string.icon_title));
                        drawer.setSelection(400L, false);
                        IconPickingMode.setEnabled(true);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Maps the theme value to a dialog theme: 0 gives Theme.LIGHT and any other value gives
     * Theme.DARK. Every MaterialDialog built in this activity takes its theme from here.
     */
    private Theme getDialogTheme() {
        int currentTheme = ThemePrefs.applyThemeReturnDark(this);
        Theme dialogtheme;
        if (currentTheme == 0) {
            dialogtheme = Theme.LIGHT;
        } else {
            dialogtheme = Theme.DARK;
        }
        return dialogtheme;
    }

    /**
     * Runs the theme logic on every resume, including the first one right after onCreate and each
     * return from SettingsActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Determine saved theme
        ThemePrefs.applyTheme(this);
    }

    /**
     * Back first closes an open drawer, then leaves the full wallpaper view, then goes to Home.
     * Only when Home is already selected does it fall through to the default Back handling.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
            return;
        }
        // Leaving the full wallpaper view pops its back-stack entry and resets the toolbar, status
        // bar and navigation bar colors to the theme defaults.
        if (FlagState.isWallpaperOpen()) {
            fragmentManager.popBackStack();
            //Revert toolbar background color.
            toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
            //Check if KitKat
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                //Initilise TintManager and apply system bar tint
                SystemBarTintManager tintManager = new SystemBarTintManager(MainActivity.this);
                // Same tinting as in onCreate for API 19 and below.
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.statusbar_bg);
                tintManager.setNavigationBarTintResource(R.color.navbar_bg);

            } else {
                //Set Standard statusbar color
                //Reset Window
                Window window = currentActivity.getWindow();
                //Change Colors
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // On newer versions the drawer layout draws the status bar color and the window
                // draws the navigation bar color. setNavigationBarColor only takes effect with
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
                drawer.getDrawerLayout().setStatusBarBackgroundColor(getResources().getColor(R.color.statusbar_bg));
                //Set Lower bar color to indicate change
                window.setNavigationBarColor(getResources().getColor(R.color.navbar_bg));
            }
            // Clearing the flag stops a second Back from popping again. The highlight moves to
            // Wallpapers (300) without firing a click, so the list underneath stays as it is.
            FlagState.setWallpaperOpen(false);
            toolbar.setTitle("Wallpaper");
            drawer.setSelection(300L, false);
        } else {
            // Compares the drawer's current selection with Home's identifier 100. Passing true
            // runs the click listener as if Home were clicked, and the title is set to "Home"
            // directly.
            if (drawer.getCurrentSelection() != 100L) {
                drawer.setSelection(100L, true);
                toolbar.setTitle("Home");
            } else super.onBackPressed();
        }
    }

    /**
     * Always calls the build-number check first, even when forced. forceDialog shows the changelog
     * regardless of the check, and a returned value of zero also shows it, after clearing the
     * image caches.
     */
    private void showChangelog(Boolean forceDialog) {
        //Check build number
        SharedPreferences sharedPrefs = getSharedPreferences(getResources().getString(R.string.theme_title), 0);
        // The preferences handed to the check are the file named by the theme_title string, opened
        // with mode 0 (private).
        int buildNumber = BuildNumberChecker.checkAndUpdateBuildNumber(MainActivity.this, sharedPrefs);

        if (forceDialog) {
            // The changelog is an HTML asset loaded into the WebView inside the dialog_changelog
            // layout.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title("Changelog")
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText("Close");

            builder.theme(getDialogTheme());

            MaterialDialog dialog = builder.build();
            View dialogview = dialog.getCustomView();
            WebView changelog = (WebView) dialogview.findViewById(R.id.webview);
            changelog.getSettings();

            int i = ThemePrefs.getTheme(this);

            // A transparent WebView background lets the dialog's own background show through. The
            // asset is chosen by the saved theme: 0 for light and any other value for dark.
            changelog.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (i == 0) {
                changelog.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                changelog.loadUrl("file:///android_asset/changelog_dark.html");

            }
            dialog.show();
        }

        //If new build number is zero
        if (buildNumber == 0) {
            // A zero build number empties the image loader's memory and disk caches before the
            // dialog appears, so later images are loaded again rather than taken from cache.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();

            // Builds the same changelog dialog as the forced branch above.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title("Changelog")
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText("Close");

            builder.theme(getDialogTheme());

            MaterialDialog dialog = builder.build();
            View dialogview = dialog.getCustomView();
            WebView changelog = (WebView) dialogview.findViewById(R.id.webview);
            changelog.getSettings();

            int i = ThemePrefs.getTheme(this);

            changelog.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (i == 0) {
                changelog.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                changelog.loadUrl("file:///android_asset/changelog_dark.html");

            }
            dialog.show();
        }
    }

    /**
     * Called when the icon request task starts. It shows IconSendDialog under the "DIALOG_ICON"
     * tag, which is the tag onTaskResult later looks it up by.
     */
    @Override
    public final void onTaskStart() {
        //Initilise a DialogFragment
        IconSendDialog progress = new IconSendDialog();
        // show() commits a fragment transaction that runs later, so getDialog() can still be null
        // right afterwards; in that case the outside-touch setting is skipped.
        progress.show(fragmentManager, "DIALOG_ICON");
        //Get instance of progressDialog and set it cancelable
        if (progress.getDialog() != null)
            progress.getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Receives the finished request's email body. It dismisses the progress dialog if that
     * fragment still exists, then offers an email with the request zip attached.
     */
    @Override
    public final void onTaskResult(StringBuilder emailBody) {
        //Initilise a DialogFragment
        IconSendDialog progress = (IconSendDialog) fragmentManager.findFragmentByTag("DIALOG_ICON");
        //If not already destroyed
        if (progress != null)
            //Dismiss Dialog
            progress.progressDialog.dismiss();
        //Make Email ready for user
        Intent buildEmail = new Intent(Intent.ACTION_SEND);
        Uri filePath = Uri.parse("file://" + IconRequestFragment.requestDir + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        // The recipient is the app_email string, wrapped in a one-element array because
        // EXTRA_EMAIL takes a String array.
        String intentExtra[] = new String[]{getString(R.string.app_email)};
        //We now present the user with an email intent
        buildEmail.setType("application/zip");
        buildEmail.putExtra(Intent.EXTRA_STREAM, filePath);
        buildEmail.putExtra(Intent.EXTRA_EMAIL, intentExtra);
        buildEmail.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));
        buildEmail.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
        buildEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // createChooser lets the user pick a mail app. If no activity can be started, the error is
        // printed, reported when usage reporting is on, and a toast explains it.
        try {
            //Try & Select one
            startActivity(Intent.createChooser(buildEmail, "Send mail..."));
        } catch (ActivityNotFoundException ane) {
            ane.printStackTrace();
            if (LicensePrefs.getUsageEnabled(this)) {
                Crashlytics.logException(ane);
            }
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /////////////////////////////////
    //Declares drawer layout
    DrawerLayout drawerLayout;
    /////////////////////////////////
    CoordinatorLayout coordinatorLayout;

    /**
     * App bar that loadFragment expands each time it swaps a fragment.
     */
    AppBarLayout appBarLayout;

    /**
     * Assigned to appBarLayout in onCreate so that layout changes of its children animate.
     */
    LayoutTransition layoutTransition;
    /**
     * Set true by loadFragment before each commit and read right after it to choose between
     * expanding without animation and collapsing with animation.
     */
    boolean fragmentExpanded = false;
    boolean fragmentTransitioned = false;

    /**
     * Created during construction, because field initializers run before onCreate, so the listener
     * already exists when onCreate passes it to DrawerBuilder.
     */
    Drawer.OnDrawerItemClickListener drawerItemListener = new Drawer.OnDrawerItemClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public final boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
            // A null item is ignored and the method returns false.
            if (iDrawerItem != null) {
                //Close the drawer when the selected item is clicked again
                if ((selectedItemId == iDrawerItem.getIdentifier()) & (!(selectedItemId == 400)) & (selectedItemId < 500)) {
                    // Re-clicking the item already in use just closes the drawer, but only for
                    // identifiers below 500 other than 400: Icons reloads, and 500 and above
                    // always run their action. For example, selectedItemId 300 plus a Wallpapers
                    // click closes the drawer, while clicking 600 twice reloads the request
                    // screen.
                    drawer.closeDrawer();
                    return true;
                } else {
                    //Set selection id
                    selectedItemId = iDrawerItem.getIdentifier();
                    //If the wallpaper flag is set, go back once and restore the bar colors
                    if (FlagState.isWallpaperOpen()) {
                        //Only go back once
                        fragmentManager.popBackStack();
                        //Turn flag off again
                        FlagState.setWallpaperOpen(false);
                        //Revert toolbar background color.
                        toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
                        //Check if KitKat
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            //Initilise TintManager and apply system bar tint
                            SystemBarTintManager tintManager = new SystemBarTintManager(MainActivity.this);
                            // Same restore as onBackPressed does for API 19 and below.
                            tintManager.setStatusBarTintEnabled(true);
                            tintManager.setNavigationBarTintEnabled(true);
                            tintManager.setStatusBarTintResource(R.color.statusbar_bg);
                            tintManager.setNavigationBarTintResource(R.color.navbar_bg);

                        } else {
                            //Set Standard statusbar color
                            //Reset Window
                            Window window = currentActivity.getWindow();
                            //Change Colors
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            // As in onBackPressed, the status bar color goes through the drawer
                            // layout and the navigation bar color through the window.
                            drawer.getDrawerLayout().setStatusBarBackgroundColor(getResources().getColor(R.color.statusbar_bg));
                            //Set Lower bar color to indicate change
                            window.setNavigationBarColor(getResources().getColor(R.color.navbar_bg));
                        }
                    }

                    //Begin replace operation
                    if (iDrawerItem.getIdentifier() == 100) {
                        // Most identifiers load their screen through loadFragment, which also sets
                        // the title. 500, 602 and 604 start an activity or a dialog instead and
                        // leave the current fragment in place.
                        loadFragment(new HomeFragment(), "HomeFrag", getString(R.string.drawer_home));
                    } else if (iDrawerItem.getIdentifier() == 200) {
                        loadFragment(new LauncherFragment(), "LauncherFrag", getString(R.string.drawer_apply));
                    } else if (iDrawerItem.getIdentifier() == 300) {
                        // Wallpapers need both a connection and cached categories, and if either
                        // is missing the no-connection dialog appears. The intent path differs:
                        // there, a missing cache alone shows RetryFragment.
                        if (ConnectivityUtil.isConnected(MainActivity.this) && CategoryCache.categories != null) {
                            WallpaperListFragment wallpapers = new WallpaperListFragment();
                            Bundle arguments = new Bundle();
                            wallpapers_data = CategoryCache.categories;
                            // As in handleIntent, the first cached category is the one shown and
                            // the one remembered for saving.
                            currentCategory = wallpapers_data.get(0);
                            arguments.putSerializable("WallpaperFrag_data", currentCategory.wallpapers);
                            wallpapers.setArguments(arguments);
                            loadFragment(wallpapers, "wallpaper", getString(R.string.drawer_wallpapers));
                        } else {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title(getString(R.string.noconnection))
                                    .content(getString(R.string.noconnection_msg))
                                    .positiveText("Okay")
                                    .positiveColor(getResources().getColor(R.color.theme))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog materialDialog) {
                                            // Same analytics event and dismissal as the dialog in
                                            // the intent path.
                                            if (LicensePrefs.getUsageEnabled(MainActivity.this)) {
                                                AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP)
                                                        .send(new HitBuilders.EventBuilder("apply_wallpaper", "no_connection")
                                                                .setLabel("MainActivity")
                                                                .build());
                                            }
                                            materialDialog.dismiss();
                                        }
                                    })
                                    .theme(getDialogTheme()).build().show();
                        }
                    } else if (iDrawerItem.getIdentifier() == 400) {
                        //Check whether the icon lists are loaded
                        if (IconsLoaded.enabled) {
                            //Replace fragment
                            loadFragment(new IconsFragment(), "IconsFrag", getString(R.string.drawer_icons));
                        } else {
                            // Until then the icons arrive after a 2000 ms loading screen,
                            // unless another item is chosen meanwhile. Unlike the intent path,
                            // neither the title nor picking mode is changed.
                            loadFragment(new LoadingFragment(), "loading", "Loading");
                            //Load icons after 2 seconds
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Loads the icons only if Icons is still the last clicked item
                                    // when the 2000 ms have passed. The comparison unboxes the
                                    // Long selectedItemId.
                                    if (selectedItemId == 400) {
                                        loadFragment(new IconsFragment(), "IconsFrag", getString(R.string.drawer_icons));
                                    }
                                }
                            }, 2000);
                        }
                    } else if (iDrawerItem.getIdentifier() == 500) {
                        // Settings opens as a separate activity. Its drawer item is not
                        // selectable, so the highlight stays on the previous item while
                        // selectedItemId becomes 500.
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    } else if (iDrawerItem.getIdentifier() == 600) {
                        loadFragment(new IconRequestFragment(), "iconrequest", getString(R.string.drawer_request));
                    } else if (iDrawerItem.getIdentifier() == 601) {
                        loadFragment(new ContactFragment(), "ContactFrag", getString(R.string.drawer_contact));
                    } else if (iDrawerItem.getIdentifier() == 602) {
                        // Opens the app_gplus URI with ACTION_VIEW. If no app can handle it, a
                        // toast is shown instead.
                        Intent gplus = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_gplus)));
                        try {
                            startActivity(gplus);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                    } else if (iDrawerItem.getIdentifier() == 603) {
                        loadFragment(new HelpFragment(), "help", getString(R.string.drawer_help));
                    } else if (iDrawerItem.getIdentifier() == 604) {
                        //Show changelog on demand
                        showChangelog(true);
                    }
                }
            }
            // Returning false lets the drawer library carry on with its own handling of the click.
            // Only the re-click path returns true, after closing the drawer itself.
            return false;
        }
    };
}
