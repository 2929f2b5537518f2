// Stand-in for Google Play services' LocationStatusCodes (no registry serves it).
package com.google.android.gms.location;

public class LocationStatusCodes {
    public static final int SUCCESS = 0;
}
