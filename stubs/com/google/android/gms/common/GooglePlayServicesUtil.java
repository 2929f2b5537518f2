// Stand-in for Google Play services' GooglePlayServicesUtil (no registry serves it): the services
// are always there, since the location stand-in serves them.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
