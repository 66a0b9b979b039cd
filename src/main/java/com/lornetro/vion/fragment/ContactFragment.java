/*
 * Shows a contact page whose four card backs are tinted by the current theme, and wires four cards
 * to an email composer and three view links through intents. Views are looked up through the
 * activity once it is created, so the layout inflated in onCreateView must already be attached.
 * Screen views reach analytics only when usage reporting is enabled.
 */
package com.lornetro.vion.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornetro.vion.AnalyticsTracker;
import com.lornetro.vion.R;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.util.ThemePrefs;

public final class ContactFragment extends Fragment {
    /**
     * Reassigned to each contact card in turn while listeners are attached, so after
     * onActivityCreated it refers to the contact_facebook card.
     */
    public CardView cardView;

    @Override
    public final void onStart() {
        super.onStart();
        // The screen name is set only when LicensePrefs reports usage enabled; otherwise nothing
        // goes to the tracker.
        if (LicensePrefs.getUsageEnabled(getActivity())) {
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).setScreenName("ContactFrag");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing id here returns null and the setBackgroundColor calls below would then throw,
        // so the layout must contain all four backs.
        View card1 = getActivity().findViewById(R.id.card1_back);
        View card2 = getActivity().findViewById(R.id.card2_back);
        View card3 = getActivity().findViewById(R.id.card3_back);
        View card4 = getActivity().findViewById(R.id.card4_back);

        // A return of 0 selects the light card color for all four backs; any other value selects
        // the dark one.
        if (ThemePrefs.applyThemeReturnDark(getActivity()) == 0) {
            card1.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            card2.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            card3.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            card4.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));

        } else {
            card1.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            card2.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            card3.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            card4.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
        }
        cardView = (CardView) getActivity().findViewById(R.id.contact_email);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The address goes in EXTRA_EMAIL as a one-element array and the app name as
                    // subject; with no handler installed startActivity throws
                    // ActivityNotFoundException, a RuntimeException, which the catch only logs so
                    // the app keeps running.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.app_email) });
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.setType("plain/text");
                    startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
        cardView = (CardView) getActivity().findViewById(R.id.contact_gplus);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The link resource is parsed into a Uri and opened with ACTION_VIEW; any
                    // RuntimeException from parsing or launching is only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_gplus2)));
                    startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
        cardView = (CardView) getActivity().findViewById(R.id.contact_twitter);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_twitter)));
                    startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
        cardView = (CardView) getActivity().findViewById(R.id.contact_facebook);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_facebook)));
                    startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
