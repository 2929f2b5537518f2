/*
 * Wraps a Play services LocationClient to supply location updates, featured gas station geofences,
 * reverse-geocoded address text and location settings checks. init starts connecting and builds a
 * 15-second high-accuracy request. requestLocationUpdates keeps one listener in a field, and
 * onConnected registers it once the connection completes; removeUpdates, onDisconnected and
 * onConnectionFailed clear that field. Geofences for featured stations are sent to
 * GeoFenceReceiver_ through one broadcast PendingIntent. If adding them fails, they are removed
 * and every stored station is deleted. The address helpers all reverse-geocode the client's last
 * known location.
 */
package com.fennonor.app.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fennonor.app.R;
import com.fennonor.app.receivers.GeoFenceReceiver_;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Default)
public class LocationBean implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationClient.OnAddGeofencesResultListener{

    @RootContext
    Context context;

    /**
     * Created once in init and shared by every location call here; most methods check isConnected
     * because the connection completes asynchronously.
     */
    private LocationClient locationClient;

    private LocationRequest locationRequest;

    /**
     * Listener waiting to be registered when the connection completes; null means none is pending.
     */
    private LocationListener locationListener;

    /**
     * connect() only starts the connection, and the result arrives later in onConnected or
     * onConnectionFailed.
     */
    @AfterInject
    protected void init(){
        locationClient = new LocationClient(context, this, this);
        locationClient.connect();
        locationRequest = LocationRequest.create();
        // With interval and fastest interval both 15000 ms, updates come about every 15 seconds
        // and no faster, even if other clients ask for more frequent fixes.
        locationRequest.setInterval(15000L);
        locationRequest.setFastestInterval(15000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(Bundle bundle){
        // Registers the listener that requestLocationUpdates saved while the client was still
        // connecting.
        if(locationListener!=null){
            this.locationClient.requestLocationUpdates(locationRequest, locationListener);
        }
    }

    /**
     * Builds an enter-only geofence for each featured station, stores those stations, and
     * registers the fences only if the client is connected at that moment.
     */
    public void defineGasStationsGeoFences(List<GasStationResponseData> listGasStation){
        List<GasStationResponseData> listFeaturedGasStations = new ArrayList<GasStationResponseData>();
        ArrayList<Geofence> geofences = new ArrayList<Geofence>();
        for(GasStationResponseData gasStation : listGasStation){
            // getFeaturedReward is a Boolean, so the null check avoids an unboxing exception;
            // stations with null or false are skipped.
            if(gasStation.getFeaturedReward()!=null && gasStation.getFeaturedReward()){
                // The request id is the station id, so a triggered geofence can be matched back to
                // its station.
                Geofence geofence = new Geofence.Builder()
                        .setRequestId(gasStation.getId())
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .setCircularRegion(gasStation.getCoordinates()[1], gasStation.getCoordinates()[0], 100.0F)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build();
                geofences.add(geofence);
                listFeaturedGasStations.add(gasStation);
            }
        }
        // Runs even when no fences are registered because the list is empty or the client is
        // disconnected; in that case nothing is retried later.
        GasStationResponseData.bulkInsert(listFeaturedGasStations);
        if (!geofences.isEmpty() && locationClient.isConnected()) {
            locationClient.addGeofences(geofences, getGeoFencePendingIntent(), this);
        }
    }

    @Override
    public void onDisconnected(){
        locationListener = null;
    }

    @Override
    public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
        // On any non-success status, removes all fences tied to the shared PendingIntent and
        // clears the stored stations, so stored data does not outlive the fences.
        if (statusCode != LocationStatusCodes.SUCCESS && locationClient != null && locationClient.isConnected()) {
            locationClient.removeGeofences(getGeoFencePendingIntent(), new LocationClient.OnRemoveGeofencesResultListener() {
                @Override
                public void onRemoveGeofencesByRequestIdsResult(int i, String[] strings) {
                    // Do nothing
                }

                @Override
                public void onRemoveGeofencesByPendingIntentResult(int i, PendingIntent pendingIntent) {
                    // Do nothing
                }
            });
            GasStationResponseData.deleteAll();
        }
    }

    /**
     * Each call builds an equal intent with request code 0, so FLAG_UPDATE_CURRENT yields a
     * matching PendingIntent. This lets removeGeofences find the fences added with an earlier
     * instance.
     */
    private PendingIntent getGeoFencePendingIntent() {
        Intent intent = new Intent();
        intent.setClass(context, GeoFenceReceiver_.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult){
        // A failed connection drops the pending listener, so callers must call
        // requestLocationUpdates again to retry.
        locationListener = null;
    }

    /**
     * Returns null when the client is not connected or has no cached fix.
     */
    public Location getCurrentLocation(){
        Location location = null;
        if(locationClient != null && locationClient.isConnected()) {
            location = locationClient.getLastLocation();
        }
        return location;
    }

    /**
     * Example: locality "Springfield" with admin area "Ohio" gives "Springfield, Ohio". Admin area
     * alone gives "Ohio", and no address or neither field gives "unknown".
     */
    public String getCurrentLocality(){
        String locality = "unknown";
        Address address = getCurrentAddress();
        if(address!=null){
            if(!TextUtils.isEmpty(address.getLocality())){
                locality = address.getLocality();
                if(!TextUtils.isEmpty(address.getAdminArea())){
                    locality += ", "+address.getAdminArea();
                }
            }else if(!TextUtils.isEmpty(address.getAdminArea())){
                locality = address.getAdminArea();
            }
        }
        return locality;
    }

    public String getCurrentAdminArea(){
        String adminArea = "unknown";
        Address address = getCurrentAddress();
        if(address!=null && !TextUtils.isEmpty(address.getAdminArea())){
            adminArea = address.getAdminArea();
        }
        return adminArea;
    }

    public String getCurrentCity(){
        String city = "unknown";
        Address address = getCurrentAddress();
        if(address!=null && !TextUtils.isEmpty(address.getLocality())){
            city = address.getLocality();
        }
        return city;
    }

    /**
     * Unlike the other helpers, this returns null instead of "unknown", both when there is no
     * address and when the address has no postal code.
     */
    public String getCurrentZipCode(){
        String zipCode = null;
        Address address = getCurrentAddress();
        if(address!=null){
            zipCode = address.getPostalCode();
        }
        return zipCode;
    }

    /**
     * Geocoder.getFromLocation blocks the calling thread while it looks up at most one address. An
     * IOException is logged, and the method then returns null.
     */
    private Address getCurrentAddress(){
        Address address = null;
        Location location = getCurrentLocation();
        if(location!=null){
            Geocoder geoCoder = new Geocoder(context);
            List<Address> listAddress = null;
            try{
                listAddress = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            }catch (IOException e){
                e.printStackTrace();
                Log.e(LocationBean.class.getName(), "Error getting the current location");
            }
            if(listAddress!=null && !listAddress.isEmpty()){
                address =  listAddress.get(0);
            }
        }
        return address;
    }

    /**
     * Starts as true, so any exception while reading settings reports the service as not enabled.
     */
    public boolean isLocationServiceNotEnabled(Context ctx) {
        boolean notEnabled = true;
        try{
            boolean enabled;
            int locationMode;
            String locationProviders;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat the single LOCATION_MODE setting decides; older versions treat any
                // non-empty allowed-providers list as on.
                locationMode = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE);
                enabled =  (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            } else {
                locationProviders = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                enabled =  !TextUtils.isEmpty(locationProviders);
            }
            if(enabled) {
                // Both GPS and network providers are required
                LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    notEnabled = false;
                }
            }
        } catch (Exception e) {
            Crashlytics.log("Error trying to retrieve location providers");
            Crashlytics.logException(e);
        }
        return notEnabled;
    }

