/*
 * Background task that builds seven lists of drawable resource ids, one per icon category, from
 * string-array resources. Each list is stored in the matching static field of IconPacks as soon as
 * it is filled, and onPostExecute then sets IconsLoaded.enabled. Names that do not resolve to a
 * drawable are dropped, so a list can be shorter than its array while keeping the array's order.
 * The public context field must be set before execute, because doInBackground reads it first.
 */
package com.lornetro.vion.icons.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.lornetro.vion.R;
import com.lornetro.vion.flags.IconsLoaded;

import java.util.ArrayList;

public final class IconLoadTask extends AsyncTask {
	/**
	 * Must be assigned before execute, since it is used to read resources on the background
	 * thread.
	 */
	public Context context;
	final String TAG = "AsyncTaskIcons";
	/**
	 * These are the same list objects that are stored in IconPacks, not copies.
	 */
	public ArrayList<Integer> newIcons;
	public ArrayList<Integer> appIcons;
	public ArrayList<Integer> gameIcons;
	public ArrayList<Integer> googleIcons;
	public ArrayList<Integer> systemIcons;
	public ArrayList<Integer> miscIcons;
	public ArrayList<Integer> calendarIcons;

	@Override
	protected final void onPostExecute(Object result) {
		// Runs after all seven IconPacks lists are assigned. Until this flag is set, readers may
		// find some of those lists still null.
		IconsLoaded.enabled = true;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Resources res = context.getResources();

		/* new icons */
		newIcons = new ArrayList<Integer>();
		// Entries are bare drawable names. Each one is prefixed with "drawable/" for
		// getIdentifier, and a result of 0 means no drawable, so it is skipped.
		final String[] icons = res.getStringArray(R.array.icon_pack_new);
		for (String icon : icons) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				newIcons.add(resID);
			}
		}
		// Stored right after filling, so this category is visible in IconPacks before the later
		// categories are built.
		IconPacks.newIcons = newIcons;

		/* app icons */
		appIcons = new ArrayList<Integer>();
		// Same resolve-and-skip rule as for the new icons, applied to the app list.
		final String[] apps = res.getStringArray(R.array.icon_pack_apps);
		for (String icon : apps) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				appIcons.add(resID);
			}
		}
		IconPacks.appIcons = appIcons;

		/* game icons */
		gameIcons = new ArrayList<Integer>();
		final String[] games = res.getStringArray(R.array.icon_pack_games);
		for (String icon : games) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				gameIcons.add(resID);
			}
		}
		IconPacks.gameIcons = gameIcons;

		/* system icons */
		systemIcons = new ArrayList<Integer>();
		// The system list is built before the Google list, even though the fields are declared in
		// a different order.
		final String[] systems = res.getStringArray(R.array.icon_pack_system);
		for (String icon : systems) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				systemIcons.add(resID);
			}
		}
		IconPacks.systemIcons = systemIcons;

		/* google icons */
		googleIcons = new ArrayList<Integer>();
		final String[] google = res.getStringArray(R.array.icon_pack_google);
		for (String icon : google) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				googleIcons.add(resID);
			}
		}
		IconPacks.googleIcons = googleIcons;

		/* miscellaneous icons */
		miscIcons = new ArrayList<Integer>();
		final String[] misc = res.getStringArray(R.array.icon_pack_misc);
		for (String icon : misc) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				miscIcons.add(resID);
			}
		}
		IconPacks.miscIcons = miscIcons;

		/* calendar icons */
		calendarIcons = new ArrayList<Integer>();
		// The calendar list is built last. Once it is stored, every IconPacks category field has
		// been set.
		final String[] calendar = res.getStringArray(R.array.icon_pack_calendars);
		for (String icon : calendar) {
			String iconName = "drawable/" + icon;
			int resID = context.getResources().getIdentifier(iconName, null, context.getPackageName());
			if (resID != 0) {
				calendarIcons.add(resID);
			}
		}
		IconPacks.calendarIcons = calendarIcons;
		
		// The result is null and onPostExecute does not use it.
		return null;
	}

}
