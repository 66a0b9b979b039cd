/*
 * Builds the settings screen from the preferences XML and fills in live summaries. These show the
 * app version, the sizes of the image cache and the app directory, and the usage-data opt-in
 * state. Click handlers clear the cache or directory and refresh their size text. They also flip
 * the stored usage flag and sync the Google Analytics opt-out with it. The screen name is reported
 * to the tracker only while usage data is enabled. formatSize turns a byte count into the size
 * text.
 */
package com.lornetro.vion.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.lornetro.vion.AnalyticsTracker;
import com.lornetro.vion.R;
import com.lornetro.vion.ThemeApp;
import com.lornetro.vion.util.LicensePrefs;
import com.google.android.gms.analytics.GoogleAnalytics;

import packageinfo.PackageInfos;

public final class SettingsFragment extends PreferenceFragment {

    @Override
    public void onStart() {
        super.onStart();
        String SCREEN_NAME = "settings";
        // The screen name is set on the tracker only when the user has allowed usage data.
        if (LicensePrefs.getUsageEnabled(getActivity())) {
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).setScreenName(SCREEN_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Theme type 0 gives a light background and 1 gives a dark one. Any other value leaves the
        // view's own background.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            v.setBackgroundColor(getResources().getColor(R.color.background_light));
        }
        if (getResources().getInteger(R.integer.themetype) == 1) {
            v.setBackgroundColor(getResources().getColor(R.color.background_dark));
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Each preference is looked up by the key string from resources. The keys must exist in
        // R.xml.preferences, or the later setSummary calls have nothing to act on.
        final Preference cachePreference = findPreference(getString(R.string.pref_cache));
        final Preference directoryPreference = findPreference(getString(R.string.pref_directory));
        final Preference versionPreference = findPreference(getString(R.string.pref_version));
        final CheckBoxPreference usagePreference = (CheckBoxPreference) findPreference(getString(R.string.pref_usage));

        // ANALYTICS OPT OUT
        if (LicensePrefs.getUsageEnabled(getActivity())) {
            // The checkbox and its summary are set from the stored flag, so the screen opens
            // showing the current choice.
            usagePreference.setSummary("Disable to stop sending anonymous usage data");
            usagePreference.setChecked(true);
        } else {
            usagePreference.setSummary("Enable to help making " + getString(R.string.app_name) + " better by sending anonymous usage data");
            usagePreference.setChecked(false);
        }

        // App Version
        String version = null;
        // version stays null if the package manager is missing or the lookup throws. The version
        // summary is then set to null.
        PackageManager packageManager = getActivity().getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo;
            try {
                packageInfo = PackageInfos.getPackageInfo(packageManager, getActivity().getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The lookup failure is sent to Crashlytics only if the user allows usage data.
                if(LicensePrefs.getUsageEnabled(getActivity()))
                    Crashlytics.logException(e);
            }
        }
        versionPreference.setSummary(version);

        // Cache
        final long cacheSize = ThemeApp.getCacheSize();
        // Both sizes are read once here for the initial summaries. The click handlers read them
        // again after clearing.
        final long directorySize = ThemeApp.getDirectorySize();

        // Cache Size
        cachePreference.setSummary("Clear locally cached image content. Currently: " + formatSize(cacheSize));
        directoryPreference.setSummary("Clear local app directory content. Currently: " + formatSize(directorySize));

        cachePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears the cache and then re-reads its size, so the summary shows what is left
                // afterwards.
                if (preference.equals(cachePreference)) {
                    ThemeApp.clearCache(getActivity());
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    cachePreference.setSummary("Clear locally cached image content. Currently: " + formatSize(ThemeApp.getCacheSize()));
                }
                // Returning false means the click is not reported as handled, so the framework
                // goes on with its normal handling.
                return false;
            }
        });

        directoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.equals(directoryPreference)) {
                    ThemeApp.clearDirectory();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    directoryPreference.setSummary("Clear local app directory content. Currently: " + formatSize(ThemeApp.getDirectorySize()));
                }
                return false;
            }
        });

        usagePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference.equals(usagePreference)) {
                    // The opt-out is set from the flag as it was before the flip. If usage was
                    // enabled (true), the opt-out becomes true just as the flag is switched to
                    // false. If it was disabled, the opt-out becomes false as the flag turns on.
                    GoogleAnalytics.getInstance(getActivity().getApplicationContext()).setAppOptOut(LicensePrefs.getUsageEnabled(getActivity()));

                    if (LicensePrefs.getUsageEnabled(getActivity())) {
                        LicensePrefs.setUsageEnabled(getActivity(), false);
                        usagePreference.setChecked(false);
                        usagePreference.setSummary("Enable to help making " + getString(R.string.app_name) + " better by sending anonymous usage data");
                    } else {
                        LicensePrefs.setUsageEnabled(getActivity(), true);
                        usagePreference.setChecked(true);
                        usagePreference.setSummary("Disable to stop sending anonymous usage data");
                        // Analytics is started again only on the enabling branch, after the flag
                        // has been stored as true.
                        ThemeApp.initAnalytics();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Formats a byte count in decimal units. Values below 1000, including negatives, print as
     * bytes, so 999 gives "999 B". Otherwise the exponent is floor(log base 1000 of size) and
     * picks the letter from "kMGTPE". For 1,500,000, log base 1000 is about 2.06, so exp is 2, the
     * unit is 'M' and the text is "1.5 MB". The output for 1536 is "1.5 kB". String.format uses
     * the default locale, so the decimal separator can differ.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size < 1000) {
            suffix = size + " B";
        } else {
            int exp = (int) (Math.log(size) / Math.log(1000.0));
            String unit = "" + ("kMGTPE").charAt(exp - 1);
            suffix = String.format("%.1f %sB", size / Math.pow(1000.0, exp), unit);
        }
        return suffix;
    }
}
