package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporting service, which can't be had here: a logged
 * exception goes to the device log only.
 */
public class Crashlytics {
    private static final Crashlytics instance = new Crashlytics();
    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        instance.core.logException(throwable);
    }

    public static final class Core {
        public void logException(Throwable throwable) {
            Log.w("Crashlytics", "Logged exception", throwable);
        }
    }
}