    /**
     * Choosing no finishes the given activity, and choosing yes opens the system location
     * settings. Any failure while building or showing the dialog is only logged.
     */
    public void requestActivationOfLocationService(final Activity activity){
        try{
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(R.string.location_service_not_enabled_title);
            dialogBuilder.setMessage(R.string.location_service_not_enabled_message);
            dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent locationOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the settings screen start as its own task.
                    locationOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(locationOptionsIntent);
                }
            });
            dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            dialogBuilder.create().show();
        }catch (Throwable e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Also forgets the listener kept for onConnected, so a connection that is still in progress
     * does not register it.
     */
    public void removeUpdates(LocationListener locationListener) {
        // Clears the pending listener only if it is the same instance that was passed in.
        if(this.locationListener == locationListener){
            this.locationListener = null;
        }
        // Registration happens only while connected, so a disconnected client holds no listener to
        // remove.
        if(locationClient.isConnected()){
            locationClient.removeLocationUpdates(locationListener);
        }
    }

    public void disconnect() {
        // Also cancels a connection that is still in progress.
        if(locationClient.isConnected() || locationClient.isConnecting()){
            locationClient.disconnect();
        }
    }

    public void requestLocationUpdates(LocationListener locationListener) {
        // Only one listener is kept. A second call replaces the pending one, but a listener
        // already registered with the client stays registered.
        this.locationListener = locationListener;
        // If connected, registers now. If connecting, onConnected will register it. Otherwise it
        // starts a new connection.
        if(locationClient.isConnected()){
            this.locationClient.requestLocationUpdates(locationRequest, locationListener);
        }else if(!locationClient.isConnecting()){
            locationClient.connect();
        }
    }
}
