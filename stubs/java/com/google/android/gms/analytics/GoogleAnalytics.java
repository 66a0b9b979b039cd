package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics service, which can't be had here: trackers write their hits
 * to the device log, and none once the app has opted out.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
