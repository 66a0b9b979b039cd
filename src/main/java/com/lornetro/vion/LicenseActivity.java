/*
 * Gates entry to MainActivity behind a license check. onCreate forwards straight to MainActivity
 * when the licensecheck resource is nonzero or a licensed flag is already stored; otherwise it
 * picks a dialog theme and starts a LicenseChecker with this activity as its callback. A licensed
 * response stores the flag, so later launches skip the check. A refusal or error shows a dialog
 * that retries, opens the store listing, or closes the activity. onDestroy releases the checker.
 */
package com.lornetro.vion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lornetro.vion.c.LicenseCallback;
import com.lornetro.vion.c.LicenseChecker;
import com.lornetro.vion.c.LicenseObfuscator;
import com.lornetro.vion.c.LicensePolicy;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.util.ThemePrefs;
import com.google.android.gms.analytics.HitBuilders;

public class LicenseActivity extends Activity implements LicenseCallback {
    private static final byte[] salt =
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * A new checker is built on each startLicenseCheck call; it stays null when the check never
     * ran, which is why onDestroy tests it.
     */
    private LicenseChecker licenseChecker;
    /**
     * Set only on the path that starts the check, so it is ready before showLicenseDialog reads
     * it.
     */
    Theme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Boolean isLicensed = LicensePrefs.isLicensed(this);

        // A nonzero licensecheck value turns the check off entirely and forwards straight to
        // MainActivity.
        if (getResources().getInteger(R.integer.licensecheck) == 0) {
            if (isLicensed) {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task, and
                // finish drops this activity from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                setContentView(R.layout.activity_donate);
                int st = ThemePrefs.applyThemeReturnDark(this);
                // A return of 0 selects the light dialog theme; any other value selects dark.
                if (st == 0) {
                    theme = Theme.LIGHT;
                } else {
                    theme = Theme.DARK;
                }
                startLicenseCheck();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The hit is sent only when usage reporting is enabled, and on every start, not just the
        // first.
        if (LicensePrefs.getUsageEnabled(this)) {
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP)
                    .send(new HitBuilders.EventBuilder("UI", "Open")
                            .setLabel("license")
                            .build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (licenseChecker != null)
            licenseChecker.onDestroy();
    }

    private void startLicenseCheck() {
        final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        licenseChecker = new LicenseChecker(
                this, new LicensePolicy(this,
                new LicenseObfuscator(
                        salt, getPackageName(), android_id)),
                "YOUR_BASE64_PUBLIC_KEY");

        licenseChecker.checkAccess(this);

    }

    @Override
    public final void onLicensed(int status) {
        String responseCode = Integer.toString(status);
        // A result can arrive after the activity has begun closing; this check stops it from
        // launching MainActivity or showing a dialog then.
        if (!isFinishing()) {
            // Persisting the flag makes the next onCreate skip the check.
            LicensePrefs.setLicensed(this, true);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("LICENSED", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onDontAllow(int reason) {
        String responseCode = Integer.toString(reason);
        if (!isFinishing()) {
            // 291 is the policy's retry response
            showLicenseDialog(reason == 291);
        }
    }

    @Override
    public final void onApplicationError(int error) {
        String responseCode = Integer.toString(error);
        if (!isFinishing()) {
            // Errors use the same dialog, so only code 291 offers a retry and any other code shows
            // the purchase prompt.
            showLicenseDialog(error == 291);
        }
    }

    private void showLicenseDialog(final boolean retry) {
        // Because the dialog cannot be cancelled, the back key cannot dismiss it; the user must
        // pick one of the two buttons.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .theme(theme)
                .positiveText(retry ? R.string.retry : R.string.purchase)
                .content(retry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
                .negativeText("Cancel")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public final void onPositive(MaterialDialog dialog) {
                        if (retry) {
                            // Retry calls startLicenseCheck on the UI thread, which builds a fresh
                            // checker and replaces the stored one.
                            LicenseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    startLicenseCheck();
                                }
                            });
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://market.android.com/details?id="
                                            + getPackageName()));
                            startActivity(marketIntent);
                            LicenseActivity.this.finish();
                        }
                    }

                    @Override
                    public final void onNegative(MaterialDialog dialog) {
                        LicenseActivity.this.finish();
                    }
                }).build();

        dialog.show();
    }
}
