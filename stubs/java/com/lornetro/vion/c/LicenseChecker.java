package com.lornetro.vion.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence server client, whose server can't be had here: every check is refused
 * with NOT_LICENSED, on the main thread.
 */
public class LicenseChecker {
    /** The refusal that every check gets; 291 would be the retry response. */
    public static final int NOT_LICENSED = 561;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, LicensePolicy policy, String publicKey) {
    }

    public void checkAccess(final LicenseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDontAllow(NOT_LICENSED);
            }
        });
    }

    /** Drops the answers still pending. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
