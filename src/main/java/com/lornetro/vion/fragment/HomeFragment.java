/*
 * Home screen that tints a card by theme, reveals two rows with a drop animation half a second
 * after each start, and opens a rating link from a button. onStart posts the delayed reveal on a
 * Handler, and onStop and onDestroy remove it so it does not run once the fragment is no longer
 * started. The button logs an analytics event when usage reporting is on before launching the
 * link.
 */
package com.lornetro.vion.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.vion.AnalyticsTracker;
import com.lornetro.vion.R;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.util.ThemePrefs;
import com.google.android.gms.analytics.HitBuilders;

public final class HomeFragment extends Fragment {
    /**
     * Both are recreated on each onStart and stay null until the first start, hence the null
     * checks before removal.
     */
    Handler handler;
    Runnable revealRunnable;

    @Override
    public final void onStart() {
        super.onStart();
        if (LicensePrefs.getUsageEnabled(getActivity())) {
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).setScreenName("HomeFrag");
        }
        handler = new Handler();
        // 500 ms after start the rows are made visible and then given a 1000 ms drop animation;
        // the lookup goes through getActivity, which is why the post must be removed on stop.
        handler.postDelayed(revealRunnable = new Runnable() {
            @Override
            public void run() {
                View row1 = getActivity().findViewById(R.id.row1);
                View row2 = getActivity().findViewById(R.id.row2);
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.DropOut).duration(1000).playOn(row1);
                YoYo.with(Techniques.DropOut).duration(1000).playOn(row2);
            }
        }, 500);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Repeats the removal from onStop; removing a callback that is no longer queued has no
            // effect.
            handler.removeCallbacks(revealRunnable);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(revealRunnable);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View cardBack = getActivity().findViewById(R.id.card_back);
        if (ThemePrefs.applyThemeReturnDark(getActivity()) == 0) {
            cardBack.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
        } else {
            cardBack.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
        }
        Button rateApp = (Button) getActivity().findViewById(R.id.button1);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an event with category button_press, action rate_review and label
                // HomeFrag, only when usage reporting is enabled.
                if (LicensePrefs.getUsageEnabled(getActivity())) {
                    AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).send(new HitBuilders.EventBuilder("button_press", "rate_review").setLabel("HomeFrag").build());
                }
                Intent playIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_card1_link)));
                // With no app able to view the link, startActivity throws
                // ActivityNotFoundException, which is caught and a short toast shown instead.
                try {
                    startActivity(playIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
