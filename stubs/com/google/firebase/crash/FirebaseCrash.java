// Stand-in for Firebase Crash Reporting's FirebaseCrash.
package com.google.firebase.crash;

import android.util.Log;

/**
 * Crash reporting. This stand-in sends nothing anywhere: it writes the report to the log.
 */
public final class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    /**
     * Logs the throwable, with its stack trace, as an error.
     */
    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported non-fatal exception", throwable);
    }
}
