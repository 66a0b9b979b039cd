/*
 * Shows help for a list of launchers: it builds one HelpItem per entry of several parallel string
 * and icon resource arrays, puts them in a spinner found in the activity, and on each selection
 * fills the help card's icon, title and texts and animates them. The action bar title is hidden
 * while the fragment is started and restored in onStop so the spinner stands in for it. Because
 * the spinner belongs to the activity rather than this layout, it is shown when the view is set up
 * and hidden again in onDestroyView.
 */
package com.lornetro.vion.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.vion.AnalyticsTracker;
import com.lornetro.vion.R;
import com.lornetro.vion.adapter.HelpItem;
import com.lornetro.vion.adapter.HelpSpinnerAdapter;
import com.lornetro.vion.util.LicensePrefs;
import com.lornetro.vion.util.ThemePrefs;

import java.util.ArrayList;

public final class HelpFragment extends Fragment {
    /**
     * Set in onActivityCreated, which the lifecycle runs before onStart, so onStart and onStop can
     * use it without a null check.
     */
    private ActionBar actionBar;
    /**
     * Holds the title of the last spinner selection, starting at "Action" before any choice.
     */
    private String selectedTitle = "Action";
    private Spinner navSpinner;

    private ArrayList<HelpItem> items;

    @Override
    public final void onStart() {
        super.onStart();
        if (LicensePrefs.getUsageEnabled(getActivity())) {
            AnalyticsTracker.getInstance().getTracker(AnalyticsTracker.TrackerId.APP).setScreenName("help");
        }
        // A restart with the same view hides the title that onStop turned back on
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final CardView cardView = (CardView) getActivity().findViewById(R.id.card1);
        CardView cardView2 = (CardView) getActivity().findViewById(R.id.card2);

        View card1 = getActivity().findViewById(R.id.card_back1);
        View card2 = getActivity().findViewById(R.id.card_back2);

        if (ThemePrefs.applyThemeReturnDark(getActivity()) == 0) {
            card1.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_light_background));
            card2.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_light_background));
        } else {
            card1.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_dark_background));
            card2.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_dark_background));
        }

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        String[] titleArray = getResources().getStringArray(R.array.launchers);
        String[] detailArray = getResources().getStringArray(R.array.launchersDetails_help);
        String[] iconDetailArray = getResources().getStringArray(R.array.launchersDetails_help_icons);
        TypedArray iconArray = getResources().obtainTypedArray(R.array.launchersIcons_help);
        TypedArray iconArrayBig = getResources().obtainTypedArray(R.array.launchersIcons_help_large);

        items = new ArrayList<>();

        // The loop length comes from titleArray alone, so the detail, icon-detail and both icon
        // arrays must have at least as many entries; an icon entry that is not a resource yields
        // -1.
        for (int i = 0; i < titleArray.length; i++)
            items.add(new HelpItem(titleArray[i], iconArray.getResourceId(i, -1), iconArrayBig.getResourceId(i, -1), detailArray[i], iconDetailArray[i]));
        // Both TypedArrays are fully read before recycling, since they must not be touched after
        // recycle.
        iconArray.recycle();
        iconArrayBig.recycle();

        // Built with the action bar's themed context so the spinner rows match the action bar
        // theme.
        HelpSpinnerAdapter adapter = new HelpSpinnerAdapter(actionBar.getThemedContext(), items);

        navSpinner = (Spinner) getActivity().findViewById(R.id.spinner_nav);
        navSpinner.setVisibility(View.VISIBLE);
        // The title is hidden so the spinner takes its place; onStop turns it back on and
        // onStart hides it again.
        actionBar.setDisplayShowTitleEnabled(false);
        navSpinner.setAdapter(adapter);
        navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImageView helpIcon = (ImageView) getActivity().findViewById(R.id.help_icon);
                TextView helpTitle = (TextView) getActivity().findViewById(R.id.help_title);
                TextView helpContent = (TextView) getActivity().findViewById(R.id.help_content);
                TextView helpContentIcon = (TextView) getActivity().findViewById(R.id.help_content_icon);

                selectedTitle = items.get(position).title;

                helpTitle.setText(items.get(position).title);
                helpContent.setText(items.get(position).details);
                helpContentIcon.setText(items.get(position).iconDetails);
                helpIcon.setImageResource(items.get(position).helpIconId);

                helpContentIcon.invalidate();
                helpContent.invalidate();
                helpTitle.invalidate();
                helpIcon.invalidate();

                // Each selection replays 1000 ms animations: the icon drops out and the three text
                // views fade in.
                YoYo.with(Techniques.DropOut).duration(1000).playOn(helpIcon);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(helpContent);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(helpContentIcon);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(helpTitle);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        // Both cards bounce in once per view creation, apart from the per-selection animations.
        YoYo.with(Techniques.BounceInUp).duration(1000).playOn(cardView);
        YoYo.with(Techniques.BounceInUp).duration(1000).playOn(cardView2);


    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The spinner is found in the activity, not in this fragment's layout, so it outlives this
        // view and must be hidden here or it would remain on later screens.
        navSpinner.setVisibility(View.GONE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        actionBar.setDisplayShowTitleEnabled(true);
    }
}
