/*
 * Robolectric tests for the licence gate that the launcher intent resolves to. Each test starts
 * the gate from a launcher intent and drains the main looper so the gate's start-up work can run.
 * It then checks the latest dialog, what was started next and whether the gate is finishing.
 * TestSupport.reset is called after each test.
 */
package com.lornetro.vion;

import android.app.Application;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lornetro.vion.util.LicensePrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence gate in front of MainActivity; the licence stand-in refuses every check. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private LicenseActivity startFromLauncher() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Checks the manifest first: the launcher entry must resolve to LicenseActivity, not to
        // MainActivity.
        assertEquals(LicenseActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        LicenseActivity gate = Robolectric.buildActivity(LicenseActivity.class, launch).setup().get();
        // Runs the messages queued on the main looper, so whatever the gate posts while starting,
        // including its dialog, has happened before the tests look.
        ShadowLooper.idleMainLooper();
        return gate;
    }

    private static String text(MaterialDialog dialog, DialogAction action) {
        return dialog.getActionButton(action).getText().toString();
    }

    @Test
    public void anUnlicensedStartShowsThePurchaseDialogAndCancelClosesTheGate() {
        LicenseActivity gate = startFromLauncher();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.unlicensed_dialog_body), dialog.getContentView().getText().toString());
        assertEquals(app.getString(R.string.purchase), text(dialog, DialogAction.POSITIVE));
        // While the purchase dialog is up, no activity has been started.
        assertNull(shadowOf(gate).getNextStartedActivity());

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
        // Cancelling stores no licence.
        assertFalse(LicensePrefs.isLicensed(app));
    }

    @Test
    public void purchaseOpensTheStorePageOnly() {
        LicenseActivity gate = startFromLauncher();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(gate).getNextStartedActivity();
        // The store page is built from the app's own package name; nothing is started after it, so
        // the main screen is never reached.
        assertEquals("http://market.android.com/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void aStoredLicenceGoesStraightToMain() {
        // A stored licence flag makes the gate skip the dialog and go straight to MainActivity.
        LicensePrefs.setLicensed(app, true);
        LicenseActivity gate = startFromLauncher();
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRetryResponseOffersARetryThatChecksAgain() {
        LicenseActivity gate = startFromLauncher();
        MaterialDialog purchase = (MaterialDialog) ShadowDialog.getLatestDialog();
        purchase.dismiss();
        // The first dialog is dismissed so the next one becomes the latest, then the refusal
        // callback is called directly with the response code under test.
        gate.onDontAllow(291);
        MaterialDialog retry = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unlicensed_dialog_retry_body), retry.getContentView().getText().toString());
        assertEquals(app.getString(R.string.retry), text(retry, DialogAction.POSITIVE));

        retry.getActionButton(DialogAction.POSITIVE).performClick();
        // Retry runs the check again; after idling, the check refuses once more and a new purchase
        // dialog replaces the retry one, while the gate stays open.
        ShadowLooper.idleMainLooper();
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(retry, again);
        assertEquals(app.getString(R.string.unlicensed_dialog_body), again.getContentView().getText().toString());
        assertFalse(gate.isFinishing());
    }
}
