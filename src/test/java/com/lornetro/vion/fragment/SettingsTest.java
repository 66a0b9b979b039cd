/*
 * Checks the settings screen of SettingsActivity against files laid out on disk beforehand. The
 * cache and app-folder summaries report only the files at the top level of each folder, in decimal
 * units, and clicking either one empties it. The usage checkbox stores its state through
 * LicensePrefs and swaps its summary. Every click goes through the fragment's ListView and then
 * drains the main looper, so the summaries are read only after the work the click posts has run.
 */
package com.lornetro.vion.fragment;

import android.app.Application;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.lornetro.vion.R;
import com.lornetro.vion.SettingsActivity;
import com.lornetro.vion.TestSupport;
import com.lornetro.vion.util.LicensePrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: the cache and wallpaper folder sizes and clearing, the version, the usage switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after each test, so whatever TestSupport holds is reset before the next test
        // starts.
        TestSupport.reset();
    }

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes, so the
     * file's length is exactly that count.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Finds the row by object identity (==) with the preference, so it must be the same instance
     * that findPreference returned. If no row matches, nothing is clicked and the assertions that
     * follow fail. Draining the looper afterwards lets any work the click posts finish before the
     * summaries are read.
     */
    private static void click(SettingsFragment settings, Preference preference) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void summariesGiveTheSizesAndClickingClearsThem() throws IOException {
        // 1500 bytes is shown as "1.5 kB", because units step by 1000 and not by 1024.
        write(new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "thumb"), 1500);
        // 2,500,000 bytes is shown as "2.5 MB".
        write(new File(Environment.getExternalStorageDirectory(), "Vion/Theme/Wallpapers/Ocean.png"), 2500000);
        //Subfolders are neither counted nor cleared
        File[] kept = {new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "webview/page"),
                new File(Environment.getExternalStorageDirectory(), "Vion/Theme/Wallpapers/old/Forest.png")};
        // If these subfolder files were counted, the cache summary would read 7.0 kB (1500 + 5500)
        // instead of 1.5 kB, and the folder summary 2.5 MB plus 7000 bytes, so the summaries prove
        // they are skipped.
        write(kept[0], 5500);
        write(kept[1], 7000);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drains what the activity posted during setup, so that the summaries hold sizes before
        // they are read.
        ShadowLooper.idleMainLooper();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        Preference cache = settings.findPreference(app.getString(R.string.pref_cache));
        Preference directory = settings.findPreference(app.getString(R.string.pref_directory));
        assertEquals("Clear locally cached image content. Currently: 1.5 kB", cache.getSummary().toString());
        assertEquals("Clear local app directory content. Currently: 2.5 MB", directory.getSummary().toString());
        assertEquals("1.0", settings.findPreference(app.getString(R.string.pref_version)).getSummary().toString());

        // After clearing, the summary is worked out again from the now-empty folder, giving "0 B".
        click(settings, cache);
        assertEquals("Clear locally cached image content. Currently: 0 B", cache.getSummary().toString());
        click(settings, directory);
        assertEquals("Clear local app directory content. Currently: 0 B", directory.getSummary().toString());
        // The clears removed only the top-level files; both subfolder files are still there.
        assertTrue(kept[0].exists() && kept[1].exists());

        CheckBoxPreference usage = (CheckBoxPreference) settings.findPreference(app.getString(R.string.pref_usage));
        // The usage switch starts checked in a fresh test environment.
        assertTrue(usage.isChecked());
        // One click turns the stored flag and the checkbox off and shows the summary that invites
        // the user to enable it again.
        click(settings, usage);
        assertFalse(LicensePrefs.getUsageEnabled(app));
        assertFalse(usage.isChecked());
        assertEquals("Enable to help making Vion better by sending anonymous usage data", usage.getSummary().toString());
        click(settings, usage);
        assertTrue(LicensePrefs.getUsageEnabled(app));
        assertTrue(usage.isChecked());
        assertEquals("Disable to stop sending anonymous usage data", usage.getSummary().toString());
    }

    @Test
    public void formatSizeSwitchesUnitsAtEachThousand() {
        // Below 1000 the size stays in bytes with no decimal, so 999 gives "999 B".
        assertEquals("0 B", SettingsFragment.formatSize(0));
        assertEquals("999 B", SettingsFragment.formatSize(999));
        // At exactly 1000 the unit changes and one decimal appears.
        assertEquals("1.0 kB", SettingsFragment.formatSize(1000));
        assertEquals("1.0 MB", SettingsFragment.formatSize(1000000));
        // Long.MAX_VALUE is about 9.22 × 10^18 bytes, which is 9.2 EB in the largest unit, so the
        // largest possible size formats without overflow.
        assertEquals("9.2 EB", SettingsFragment.formatSize(Long.MAX_VALUE));
    }
}
