/*
 * Robolectric tests that drive MainActivity through its navigation drawer by selection id, then
 * check the fragment in the container, the intents started and the dialogs shown. select sets the
 * drawer selection and drains the main looper, so fragment transactions and posted work finish
 * before the assertions. As the assertions show, 100 is home, 200 apply, 601 contact, 602 the
 * community link, 603 help and 604 the changelog. TestSupport.reset runs after each test.
 */
package com.lornetro.vion;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lornetro.vion.fragment.ContactFragment;
import com.lornetro.vion.fragment.HelpFragment;
import com.lornetro.vion.fragment.HomeFragment;
import com.lornetro.vion.fragment.LauncherFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's drawer screens: home, apply, help, contact, links, changelog, back, theme. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Starts MainActivity directly rather than through the launcher entry.
     */
    private MainActivity start() {
        return TestSupport.start(new Intent(app, MainActivity.class));
    }

    private void select(MainActivity activity, long id) {
        // True makes the selection run the item's action, not just highlight it; the tests depend
        // on the container fragment changing.
        activity.drawer.setSelection(id, true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsThroughTheManifestOnHomeWithItsDrawer() {
        Intent intent = new Intent(app, MainActivity.class);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // A non-null resolution shows the manifest declares MainActivity.
        assertNotNull(info);
        MainActivity activity = TestSupport.start(intent);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // Home starts selected as id 100, and the count covers every item the drawer holds.
        assertEquals(100L, activity.drawer.getCurrentSelection());
        assertEquals(11, activity.drawer.getDrawerItems().size());
        // The home rows start invisible and are revealed by posted work; 600 ms of looper time is
        // enough for it to run.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.row1).getVisibility());
        ShadowLooper.idleMainLooper(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row2).getVisibility());

        activity.findViewById(R.id.button1).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // The first card's button opens the link from app_card1_link.
        assertEquals(app.getString(R.string.app_card1_link), rate.getDataString());
    }

    @Test
    public void applyListsLaunchersAndAppliesOnlyToAnInstalledOne() throws InterruptedException {
        PackageInfo nova = new PackageInfo();
        nova.packageName = "com.teslacoilsw.launcher";
        // Installs two launcher packages in the shadow package manager so their rows report
        // installed; every other launcher stays absent.
        shadowOf(app.getPackageManager()).installPackage(nova);
        PackageInfo holo = new PackageInfo();
        holo.packageName = "com.mobint.hololauncher";
        shadowOf(app.getPackageManager()).installPackage(holo);
        MainActivity activity = start();
        select(activity, 200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LauncherFragment);
        assertEquals(app.getString(R.string.drawer_apply), activity.getSupportActionBar().getTitle());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Laying the list out 10000 pixels tall makes the RecyclerView bind every row, so a view
        // holder exists for any position looked up below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        String[] titles = app.getResources().getStringArray(R.array.launchers_titles);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        //A recreated view lists each launcher once
        android.support.v4.app.Fragment launchers = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching rebuilds the view on the same fragment instance; the count must
        // still equal the titles length, so the rows are not added twice.
        activity.getSupportFragmentManager().beginTransaction().detach(launchers).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(launchers).commitNow();
        list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        // Positions are taken from the title array's order, so the adapter must list launchers in
        // that order.
        int novaIndex = java.util.Arrays.asList(titles).indexOf(app.getString(R.string.applynova));
        int apexIndex = java.util.Arrays.asList(titles).indexOf(app.getString(R.string.applyapex));
        View novaRow = list.findViewHolderForAdapterPosition(novaIndex).itemView;
        View apexRow = list.findViewHolderForAdapterPosition(apexIndex).itemView;
        assertEquals("Installed", ((TextView) novaRow.findViewById(R.id.launcher_installed)).getText().toString());
        assertEquals("Not Installed", ((TextView) apexRow.findViewById(R.id.launcher_installed)).getText().toString());

        //A launcher that isn't installed does nothing, and a click within 500 ms of the last is dropped
        Thread.sleep(600);
        // The click on the row that is not installed still counts as the last click, so the
        // installed row clicked right after it is dropped as well.
        apexRow.performClick();
        novaRow.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(600);
        novaRow.performClick();
        // After another 600 ms the installed row goes through and starts the launcher's apply
        // action, aimed at its package and carrying this app's package as the icon theme.
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", apply.getAction());
        assertEquals("com.teslacoilsw.launcher", apply.getPackage());
        assertEquals(app.getPackageName(), apply.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));

        //An installed Holo opens Holo's settings
        Thread.sleep(600);
        list.findViewHolderForAdapterPosition(java.util.Arrays.asList(titles).indexOf(app.getString(R.string.applyholo))).itemView.performClick();
        // The component is compared in short form: the package, then the class name relative to
        // it.
        assertEquals("com.mobint.hololauncher/.Settings", shadowOf(activity).getNextStartedActivity().getComponent().flattenToShortString());
    }

    @Test
    public void helpShowsTheLauncherChosenInTheToolbarSpinner() {
        MainActivity activity = start();
        // Id 603 opens help, whose screen shows a launcher spinner in the toolbar.
        select(activity, 603);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFragment);
        Spinner spinner = activity.findViewById(R.id.spinner_nav);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Index 1 has to line up across the launcher names, both help text arrays and the large
        // icon array, since the screen reads them all at the selected index.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        String[] launchers = app.getResources().getStringArray(R.array.launchers);
        assertEquals(launchers[1], ((TextView) activity.findViewById(R.id.help_title)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.launchersDetails_help)[1],
                ((TextView) activity.findViewById(R.id.help_content)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.launchersDetails_help_icons)[1],
                ((TextView) activity.findViewById(R.id.help_content_icon)).getText().toString());
        TypedArray icons = app.getResources().obtainTypedArray(R.array.launchersIcons_help_large);
        // The drawable's shadow reports the resource it was loaded from, so the icon is matched by
        // id, not by pixels.
        assertEquals(icons.getResourceId(1, -1), shadowOf(((ImageView) activity.findViewById(R.id.help_icon)).getDrawable()).getCreatedFromResId());
        icons.recycle();

        //Leaving the screen hides the spinner again
        select(activity, 100);
        // The spinner is GONE, not just invisible, so it takes no toolbar space on other screens.
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void contactCardsStartEmailAndLinks() {
        MainActivity activity = start();
        select(activity, 601);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactFragment);

        activity.findViewById(R.id.contact_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The email is addressed to app_email as its first recipient.
        assertEquals(app.getString(R.string.app_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // cards and links are parallel arrays: clicking each card must start a view intent for the
        // link at the same index.
        int[] cards = {R.id.contact_gplus, R.id.contact_twitter, R.id.contact_facebook};
        int[] links = {R.string.app_gplus2, R.string.app_twitter, R.string.app_facebook};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app.getString(links[i]), view.getDataString());
        }
    }

    @Test
    public void communityLinkOpensOrToastsWhenNothingCanOpenIt() {
        MainActivity activity = start();
        select(activity, 602);
        // Id 602 starts an intent at once instead of showing a screen.
        assertEquals(app.getString(R.string.app_gplus), shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, Robolectric makes startActivity throw when nothing can handle
        // the intent, and the app answers that with a toast.
        shadowOf(app).checkActivities(true);
        select(activity, 602);
        assertEquals("Cannot Find Play Store to open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changelogShowsOnDemandAndAfterAnUpdate() {
        MainActivity activity = start();
        // A plain start shows no dialog in this test.
        assertNull(ShadowDialog.getLatestDialog());
        select(activity, 604);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.getCustomView().findViewById(R.id.webview);
        // The dialog's web view loads the light variant of the bundled changelog.
        assertEquals("file:///android_asset/changelog_light.html", shadowOf(webView).getLastLoadedUrl());
        dialog.dismiss();

        //A stored build number older than the app's versionCode shows it at start
        app.getSharedPreferences(app.getString(R.string.theme_title), 0).edit().putInt("Build Number", 0).commit();
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the changelog stores the current versionCode, which is 1 in this test build.
        assertEquals(1, app.getSharedPreferences(app.getString(R.string.theme_title), 0).getInt("Build Number", 0));
    }

    @Test
    public void tappingTheOpenScreenAgainOnlyClosesTheDrawer() {
        MainActivity activity = start();
        select(activity, 200);
        Object apply = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The drawer is opened first, then the screen that is already showing is selected again.
        activity.drawer.openDrawer();
        select(activity, 200);
        // It is the same fragment instance, so reselecting id 200 replaced nothing.
        assertTrue(apply == activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // A second of looper time lets the drawer finish closing.
        ShadowLooper.idleMainLooper(1000);
        assertFalse(activity.drawer.isDrawerOpen());
        //From 500 up a tap runs the item again
        select(activity, 601);
        Object contact = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        select(activity, 601);
        // A different instance: the contact screen was built again.
        assertTrue(contact != activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void backReturnsHomeThenLeaves() {
        MainActivity activity = start();
        select(activity, 601);
        // From a screen other than home, back returns home without finishing.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        //Back with the drawer open only closes it
        activity.drawerLayout.openDrawer(android.view.Gravity.START, false);
        activity.onBackPressed();
        //The drawer slides shut as the window draws
        View window = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 30 frames of 20 ms each give 600 ms of looper time, each frame followed by a draw of the
        // decor view into an offscreen bitmap the size of the window.
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(20);
            window.draw(canvas);
        }
        assertFalse(activity.drawer.isDrawerOpen());
        assertFalse(activity.isFinishing());
        // Now on home with the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothThemesDefineTheCardColour() {
        // Reads the same custom attribute from both app themes.
        int[] attrs = {R.attr.app_card_background};
        TypedArray light = app.obtainStyledAttributes(R.style.AppTheme, attrs);
        TypedArray dark = app.obtainStyledAttributes(R.style.AppThemeDark, attrs);
        assertTrue(light.hasValue(0));
        assertTrue(dark.hasValue(0));
        // Both themes must set the attribute, and to different colours; an unset one would read as
        // the default 0.
        assertNotEquals(light.getColor(0, 0), dark.getColor(0, 0));
        light.recycle();
        dark.recycle();
    }
}
