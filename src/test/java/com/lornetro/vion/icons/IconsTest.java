/*
 * Drives MainActivity into its icons section and checks the tabs, the icon grids, picking mode and
 * search. Before each test it waits until both the background icon lists and the icon database are
 * ready. The grid helper switches the ViewPager, finds the page fragment by its pager tag and lays
 * out its RecyclerView by hand, so that view holders exist to be clicked. Search is exercised
 * through the ContentResolver on SearchProvider's authority and through ACTION_VIEW intents, the
 * way the searchable configuration launches them.
 */
package com.lornetro.vion.icons;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lornetro.vion.MainActivity;
import com.lornetro.vion.R;
import com.lornetro.vion.TestSupport;
import com.lornetro.vion.flags.IconsLoaded;
import com.lornetro.vion.fragment.IconsFragment;
import com.lornetro.vion.icons.core.IconPacks;
import com.lornetro.vion.icons.core.IconQuery;
import com.lornetro.vion.icons.core.SearchProvider;
import com.lornetro.vion.wallpaper.core.LoadingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Icons: the tabs, picking an icon for a launcher, and search. */
@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single column asked for in the readiness check in iconsLoaded.
     */
    private static final String[] SUGGEST_COLUMNS = {SearchManager.SUGGEST_COLUMN_TEXT_1};

    /**
     * Starting a test before both conditions hold would show a loading screen or return empty
     * search results. The database counts as filled once a query for "cam" returns a cursor.
     */
    @Before
    public void iconsLoaded() throws InterruptedException {
        //The icon lists and the icon database fill in the background at start
        TestSupport.await(() -> IconsLoaded.enabled && IconQuery.queryByText("cam", SUGGEST_COLUMNS) != null);
    }

    @After
    public void tearDown() {
        // Runs after each test, so whatever TestSupport holds is reset before the next test
        // starts.
        TestSupport.reset();
    }

    private RecyclerView grid(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // false turns off the smooth scroll, so the page switch takes effect once the looper is
        // drained.
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        IconsFragment icons = (IconsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. The pages are looked up in IconsFragment's child manager because that is where
        // the pager's fragments live.
        Fragment page = icons.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        // Without measure and layout a RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null. A 1000×4000 box is enough to bind
        // the first items.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        return grid;
    }

    @Test
    public void eachTabShowsItsIcons() {
        MainActivity activity = TestSupport.start(new Intent(app, MainActivity.class));
        //A screen whose physical dpi differs from its density bucket
        activity.getResources().getDisplayMetrics().xdpi = 400;
        // The drawer item with identifier 400 opens the icons section, as the tabs checked next
        // show.
        activity.drawer.setSelection(400L, true);
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // One tab per pack, listed below in tab order.
        assertEquals(7, tabs.getTabCount());
        assertEquals(app.getString(R.string.icon_section1), tabs.getTabAt(0).getText().toString());
        List<List<Integer>> packs = new ArrayList<>();
        packs.add(IconPacks.newIcons);
        packs.add(IconPacks.appIcons);
        packs.add(IconPacks.gameIcons);
        packs.add(IconPacks.googleIcons);
        packs.add(IconPacks.systemIcons);
        packs.add(IconPacks.miscIcons);
        packs.add(IconPacks.calendarIcons);
        // Each pack must be non-empty, and its tab's adapter must hold exactly that many icons. So
        // a tab bound to the wrong pack shows as a count mismatch whenever the two packs differ in
        // size.
        for (int tab = 0; tab < packs.size(); tab++) {
            assertTrue(packs.get(tab).size() > 0);
            assertEquals(packs.get(tab).size(), grid(activity, tab).getAdapter().getItemCount());
        }
        //Icons are 96dp, in pixels of the density bucket
        float density = activity.getResources().getDisplayMetrics().density;
        // The width follows density and not the xdpi set above; at density 2.0 it would be 192 px.
        assertEquals(Math.round(96 * density), grid(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.launcher_icon).getLayoutParams().width);

        //The screen offers the search action
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);

        //A tap outside picking mode shows the icon with its name
        grid(activity, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first icon of the first tab (newIcons) is named "Camera".
        assertEquals("Camera", ((TextView) dialog.getCustomView().findViewById(R.id.icon_name)).getText().toString());
    }

    @Test
    public void iconsWaitBehindTheLoadingScreenUntilLoaded() {
        MainActivity activity = TestSupport.start(new Intent(app, MainActivity.class));
        // The flag is cleared by hand after the background load finished in iconsLoaded, so
        // opening the section shows the loading screen first.
        IconsLoaded.enabled = false;
        activity.drawer.setSelection(400L, true);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoadingFragment);
        // Advancing main-looper time by 2000 ms is what lets the loading screen give way to the
        // icons here.
        ShadowLooper.idleMainLooper(2000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IconsFragment);
    }

    @Test
    public void aPickActionReturnsTheTappedIcon() {
        // With this pick action, MainActivity opens straight into the icons, in picking mode.
        MainActivity activity = TestSupport.start(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IconsFragment);
        // Tab 1 is appIcons, so tapping position 1 must return appIcons.get(1).
        grid(activity, 1).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A pick finishes the activity with RESULT_OK instead of showing a dialog.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(IconPacks.appIcons.get(1), result.getExtras().get(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
        assertEquals("android.resource://" + app.getPackageName() + "/" + IconPacks.appIcons.get(1), result.getDataString());

        //A later normal start is outside picking mode
        activity = TestSupport.start(new Intent(app, MainActivity.class));
        activity.drawer.setSelection(400L, true);
        ShadowLooper.idleMainLooper();
        grid(activity, 1).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSearchSuggestionOpensTheIconDialog() {
        // The typed text arrives as the first selection argument, "Wea" here.
        Cursor suggestions = app.getContentResolver().query(Uri.parse("content://" + SearchProvider.AUTHORITY + "/search_suggest_query"),
                null, null, new String[]{"Wea"}, null);
        // Exactly one icon matches "Wea".
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Weather", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The row's intent data id is later appended to CONTENT_URI to open that icon.
        String id = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        suggestions.close();

        //The searchable configuration opens a suggestion with ACTION_VIEW on its row
        TestSupport.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SearchProvider.CONTENT_URI + "/" + id)));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Weather", ((TextView) dialog.getCustomView().findViewById(R.id.icon_name)).getText().toString());

        //Nothing matches: no rows, and a row that doesn't exist gives a toast
        assertNull(app.getContentResolver().query(Uri.parse("content://" + SearchProvider.AUTHORITY + "/search_suggest_query"),
                null, null, new String[]{"zzz"}, null));
        // A row id that the query finds no icon for produces a toast instead of a dialog.
        TestSupport.start(new Intent(Intent.ACTION_VIEW, Uri.parse(SearchProvider.CONTENT_URI + "/999")));
        assertEquals("No name for this icon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProviderRefusesUnknownUrisAndMissingQueries() {
        // "other" is a path the provider does not know, and the suggest path sent with no
        // selection arguments has no query text; both must throw IllegalArgumentException. The
        // AssertionError on the next line is not caught by the handler, so the test fails with the
        // path as its message if a call returns.
        for (String path : new String[]{"other", "search_suggest_query"}) {
            try {
                app.getContentResolver().query(Uri.parse("content://" + SearchProvider.AUTHORITY + "/" + path), null, null, null, null);
                throw new AssertionError(path);
            } catch (IllegalArgumentException expected) {
                //refused
            }
        }
    }
}
