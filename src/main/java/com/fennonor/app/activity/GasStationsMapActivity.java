/*
 * Shows gas stations as markers on a Google map around the searched location, or the current
 * location when there is no search. onResume either asks for the location service, or sets up the
 * map, subscribes to location updates and calls displayMap, which shows the loading view and calls
 * getData in the background. getData checks connectivity and the location service, centres the
 * camera, reads the fuel preference, fetches the stations and passes them to addMarkers on the UI
 * thread. For each station, an icon is rendered in the background, then a marker is added and
 * recorded in gasDataMap by marker id, which the info-window click listener uses to open the
 * station's detail. onPause removes the location subscription.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.fennonor.app.R;
import com.fennonor.app.adapter.PopupInfoMapAdapter;
import com.fennonor.app.bean.GasStationBean;
import com.fennonor.app.bean.LocationBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.CustomSupportMapFragment;
import com.fennonor.app.util.GasPriceUtil;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity
public class GasStationsMapActivity extends SearchableActivity {

	@Bean
	GasStationBean gasStationBean;

	@Bean
	LocationBean locationBean;

	@Bean
	MixpanelBean mixpanelBean;
	
	@Bean
	GasPriceUtil gasPriceUtil;

	@Bean
	UtilBean utilBean;

	/**
	 * Fuel type used to pick the price drawn on each marker icon. getData sets it, using 0 when
	 * the user is not logged in.
	 */
	private int gasPreference;

	/**
	 * Null until the map fragment returns a map, so each use either checks it or retries setup.
	 */
	private GoogleMap map;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_stations_map);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setupMapIfNeeded();
	}

	private void setupMapIfNeeded() {
		// Only the first non-null map is configured. If getMap returns null, later calls try
		// again.
		if (map == null) {
			map =
					 ((CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			
			if (map != null) {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				UiSettings setting = map.getUiSettings();
				setting.setAllGesturesEnabled(true);
				setting.setZoomControlsEnabled(true);
				setting.setCompassEnabled(true);

				map.setMyLocationEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(true);
			}
		}
	}
	
	/**
	 * Updates reload stations only while no searched location is set, so a search result is not
	 * replaced when the device moves.
	 */
	private final LocationListener locationListener = new LocationListener() {
		
		@Override
		public void onLocationChanged(Location location) {
			 if (mSearchLocation == null) {
				 getData(location);
			 }
		}
	};
	
	
    protected void onResume() {
    	super.onResume();
    	
    	// With location off, the user is only prompted, and no map setup or loading happens.
    	if (locationBean.isLocationServiceNotEnabled(getApplicationContext())) {
			requestActivationOfLocationService();
		} else {
			setupMapIfNeeded();
			// This subscription is paired with removeUpdates in onPause.
			locationBean.requestLocationUpdates(locationListener);
			
			displayMap();
		}
    }
	
	@Click(R.id.mapa)
	void displayMap() {
		displayViewGroup(R.id.loading);
		// A null mSearchLocation makes getData fall back to the current location.
		getData(mSearchLocation);
		mixpanelBean.mapViewed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		locationBean.removeUpdates(locationListener);
	}
	
    @UiThread
	void updateMap(Location location ) {
    	setupMapIfNeeded();
    	
    	if (map != null) {
    		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    		
    		// Centres on the location first and then sets zoom level 14. Each update is applied at
    		// once and also animated.
    		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
    		map.moveCamera(cameraUpdate);
    		map.animateCamera(cameraUpdate);
    		
    		cameraUpdate = CameraUpdateFactory.zoomTo(14);
    		map.moveCamera(cameraUpdate);
    		map.animateCamera(cameraUpdate);
    		
    		
    	}
    	
    	// The body is shown even when the map is still null.
    	displayViewGroup(R.id.body);
		
	}
    
    @Background
    void addMarkers(GasStationResponseData data) {
    	// Runs in the background because rendering a view into a bitmap is heavy. The displayed
    	// price depends on gasPreference.
    	String defaultPrice = GasPriceUtil.getDefaultGasPriceStr(gasPreference, data.getCurrentGasPrices());
    	BitmapDescriptor markerBmp = Util.createDrawableFromView(this, data.getLogo(), defaultPrice);
    	
    	addMarkers(data, markerBmp);
    }
    
    @UiThread
    void addMarkers(GasStationResponseData data, BitmapDescriptor markerBmp) {
    	
		String regularStr = Util.getFormattedPrice(data.getCurrentGasPrices().getRegular()); 
		String mediumStr = Util.getFormattedPrice(data.getCurrentGasPrices().getMedium());
		String premiumStr = Util.getFormattedPrice(data.getCurrentGasPrices().getPremium());
		String dieselStr = Util.getFormattedPrice(data.getCurrentGasPrices().getDiesel());
		
		// HTML snippet: the address, a blank line, then the four prices with two per line.
		String snippetStr = data.getAddress() + 
								"<br /><br />" + 
								getString(R.string.prices) + "<br />" + 
								getString(R.string.gas_regular) + ": <b>" + regularStr + "</b>" + " &nbsp;&nbsp; " + 
								getString(R.string.gas_medium) + ": <b>" + mediumStr + "</b>" + "<br /> " + 
								getString(R.string.gas_premium) + ": <b>" + premiumStr + "</b>" + " &nbsp;&nbsp; " +
								getString(R.string.gas_diesel) + ": <b>" + dieselStr + "</b>" ;
    	// A new adapter is created for each marker, but the map holds only one, so the last one
    	// set is used.
    	PopupInfoMapAdapter popupAdapter = new PopupInfoMapAdapter(getLayoutInflater());
    
    	map.setInfoWindowAdapter(popupAdapter);
    	
    	// Coordinates are stored as [longitude, latitude], hence index 1 for latitude. Anchor
    	// (0.5, 1.0) puts the icon's bottom centre on the station.
    	MarkerOptions marker = new MarkerOptions()
										.position(new LatLng(data.getCoordinates()[1], data.getCoordinates()[0]))
										.title(data.getName())
										.snippet(snippetStr)
										.icon(markerBmp)
										.anchor(0.5f, 1.0f);
    	
    	Marker m = map.addMarker(marker);
    	// Keyed by marker id so the click listener can find the station behind a marker.
    	gasDataMap.put(m.getId(), data);
    	
		
	}
    
    /**
     * Cleared together with the map markers whenever a new successful list arrives.
     */
    private Map<String, GasStationResponseData> gasDataMap = new HashMap<String, GasStationResponseData>();
    
    @UiThread
	void addMarkers(GasStationResponse gasStations) {

		// Markers and the click listener are added only to a map, for a successful status with a
		// non-empty station list. They replace the markers of the last load.
		if (map != null && gasStations != null && Util.isJSONRequestSucess(gasStations.getStatus()) && gasStations.getData() != null && !gasStations.getData().isEmpty()) {
			map.clear();
			gasDataMap.clear();
			for (GasStationResponseData data : gasStations.getData()) {
				if (! TextUtils.isEmpty(data.getLogo())) {
					
					
				}
					// Every station gets a marker whether or not it has a logo. The marker appears
					// only after its icon has been rendered in the background.
					addMarkers(data);
				
			}
			
			addOnInfoWindowClickListener();
			
		}
	}
    
    private void addOnInfoWindowClickListener() {
 		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
 				
  			@Override
	 			public void onInfoWindowClick(Marker marker) {
 				Intent intent = new Intent(getApplicationContext(), GasStationActivity_.class);
 	    		// Opens the detail screen with the station id under "gasStationId".
 	    		intent.putExtra("gasStationId", gasDataMap.get(marker.getId()).getId());
 	    		
 	    		startActivity(intent);
 	    	}
 	    });
 	}
    
    @SuppressLint("InlinedApi")
    @OptionsItem(android.R.id.home)
    void menuHomeSelected(MenuItem item) {
        onBackPressed();
    }
    
    
    @Override
    public void onBackPressed() {
    	// After the default back handling, the list activity is started with CLEAR_TOP, so an
    	// existing instance in the task is reused with the activities above it removed, and this
    	// one finishes.
    	super.onBackPressed();
    	Intent intent = new Intent(this, GasStationListActivity_.class );
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	
    	finish();
    }
	
	/**
	 * Posted to the UI thread because getData calls it from a background thread.
	 */
	@UiThread
	void requestActivationOfLocationService() {
		locationBean.requestActivationOfLocationService(this);
	}
	
	@Background
    protected void getData(Location searchLocation) {

		try {
			// Checks run in order: offline shows the retry view, location off prompts the user,
			// and otherwise stations are loaded.
			if (!Util.isOnline(getApplicationContext())) {
        		displayViewGroup(R.id.tap_to_retry);
        	} else if (locationBean.isLocationServiceNotEnabled(getApplicationContext())){
        		requestActivationOfLocationService();
        	} else {
        		
        		Location location;
        		
        		if (searchLocation == null) {
        			// No searched location given, so use the current one
        			location = locationBean.getCurrentLocation();
        		} else {
        			location = searchLocation;
        		}
        		
        		// With no location, no view is changed, so the loading view from displayMap stays.
        		if (location != null) {
        			updateMap(location);
        			//Define gas preference
        			if (utilBean.isLoggedIn()) {
        				gasPreference = gasPriceUtil.getGasPreference();
        			} else {
        				gasPreference = 0;
        			}
        			
        			GasStationResponse gasStations = gasStationBean.getGasStationList(location, null);
        			addMarkers(gasStations);
        		}
        		
        		

        	}
			
			
		} catch (HttpClientErrorException e) {
			e.printStackTrace();
			
			hideProgressBar();
			// HttpClientErrorException is a RestClientException, so it must be caught first. The
			// server's message is shown only when the body parses, and otherwise only the progress
			// bar is hidden.
			V1ErrorResponse errorResponse = Util.getV1ErrorResponse(e.getResponseBodyAsString());
        	
        	if (errorResponse != null) {
        		displayMessage(errorResponse.getMessage());
        	}
			
		} catch (RestClientException e) {
			e.printStackTrace();
			// Other REST failures offer a retry, and any other exception shows the generic error
			// view.
			displayViewGroup(R.id.tap_to_retry);
		} catch (Exception e) {
			e.printStackTrace();
			displayViewGroup(R.id.generic_error_tap_to_retry);
		}
	}
	
	@Override
	protected void displayData() {
		// The retry path from the parent reruns displayMap, which shows loading and fetches again.
		displayMap();
	}

}
