/*
 * Hosts the settings screen as a platform fragment in the activity's content view, after applying
 * the stored theme.
 */
package com.lornetro.vion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornetro.vion.fragment.SettingsFragment;
import com.lornetro.vion.util.ThemePrefs;

/**
 * Shows SettingsFragment in the app's theme
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemePrefs.applyTheme(this);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already had, so adding one
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
