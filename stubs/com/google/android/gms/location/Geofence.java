// Stand-in for Google Play services' Geofence (no registry serves it): a circle around a point.
package com.google.android.gms.location;

/**
 * Keeps only the id and circle; the builder ignores the transition types and expiry it is given.
 */
public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final long NEVER_EXPIRE = -1L;

    private String requestId;
    double latitude;
    double longitude;
    float radius;

    public String getRequestId() {
        return requestId;
    }

    public static class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setRequestId(String requestId) {
            geofence.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            return this;
        }

        public Geofence build() {
            return geofence;
        }
    }
}
