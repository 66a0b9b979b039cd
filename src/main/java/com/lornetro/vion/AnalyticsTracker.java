/*
 * Keeps one process-wide instance that caches a single analytics Tracker per TrackerId, creating
 * each tracker from the application context the first time it is asked for. initialize must run
 * before getInstance, which otherwise throws. Calling initialize again replaces the instance and
 * drops the trackers it had cached. All three entry points are synchronized, so two threads asking
 * for the same id at once still get one tracker.
 */
package com.lornetro.vion;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics tracker per id; ThemeApp initialises it at start
 */
public final class AnalyticsTracker {
    public enum TrackerId {
        APP
    }

    private static AnalyticsTracker instance;
    private final Map<TrackerId, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new AnalyticsTracker(context);
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AnalyticsTracker is initialised by ThemeApp");
        }
        return instance;
    }

    public synchronized Tracker getTracker(TrackerId id) {
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(id.name());
            trackers.put(id, tracker);
        }
        return tracker;
    }
}
