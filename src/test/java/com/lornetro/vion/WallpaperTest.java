/*
 * Tests the wallpaper features against the local feed server that TestSupport runs from the stubs
 * folder. Before each test the feed is started and the categories are loaded, and the test waits
 * until CategoryCache holds them; after each test TestSupport.reset clears that cache and the
 * other static state, so the next test loads afresh. Helpers pick the first wallpaper and open its
 * full view once the scaled image exists. Robolectric shadows fake the network state, the storage
 * permission, started activities, dialogs and the system wallpaper.
 */
package com.lornetro.vion;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lornetro.vion.fragment.LauncherFragment;
import com.lornetro.vion.fragment.WallpaperListFragment;
import com.lornetro.vion.wallpaper.core.CategoryCache;
import com.lornetro.vion.wallpaper.core.RetryFragment;
import com.lornetro.vion.wallpaper.core.Wallpaper;
import com.lornetro.vion.wallpaper.core.WallpaperLimits;
import com.lornetro.vion.wallpaper.core.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallpapers from the stand-in feed: the list, the full view's save and apply, the cropper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The feed server is left running between tests, so starting it here only has an effect after
     * a test stopped it. The await fails with an AssertionError if no categories arrive within ten
     * seconds.
     */
    @Before
    public void feedUp() throws Exception {
        TestSupport.feed(true);
        ThemeApp.loadWallpapers();
        TestSupport.await(() -> CategoryCache.categories != null);
    }

    /**
     * Without this, the cached categories and flags would carry over, and the next test's wait
     * would pass before its own load ran.
     */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Only valid after the load in feedUp. This entry is the wallpaper the list test expects at
     * position 0 with the title "Ocean".
     */
    private static Wallpaper ocean() {
        return CategoryCache.categories.get(0).wallpapers.get(0);
    }

    /**
     * Uses the same extra key under which the list test finds the tapped wallpaper, so the full
     * view gets the same input as a real tap.
     */
    private WallpaperFullActivity openFullView() throws InterruptedException {
        Intent intent = new Intent(app, WallpaperFullActivity.class).putExtra("wallpaper_activity_data", ocean());
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
        // The apply test shows that apply only starts the cropper once this bitmap exists, so
        // tests that use this helper wait for it first.
        TestSupport.await(() -> full.scaledBitmap != null);
        return full;
    }

    @Test
    public void theListShowsTheFeedsWallpapers() throws InterruptedException {
        MainActivity activity = TestSupport.start(new Intent(app, MainActivity.class));
        // The drawer selection leads to a fragment change that runs on the main looper, so the
        // looper is idled before the container is checked.
        activity.drawer.setSelection(300L, true);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WallpaperListFragment);
        //The first category is "All", the feed's two categories together
        assertEquals("All", CategoryCache.categories.get(0).name);
        assertEquals(6, CategoryCache.categories.get(0).wallpapers.size());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Zero specs measure with UNSPECIFIED mode. The 4000-pixel layout is tall enough for all
        // six rows, and only laid-out rows have view holders that findViewHolderForAdapterPosition
        // can return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(6, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_title);
        // The title is filled in after binding, so the test polls the main looper instead of
        // reading it at once.
        TestSupport.await(() -> "Ocean".contentEquals(title.getText()));

        //A tap opens the full view of that wallpaper
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked only once.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("Ocean", ((Wallpaper) full.getSerializableExtra("wallpaper_activity_data")).name);
    }

    @Test
    public void offlineTheListAndTheWallpaperActionGiveTheNoConnectionDialog() {
        // A null active network makes the device look offline for the rest of this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = TestSupport.start(new Intent(app, MainActivity.class));
        activity.drawer.setSelection(300L, true);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.noconnection), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Dismissed so that the later isShowing check is about a dialog from the second start, not
        // this one.
        ShadowDialog.getLatestDialog().dismiss();

        // The wallpaper-setting intent leads to the same offline dialog, and no list replaces the
        // container.
        activity = TestSupport.start(new Intent(Intent.ACTION_SET_WALLPAPER));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WallpaperListFragment);
    }

    @Test
    public void aFailedFeedLeavesTheRetryScreenWhoseButtonLoadsTheList() throws Exception {
        // The sleep gives the server stop time to finish. The cache is cleared after that, so
        // whatever load runs next is the only source of categories, and the second sleep gives
        // that load time to fail.
        TestSupport.feed(false);
        Thread.sleep(300);
        CategoryCache.categories = null;
        ThemeApp.loadWallpapers();
        Thread.sleep(300);
        assertNull(CategoryCache.categories);

        // With no categories loaded, this entry shows the retry screen in the container.
        MainActivity activity = TestSupport.start(new Intent(Intent.ACTION_SET_WALLPAPER));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RetryFragment);

        //A screen chosen while the retry waits stays
        activity.findViewById(R.id.button_retry).performClick();
        activity.drawer.setSelection(200L, true);
        // Idling with a duration advances the looper clock by five seconds, so delayed posts from
        // the retry also run before the check.
        ShadowLooper.idleMainLooper(5000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LauncherFragment);
        //So does leaving the app while it waits
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER)).setup();
        left.get().findViewById(R.id.button_retry).performClick();
        // Pausing, stopping and saving state put the activity in the same state as one the user
        // has left, so the retry's result arrives while it is stopped. After restart the retry
        // screen must still be in place.
        left.pause().stop().saveInstanceState(new Bundle());
        ShadowLooper.idleMainLooper(5000);
        left.restart().resume();
        assertTrue(left.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof RetryFragment);

        activity = TestSupport.start(new Intent(Intent.ACTION_SET_WALLPAPER));
        // The feed is back up before the tap, so this retry loads the categories; the extra idle
        // then runs the delayed switch to the list.
        TestSupport.feed(true);
        activity.findViewById(R.id.button_retry).performClick();
        TestSupport.await(() -> CategoryCache.categories != null);
        ShadowLooper.idleMainLooper(5000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WallpaperListFragment);
    }

    @Test
    public void saveLeavesTheImageInTheWallpaperFolder() throws Exception {
        // Granted before the full view opens, so saving can write to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperFullActivity full = openFullView();
        full.findViewById(R.id.wp_save).performClick();

        // The file is named after the wallpaper. A byte-for-byte match with the feed's ocean.png
        // shows the original download is saved, not the scaled bitmap re-encoded.
        File saved = new File(Environment.getExternalStorageDirectory(), "Vion/Theme/Wallpapers/Ocean.png");
        assertArrayEquals(Files.readAllBytes(new File("stubs/feed/www/walls/ocean.png").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void applyCropsToTheScaledSizeAndSetsTheDeviceWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //Before the image has loaded, apply only says it went wrong
        TestSupport.feed(false);
        Intent early = new Intent(app, WallpaperFullActivity.class).putExtra("wallpaper_activity_data", ocean());
        WallpaperFullActivity loading = Robolectric.buildActivity(WallpaperFullActivity.class, early).setup().get();
        loading.findViewById(R.id.wp_apply).performClick();
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(loading.isFinishing());
        TestSupport.feed(true);

        WallpaperFullActivity full = openFullView();
        full.findViewById(R.id.wp_apply).performClick();
        // The peek waits without removing the intent; getNextStartedActivity then takes it. The
        // full view finishes itself once it hands off to the cropper.
        TestSupport.await(() -> shadowOf(full).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(full).getNextStartedActivity();
        assertTrue(full.isFinishing());
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is missing, which fails this check.
        assertEquals(WallpaperLimits.width, crop.getIntExtra("max_x", 0));

        //Cancel leaves the wallpaper as it was
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_cancel).performClick();
        assertTrue(cropper.isFinishing());
        // The shadow wallpaper manager returns null while no system wallpaper has been set.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // A new cropper is built from the same intent, because the first one finished on cancel.
        cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_apply).performClick();
        assertTrue(cropper.isFinishing());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(WallpaperLimits.width, wallpaper.getWidth());
        assertEquals(WallpaperLimits.height, wallpaper.getHeight());
        // The output extra holds a file Uri, and apply leaves the cropped image at that path.
        assertTrue(new File(((Uri) crop.getParcelableExtra("output")).getPath()).isFile());
    }

    @Test
    public void resizeCoversTheSizeAndCropsOnlySurplusHeight() {
        // The results match scaling to cover the target: 1000x2000 by 0.96 gives 960x1920, cropped
        // to a height of 800; 2000x1000 by 0.8 gives 1600x800, and the extra width is kept.
        Bitmap tall = WallpaperFullActivity.resizeBitmap(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888), 960, 800);
        assertEquals(960, tall.getWidth());
        assertEquals(800, tall.getHeight());
        Bitmap wide = WallpaperFullActivity.resizeBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 960, 800);
        assertEquals(1600, wide.getWidth());
        assertEquals(800, wide.getHeight());
    }
}
