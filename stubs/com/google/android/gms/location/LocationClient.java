// Stand-in for Google Play services' LocationClient (no registry serves it): it hands on to the
// framework's LocationManager for the last location and for updates, keeps the geofences it is
// given and sends their PendingIntent when a new location enters one.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connects one main-loop turn after connect() and never reports a failure, as the failure listener
 * is dropped. Updates go straight to the framework's providers at the request's interval. Fences
 * live in static maps for the whole process and fire only enter transitions, whatever types the
 * fence asked for.
 */
public class LocationClient {

    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GEOFENCES = "com.google.android.location.intent.extra.geofence_list";

    /** Fences are kept per process, as the services keep them apart from any one client. */
    private static final Map<PendingIntent, List<Geofence>> FENCES = new HashMap<PendingIntent, List<Geofence>>();
    private static final Map<String, Geofence> BY_ID = new HashMap<String, Geofence>();
    private static final Set<String> INSIDE = new HashSet<String>();

    private final Context context;
    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;
    private boolean connecting;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects on the next turn of the main loop, as the services answer asynchronously. */
    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    connectionCallbacks.onConnected((Bundle) null);
                }
            }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener listener : listeners.values()) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
        connecting = false;
        connected = false;
        connectionCallbacks.onDisconnected();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The newest fix that any provider knows, or null. */
    public Location getLastLocation() {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener framework = listener::onLocationChanged;
        listeners.put(listener, framework);
        for (String provider : updatingProviders()) {
            locationManager.requestLocationUpdates(provider, request.interval, 0f, framework, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener framework = listeners.remove(listener);
        if (framework != null) {
            locationManager.removeUpdates(framework);
        }
    }

    /**
     * Reports success to the listener before returning, where the library answers later on its
     * own. The fences are then watched through the framework's providers, so they are checked on
     * each new fix.
     */
    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, OnAddGeofencesResultListener listener) {
        List<Geofence> kept = FENCES.get(pendingIntent);
        if (kept == null) {
            kept = new ArrayList<Geofence>();
            FENCES.put(pendingIntent, kept);
        }
        String[] ids = new String[geofences.size()];
        for (int i = 0; i < ids.length; i++) {
            Geofence geofence = geofences.get(i);
            kept.add(geofence);
            BY_ID.put(geofence.getRequestId(), geofence);
            ids[i] = geofence.getRequestId();
        }
        watchForFences();
        listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
    }

    public void removeGeofences(PendingIntent pendingIntent, OnRemoveGeofencesResultListener listener) {
        FENCES.remove(pendingIntent);
        listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, pendingIntent);
    }

    private void watchForFences() {
        for (String provider : updatingProviders()) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, FENCE_WATCHER, Looper.getMainLooper());
        }
    }

    /** Every provider but the passive one, which repeats the others' fixes: one fix, one call. */
    private List<String> updatingProviders() {
        List<String> providers = new ArrayList<String>(locationManager.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    private final android.location.LocationListener FENCE_WATCHER = location -> checkFences(LocationClient.this.context, location);

    /** Sends each fence's intent once when the location moves into it. */
    static void checkFences(Context context, Location location) {
        for (Map.Entry<PendingIntent, List<Geofence>> entry : FENCES.entrySet()) {
            ArrayList<String> entered = new ArrayList<String>();
            for (Geofence geofence : entry.getValue()) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        geofence.latitude, geofence.longitude, distance);
                boolean inside = distance[0] <= geofence.radius;
                if (inside && INSIDE.add(geofence.getRequestId())) {
                    entered.add(geofence.getRequestId());
                } else if (!inside) {
                    INSIDE.remove(geofence.getRequestId());
                }
            }
            if (!entered.isEmpty()) {
                Intent fill = new Intent();
                fill.putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
                fill.putStringArrayListExtra(EXTRA_GEOFENCES, entered);
                try {
                    entry.getKey().send(context, 0, fill);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean hasError(Intent intent) {
        return !intent.hasExtra(EXTRA_TRANSITION);
    }

    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        List<Geofence> result = new ArrayList<Geofence>();
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCES);
        if (ids != null) {
            for (String id : ids) {
                if (BY_ID.containsKey(id)) {
                    result.add(BY_ID.get(id));
                }
            }
        }
        return result;
    }

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }
}
