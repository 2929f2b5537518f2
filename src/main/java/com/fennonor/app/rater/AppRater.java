/*
 * Counts app starts in its own preferences file. Once the count reaches LAUNCHES_UNTIL_PROMPT,
 * each app_launched call shows a rating dialog. Rate and No, thanks both set DONT_SHOW_AGAIN, so
 * the dialog never shows again. Later sets the count back to 0, so the dialog returns after three
 * more counted starts. The count grows only where addStartUpCounter is called; app_launched only
 * reads it.
 */
package com.fennonor.app.rater;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app once it has been started a few times, until the user rates it or
 * declines for good.
 */
public class AppRater {

    private static final String PREFERENCES = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    /**
     * With the count at 3 or more the dialog shows. Closing it without pressing a button leaves
     * both values unchanged, so it shows again at the next app_launched.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    private static final Market MARKET = new Market() {
        @Override
        public Uri getMarketURI(Context context) {
            // Builds the store details URI from this app's package name.
            return Uri.parse("market://details?id=" + context.getPackageName());
        }
    };

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void addStartUpCounter(Context context) {
        SharedPreferences prefs = preferences(context);
        // Reads the count, adds one and stores it; an absent count reads as 0, so the first call
        // stores 1.
        prefs.edit().putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1).apply();
    }

    public static void app_launched(Activity activity) {
        SharedPreferences prefs = preferences(activity);
        if (!prefs.getBoolean(DONT_SHOW_AGAIN, false) && prefs.getLong(LAUNCH_COUNT, 0) >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(activity);
        }
    }

    public static void rateNow(Activity activity) {
        preferences(activity).edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
        // The flag is stored before the store page opens, so the dialog stays off even if the user
        // leaves without rating.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, MARKET.getMarketURI(activity)));
    }

    private static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate the app")
                .setMessage("If you enjoy the app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateNow(activity);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences(activity).edit().putLong(LAUNCH_COUNT, 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences(activity).edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
