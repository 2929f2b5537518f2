// Stand-in for the Crashlytics SDK (a crash-report service, not rebuilt here): reports go to the log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
