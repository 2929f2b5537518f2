/*
 * Forwards each received broadcast to GeofenceIntentService_ as a service start, reusing the same
 * Intent object.
 */
package com.fennonor.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennonor.app.service.GeofenceIntentService_;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class GeoFenceReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "CustomGCMReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // setClass retargets the incoming Intent, so its action, data and extras reach the service
        // unchanged.
        intent.setClass(context, GeofenceIntentService_.class);
        context.startService(intent);
    }
}
