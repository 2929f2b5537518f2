/*
 * Runs the check-in at one gas station for a logged-in user. initialize either sends the user to
 * MainActivity_ or loads the station from the intent or shared preferences, fills the title and
 * button, and asks the map fragment for its map. setMap then centres the map and adds a marker
 * built on a background thread. The check-in button builds a CheckinRequest from the current
 * location and the share switches, and sends it on a background thread. A successful status moves
 * into the inherited share flow, whose afterShare hook opens the congratulations screen with the
 * stored checkinResponse.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.bean.CheckinBean;
import com.fennonor.app.bean.LocationBean;
import com.fennonor.app.rest.model.CheckinRequest;
import com.fennonor.app.rest.response.CheckinResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.CustomSupportMapFragment;
import com.fennonor.app.util.FacebookShareMessage;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import me.imid.view.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_checkin)
public class CheckinActivity extends SocialBaseActivity implements CustomSupportMapFragment.OnMapReady{
	
	/**
	 * Station being checked in at: taken from the "gasStation" extra, or restored from shared
	 * preferences when that extra is missing.
	 */
	private GasStationResponseData gasStation;
	
	@ViewById(R.id.checkin)
	Button buttonCheckin;
	
	/**
	 * Not read here beyond being passed unchanged to the congratulations screen.
	 */
	String distance;
	
	@ViewById(R.id.facebookSwitch)
	SwitchButton facebookSwitch;
	
	@ViewById(R.id.twitterSwitch)
	SwitchButton twitterSwitch;
	
	@ViewById(R.id.sharedTxt)
	EditText etSharedTxt;
	
	@ViewById(R.id.textCounter)
	TextView textCounter;

	@ViewById(R.id.textPoints)
	TextView textPoints;
	
	@Bean
	protected LocationBean locationBean;
	
	@Bean
	CheckinBean checkinBean;
	
	@Bean
	UtilBean utilBean;
	
	/**
	 * Kept after doJSONCheckinRequest so that showCongratulationsMessage can later read the points
	 * and share flags.
	 */
	private CheckinResponse checkinResponse;
	private CustomSupportMapFragment mapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate, so base-class code run during creation already sees 25.
		points = 25;
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
	public void initialize() {
		// Without a login, this forwards the original extras to MainActivity_ and names this
		// screen under REDIRECT_TO. It then closes without building the map or fields.
		if(!utilBean.isLoggedIn()){
			Intent i = new Intent(getApplicationContext(), MainActivity_.class);
			i.putExtras(getIntent());
			i.putExtra(MainActivity.REDIRECT_TO, CheckinActivity_.class);
			startActivity(i);
			finish();
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			// Registers this activity to receive the map through setMap.
			mapFragment.setOnMapReady(this);
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			gasStation = (GasStationResponseData)getIntent().getSerializableExtra("gasStation");
			distance = getIntent().getStringExtra("distance");
			// Must run before fillFields, which reads gasStation's name for the title.
			saveOrLoadGasStationData(gasStation);
			fillFields();
		}
	}

	/**
	 * Writes a present station to the "MyPref" preferences as Gson JSON under "gasStation", or
	 * otherwise reads the last saved one back into the field. If neither the argument nor a saved
	 * value exists, gasStation stays null.
	 */
	protected void saveOrLoadGasStationData(GasStationResponseData gasStation) {
		SharedPreferences mSharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		if(gasStation!=null){
			Gson gson = new Gson();
			String json = gson.toJson(gasStation);
			// commit writes synchronously, so the saved copy exists before the screen goes on.
			mSharedPreferences.edit().putString("gasStation", json).commit();
		}
		else{
			String json = mSharedPreferences.getString("gasStation", null);
			if(json != null){
				Gson gson = new Gson();
				this.gasStation = gson.fromJson(json, GasStationResponseData.class);
			}
				
		}
	}
	
	public void displayMapData(GoogleMap map) {
		if(map != null && gasStation != null) {
			// The coordinates array is read with index 1 as latitude and index 0 as longitude.
			LatLng coordinates = new LatLng(gasStation.getCoordinates()[1], gasStation.getCoordinates()[0]);
			// The camera centre sits 0.0016 degrees of latitude north of the station, so a station
			// at 40.0000 gives a centre of 40.0016 and the station shows below the middle of the
			// map.
			LatLng camera = new LatLng(coordinates.latitude+0.0016, coordinates.longitude);
			CameraUpdate center=CameraUpdateFactory.newLatLng(camera);
	        map.moveCamera(center);
	        map.animateCamera(center);
	        CameraUpdate zoom=CameraUpdateFactory.zoomTo(15);
	        map.moveCamera(zoom);
	        map.animateCamera(zoom);
			addMarker(map, gasStation);
		}
	}

	@Background
	void addMarker(GoogleMap map, GasStationResponseData gasStation) {
		// The logo bitmap is built off the main thread, then passed to the UI-thread overload,
		// because markers must be added on the main thread.
		BitmapDescriptor markerBmp = Util.createDrawableFromView(CheckinActivity.this, gasStation.getLogo(), null);
		addMarker(map, gasStation, markerBmp);
	}
	
	@UiThread
	void addMarker(GoogleMap map, GasStationResponseData gasStation, BitmapDescriptor markerBmp) {
		// Anchor (0.5, 1) pins the icon's bottom centre to the station's position.
		MarkerOptions markerOptions = new MarkerOptions()
							.position(new LatLng(gasStation.getCoordinates()[1], gasStation.getCoordinates()[0]))
							.icon(markerBmp)
							.anchor(0.5f, 1f);
        map.addMarker(markerOptions);
	}
	
	protected void fillFields() {
		getSupportActionBar().setTitle(gasStation.getName());
		buttonCheckin.setText(getString(R.string.check_in));
		super.setupFields();
	}

	private CheckinRequest getCheckinRequestObject() {
		CheckinRequest checkinRequest = new CheckinRequest();
		// The request uses the device's current location, not the station's coordinates.
		Location location = locationBean.getCurrentLocation();
		checkinRequest.setLatitude(location.getLatitude());
		checkinRequest.setLongitude(location.getLongitude());
		checkinRequest.setStationId(gasStation.getId());
		return checkinRequest;
	}

	@Click(R.id.checkin)
	public void execAction() {
		CheckinRequest checkinRequest = getCheckinRequestObject();
		// The switch states tell the server whether the check-in is also to be shared on Facebook
		// and Twitter.
		checkinRequest.setFacebook(facebookSwitch.isChecked());
		checkinRequest.setTwitter(twitterSwitch.isChecked());
		doJSONCheckinRequest(checkinRequest);
	}
	
	@Override
	public FacebookShareMessage getFacebookShareMessage() {
		FacebookShareMessage facebookShareMessage = new FacebookShareMessage();
		facebookShareMessage.name = getString(R.string.app_name);
		facebookShareMessage.caption = getString(R.string.we_make_buying_gas_fun);
		facebookShareMessage.description = etSharedTxt.getText().toString();
		facebookShareMessage.link = getString(R.string.http_fennonor_com);
		facebookShareMessage.picture = gasStation.getPicture();
		return facebookShareMessage;
	}
	
	@Background
	void doJSONCheckinRequest(CheckinRequest checkinRequest) {
		try {
			displayProgressBar();
			checkinResponse = checkinBean.doCheckin(checkinRequest);
			hideProgressBar();
			if(checkinResponse != null && Util.isJSONRequestSucess(checkinResponse.getStatus()))
				execShareAction();
			else
				displayMessage(R.string.error_message_operation_not_successful);
		}
		catch (HttpClientErrorException ex) {
			ex.printStackTrace();
			hideProgressBar();
	    	
	    	V1ErrorResponse errorResponse = Util.getV1ErrorResponse(ex.getResponseBodyAsString());
	    	if(errorResponse != null)
	    		displayMessage(errorResponse.getMessage());
	    	else
	    		displayMessage(R.string.error_message_operation_not_successful);
		}
		catch (RestClientException ex2) {
			ex2.printStackTrace();
			displayMessage(R.string.error_could_not_connect_to_the_server);
			hideProgressBar();
		}
		catch (Exception ex3) {
			ex3.printStackTrace();
			displayMessage(R.string.error_message_operation_not_successful);
			hideProgressBar();
		}
	}
	
	/**
	 * Reads checkinResponse, so it is only meaningful after a successful doJSONCheckinRequest.
	 */
	void showCongratulationsMessage() {
		Intent intent = new Intent(getApplicationContext(), CongratulationsMessageActivity_.class);
		intent.putExtra("title", getString(R.string.title_activity_checkin));
		intent.putExtra("points", checkinResponse.getData().getPointsEarned());
		intent.putExtra("gasStation", gasStation);
		intent.putExtra("facebook_share", checkinResponse.getData().getActions().isFacebook_share());
		intent.putExtra("twitter_share", checkinResponse.getData().getActions().isTwitter_share());
		intent.putExtra("action", "Check in");
		intent.putExtra("distance", distance);
		startActivity(intent);
		// Closes the check-in screen so Back from the congratulations screen does not return here.
		finish();
	}

	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * These hooks hand the injected views to SocialBaseActivity.
	 */
	@Override
	protected SwitchButton getFacebookSwitch() {
		return facebookSwitch;
	}

	@Override
	protected SwitchButton getTwitterSwitch() {
		return twitterSwitch;
	}

	@Override
	protected TextView getTextCounter() {
		return textCounter;
	}

	@Override
	protected TextView getTextPoints() {
		return textPoints;
	}

	@Override
	protected EditText getEditTextSharedTxt() {
		return etSharedTxt;
	}

	@Override
	protected String getTextEtSharedTxt() {
		// Default share text: a string resource formatted with the station's name.
		return getString(R.string.i_just_checkd_in_the_x_download_fennonor, gasStation.getName());
	}

	@Override
	protected void afterShare() {
		showCongratulationsMessage();
	}
	
	@Override
	public void setMap(GoogleMap map) {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	UiSettings uiSettings = map.getUiSettings();
    	uiSettings.setAllGesturesEnabled(true);
    	uiSettings.setZoomControlsEnabled(false);
    	uiSettings.setCompassEnabled(false);
    	displayMapData(map);
	}
}
