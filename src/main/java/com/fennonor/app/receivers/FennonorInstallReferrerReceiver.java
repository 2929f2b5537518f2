/*
 * Stores the referrer extra from each broadcast it receives under REFERRER in the install_referrer
 * preferences, replacing any earlier value. A broadcast without that extra leaves the stored value
 * as it was.
 */
package com.fennonor.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the referrer of the install that the store broadcasts.
 */
public class FennonorInstallReferrerReceiver extends BroadcastReceiver {

    public static final String PREFERENCES = "install_referrer";
    public static final String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER);
        if (referrer != null) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(REFERRER, referrer).apply();
        }
    }
}
