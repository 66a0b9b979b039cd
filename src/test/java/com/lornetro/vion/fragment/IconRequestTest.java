/*
 * Tests the icon request from app list to email. The test registers two launchable apps with the
 * shadow package manager and opens the request list from the drawer. It ticks those two rows and
 * sends from the menu, then checks the chooser's email. The email's text must name each app by its
 * label and its package/class, and its attachment must be a zip with one non-empty PNG per chosen
 * activity.
 */
package com.lornetro.vion.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornetro.vion.MainActivity;
import com.lornetro.vion.R;
import com.lornetro.vion.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Icon request: choose installed apps and send their icons by email. */
@RunWith(RobolectricTestRunner.class)
public class IconRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Registers a package with a solid red icon and one activity named packageName + ".Main". A
     * MAIN/LAUNCHER filter makes the activity show up in launcher queries. The ".Main" name is
     * what the email text and the zip entry names are checked against.
     */
    private void install(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The label is set as a non-localized label, so it is used directly with no string
        // resource behind it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void chosenAppsAreSentAsAZipOfIconsWithTheirNames() throws Exception {
        install("org.example.camera", "Snap");
        install("org.example.notes", "Jot");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.drawer.setSelection(600L, true);
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // The 4000-pixel height lets every row be laid out, so the loop can read each position's
        // view holder and title.
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            String name = ((TextView) row.itemView.findViewById(R.id.app_title)).getText().toString();
            names.add(name);
            // Only the two installed apps are tapped and any other rows stay unticked, which is
            // why the zip must hold exactly two entries.
            if (name.equals("Snap") || name.equals("Jot")) {
                row.itemView.performClick();
                ShadowLooper.idleMainLooper();
                // The holder is looked up again after idling, since rebinding can put the row in a
                // different holder.
                assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_checked)).isChecked());
            }
        }
        assertTrue(names.contains("Snap") && names.contains("Jot"));

        shadowOf(activity).clickMenuItem(R.id.action_send);
        // Sending finishes later than the menu click, so the test polls until an activity start is
        // recorded.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // Each app is identified in the text by its label and by the package/class form of its
        // component.
        assertTrue(body.contains("Snap") && body.contains("org.example.camera/org.example.camera.Main"));
        assertTrue(body.contains("Jot") && body.contains("org.example.notes/org.example.notes.Main"));

        // Rebuilds the expected zip name from the device name and Android release, then checks it
        // is the file the email attaches.
        File zip = new File(IconRequestFragment.requestDir, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        assertEquals(Uri.fromFile(zip).getPath(), ((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (ZipFile icons = new ZipFile(zip)) {
            assertEquals(2, icons.size());
            // Entries are named after the activity class plus ".png". getEntry returns null for a
            // missing name, which makes the test fail. A size above zero shows an image was
            // written from the red drawable.
            ZipEntry camera = icons.getEntry("org.example.camera.Main.png");
            assertTrue(camera.getSize() > 0);
            assertTrue(icons.getEntry("org.example.notes.Main.png").getSize() > 0);
        }
    }
}
