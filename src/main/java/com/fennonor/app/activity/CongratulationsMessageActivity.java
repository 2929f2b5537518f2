/*
 * Shows a confirmation screen after a check-in or price report, built entirely from extras in the
 * launching Intent. initialize copies the extras into fields and fills the station views. It
 * starts reward and analytics reporting on a background thread, builds the share Intent and then
 * has the options menu rebuilt so the share item appears. Once the map fragment has a map it calls
 * setMap, which configures the map, centres it near the station and adds a marker whose icon is
 * built off the UI thread.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.rest.model.GasPrice;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.util.CustomSupportMapFragment;
import com.fennonor.app.util.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_congratulations_message)
public class CongratulationsMessageActivity extends CustomActionBarActivity implements CustomSupportMapFragment.OnMapReady {

	@ViewById(R.id.gas_station_name)
	TextView textName;

	@ViewById(R.id.gas_station_address)
	TextView textAddress;

	@ViewById(R.id.points)
	TextView textPoints;

	private GasStationResponseData gasStation;

	private Integer points;

	private String title;

	private Intent intentShare;

	private boolean facebook_share;

	private boolean twitter_share;

	private boolean priceChange;

	private String action;

	@Bean
	MixpanelBean mixpanelBean;

	@Bean
	PersonBean personBean;

	private String distance;

	private String reportScreen;

	private GasPrice gasPrice;

	@AfterViews
	public void initialize() {
		// points defaults to 0 when the extra is absent, and then the old and new milestone counts
		// in checkForRewards are equal, so no Kiip moment is saved.
		points = getIntent().getIntExtra("points", 0);
		// The launching Intent must carry a gasStation extra: fillFields, the analytics calls and
		// the map code all dereference it.
		gasStation = (GasStationResponseData) getIntent().getSerializableExtra("gasStation");
		title = getIntent().getStringExtra("title");
		facebook_share = getIntent().getBooleanExtra("facebook_share", false);
		twitter_share = getIntent().getBooleanExtra("twitter_share", false);
		priceChange = getIntent().getBooleanExtra("PriceChange", false);
		action = getIntent().getStringExtra("action");
		distance = getIntent().getStringExtra("distance");
		reportScreen = getIntent().getStringExtra("from");
		gasPrice = (GasPrice) getIntent().getSerializableExtra("GasPrice");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Without a non-empty title extra the action bar keeps its default title.
		if (!TextUtils.isEmpty(title)) {
			getSupportActionBar().setTitle(title);
		}

		fillFields();
		defineShareIntent();
		// Must come after defineShareIntent, so that the rebuilt menu sees a non-null intentShare
		// and adds the share item.
		supportInvalidateOptionsMenu();

		CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// setMap is reached through this listener, and displayMapData relies on gasStation already
		// being set above.
		mapFragment.setOnMapReady(this);
	}

	private void fillFields() {
		textName.setText(gasStation.getName());
		textAddress.setText(gasStation.getAddress());
		String pointsMessage = getString(R.string.x_points, points);
		textPoints.setText(pointsMessage);

		ImageView img = (ImageView) findViewById(R.id.gas_station_picture);
		Ion.with(this).load(gasStation.getPicture()).intoImageView(img);

		checkForRewards();
	}

	@Background
	protected void checkForRewards() {
		long newUserPoints = personBean.getPoinsBalance();
		// Integer division counts whole 250-point blocks before and after the award. A balance of
		// 520 with 30 new points gives 490/250 = 1 and 520/250 = 2, so a 500-point milestone is
		// reported.
		int oldFractionRounded = (int) Math.floor((newUserPoints - points) / 250);
		int newFractionRounded = (int) Math.floor((newUserPoints) / 250);

		if (newFractionRounded > oldFractionRounded) {
			int pointsMilestone = newFractionRounded * 250;
			String moment = getString(R.string.x_points_milestone_, "" + pointsMilestone);

			mixpanelBean.kiipView(action, points, newUserPoints);
			// A reward returned by Kiip goes to onPoptart; a failure only prints its stack trace.
			Kiip.getInstance().saveMoment(moment, new Kiip.Callback() {
				@Override
				public void onFinished(Kiip kiip, Poptart reward) {
					onPoptart(reward);
				}

				@Override
				public void onFailed(Kiip kiip, Exception exception) {
					exception.printStackTrace();
				}
			});
		}

		// Only these two action strings send an event; any other action sends none.
		if ("Check in".equals(action)) {
			mixpanelBean.checkin(gasStation.getName(), gasStation.getId(), points, newUserPoints, facebook_share, twitter_share, distance);
		} else if ("Reported Prices".equals(action)) {
			// This branch needs a GasPrice extra, whose four prices are sent as strings together
			// with the screen the report came from.
			mixpanelBean.reportedPrices(gasStation.getName(), gasStation.getId(), points, newUserPoints, facebook_share, twitter_share, distance,
					gasPrice.getRegular() + "", gasPrice.getMedium() + "", gasPrice.getPremium() + "", gasPrice.getDiesel() + "", reportScreen,
					priceChange);
		}
	}

	public void displayMapData(GoogleMap map) {
		// Coordinates are stored longitude first, so index 1 is used as latitude and index 0 as
		// longitude.
		LatLng currentPosition = new LatLng(gasStation.getCoordinates()[1], gasStation.getCoordinates()[0]);

		// Shifting the centre 0.0016 degrees north places the station below the middle of the
		// view.
		LatLng camera = new LatLng(currentPosition.latitude + 0.0016, currentPosition.longitude);
		CameraUpdate updateLatLng = CameraUpdateFactory.newLatLng(camera);
		map.moveCamera(updateLatLng);
		map.animateCamera(updateLatLng);

		// The zoom is applied as a separate update after the position change.
		CameraUpdate updateZoom = CameraUpdateFactory.zoomTo(15);
		map.moveCamera(updateZoom);
		map.animateCamera(updateZoom);
		addMarker(map, gasStation);
	}

	/**
	 * Builds the marker bitmap from the station logo on a background thread. It then calls the
	 * three-argument overload, which adds the marker on the UI thread.
	 */
	@Background
	void addMarker(GoogleMap map, GasStationResponseData data) {
		BitmapDescriptor markerBmp = Util.createDrawableFromView(this, data.getLogo(), null);
		addMarker(map, data, markerBmp);
	}

	@UiThread
	void addMarker(GoogleMap map, GasStationResponseData data, BitmapDescriptor markerBmp) {
		// An anchor of (0.5, 1.0) pins the bottom centre of the icon to the station position.
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(data.getCoordinates()[1], data.getCoordinates()[0])).icon(markerBmp)
				.anchor(0.5f, 1.0f);
		map.addMarker(markerOptions);
	}

	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retVal;

		// intentShare is null only until defineShareIntent has run, so a menu built before then
		// falls back to the default options.
		if (intentShare != null) {
			getMenuInflater().inflate(R.menu.menu_share, menu);
			ShareActionProvider mShareActionProvider = new ShareActionProvider(getSupportActionBar().getThemedContext());
			MenuItemCompat.setActionProvider(menu.findItem(R.id.share), mShareActionProvider);
			// The provider keeps the user's past share targets in this history file.
			mShareActionProvider.setShareHistoryFileName("share_history.xml");
			mShareActionProvider.setShareIntent(intentShare);
			retVal = true;
		} else {
			retVal = super.onCreateOptionsMenu(menu);
		}

		return retVal;
	}

	void defineShareIntent() {
		intentShare = new Intent(android.content.Intent.ACTION_SEND);
		intentShare.setType("text/plain");

		String subject = "";
		String text = "";

		// Any other action leaves text empty, so the share carries an empty body.
		if ("Check in".equals(action)) {
			text = getString(R.string.share_checkin_screen_text, points, gasStation.getName(), "http://landing.example");
		} else if ("Reported Prices".equals(action)) {
			text = getString(R.string.share_price_reported_text, points, gasStation.getName(), "http://landing.example");
		}

		if (!TextUtils.isEmpty(subject)) {
			intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		intentShare.putExtra(android.content.Intent.EXTRA_TEXT, text);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setMap(GoogleMap map) {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		UiSettings settings = map.getUiSettings();
		settings.setAllGesturesEnabled(true);
		settings.setZoomControlsEnabled(false);
		settings.setCompassEnabled(false);

		displayMapData(map);
	}
}
