/*
 * Shows nearby gas stations in a pull-to-refresh list with a sliding side menu, and mixes up to
 * two ad rows in with the stations. The location listener, the retry buttons and pull-to-refresh
 * all lead to getData, which runs off the main thread. getData picks the search location or the
 * device location, fetches stations in the current sort order and moves the first promoted station
 * to the top. populateGasStationListView then builds mAdapter on the UI thread, asks
 * setIntentBriteAd to insert ads into it and registers geofences. order, gasPreference, mAdapter
 * and the intentBriteResponses ad cache are shared between these steps, and mAdapter is assigned
 * before any ad insert is started.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.fennonor.app.R;
import com.fennonor.app.adapter.GasStationListAdapter;
import com.fennonor.app.bean.GasStationBean;
import com.fennonor.app.bean.IntentBriteBean;
import com.fennonor.app.bean.LocationBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.model.GasStation;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rater.AppRater;
import com.fennonor.app.rest.GasStationRestClient;
import com.fennonor.app.rest.model.IntentBriteAd;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.IntentBriteResponse;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.ApplicationScoped;
import com.fennonor.app.util.GasPriceUtil;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_gas_station_list)
public class GasStationListActivity extends SearchableActivity implements SwipeRefreshLayout.OnRefreshListener,
		GasStationListAdapter.CustomOnClickListener {

	/**
	 * Intent extra key; when true, initialize asks for a rating at once instead of running the
	 * normal launch check.
	 */
	public static final String RATE_APP = "RATE_APP";

	/**
	 * Static, so the app-open event is tracked once per process, even when the activity is
	 * recreated (as after logout).
	 */
	private static boolean trackedAppOpen = false;

	/**
	 * Static so AppRater.app_launched runs at most once per process; the RATE_APP path leaves it
	 * unset.
	 */
	private static boolean isRateshownInThisSession = false;

	@ViewById(android.R.id.list)
	ListView mListView;

	@Bean
	GasPriceUtil gasPriceUtil;

	@Bean
	GasStationBean gasStationBean;

	@Bean
	LocationBean locationBean;

	@Bean
	UtilBean utilBean;

	@Bean
	MixpanelBean mixpanelBean;

	@Bean
	IntentBriteBean intentBriteBean;

	@Pref
	FennonorPreferences_ preferences;

	@RestService
	GasStationRestClient gasStationRestClient;

	/**
	 * Set by getData before the list is built and passed to the adapter; 0 for users who are not
	 * logged in.
	 */
	private int gasPreference;

	private SwipeRefreshLayout mPullToRefreshLayout;

	/**
	 * Replaced on every successful load; ad rows are inserted into it afterwards.
	 */
	private ArrayAdapter<GasStation> mAdapter;

	@ViewById(R.id.not_found)
	protected View viewNotFound;

	@ViewById(R.id.innerBody)
	protected View viewInnerBody;

	/**
	 * Registered in onResume and removed in onPause; its first fix is what starts the first load.
	 */
	private final LocationListener locationListener = new LocationListener() {

		// Position that last counted as a move; kept across pause and resume, so coming back at
		// the same spot does not reload.
		private Location mLastUpdatedLocation;

		@Override
		public void onLocationChanged(final Location location) {
			// Acts on the first fix or a move of more than 50 m. While a search location is set,
			// the list stays on the searched place and only the position is recorded.
			if (mLastUpdatedLocation == null || distInMetersFrom(mLastUpdatedLocation.getLatitude(), mLastUpdatedLocation.getLongitude(), location.getLatitude(),
					location.getLongitude()) > 50F) {
				if (mSearchLocation == null) {
					displayData();
				}
				mLastUpdatedLocation = location;
			}
		}

		/**
		 * Find the distance in meters between two points
		 */
		public float distInMetersFrom(double lat1, double lng1, final double lat2, final double lng2) {
			final double earthRadius = 6371000; // meters
			final double dLat = Math.toRadians(lat2 - lat1);
			final double dLng = Math.toRadians(lng2 - lng1);
			final double sindLat = Math.sin(dLat / 2);
			final double sindLng = Math.sin(dLng / 2);
			// Haversine formula with a mean Earth radius of 6371 km; for example, 0.001 degrees of
			// latitude at equal longitude gives c of about 1.745e-5 rad, about 111 m, which is
			// past the 50 m threshold.
			final double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
			final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			return (float) (earthRadius * c);
		}
	};

	private SlidingMenu menu;

	/**
	 * Two ad slots, index 0 and 1, filled lazily by setIntentBriteAd and searched by executeClick;
	 * once filled, a slot is reused on later refreshes of this instance.
	 */
	private IntentBriteResponse[] intentBriteResponses = new IntentBriteResponse[2];

	@AfterViews
	public void initialize() {
		if (!trackedAppOpen) {
			ApplicationScoped.getMixpanelBean(this).appOpened();
			trackedAppOpen = true;
		}
		// The list does not save or restore its own state, because it is rebuilt from fresh
		// network data.
		mListView.setSaveEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_action_list);
		getSupportActionBar().setTitle(getString(R.string.title_activity_gas_stations_list));

		defineSlidingMenu();

		mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr_layout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright), getResources().getColor(R.color.background_actionbar),
				getResources().getColor(R.color.background_actionbar), getResources().getColor(R.color.background_actionbar));

		// An explicit RATE_APP request always prompts; otherwise the launch check runs only once
		// per process.
		if ((getIntent() != null) && getIntent().getBooleanExtra(RATE_APP, false)) {
			AppRater.rateNow(this);
		} else if (!isRateshownInThisSession) {
			AppRater.app_launched(this);
			isRateshownInThisSession = true;
		}

		setInviteFriends();

		// Only shows the spinner; the data itself is loaded when the location listener delivers
		// its first fix.
		final int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == resp) {
			displayViewGroup(R.id.loading);
			mPullToRefreshLayout.setRefreshing(true);
		}
	}

	/**
	 * The text1 view acts as an invite button that opens the invite screen.
	 */
	private void setInviteFriends() {
		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(GasStationListActivity.this, InviteFriendsActivity_.class);
				startActivity(intent);
			}
		};
		final TextView view = (TextView) findViewById(R.id.text1);
		view.setOnClickListener(onClickListener);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With location off, no updates are requested, so nothing loads until the user enables it
		// and the activity resumes.
		if (locationBean.isLocationServiceNotEnabled(getApplicationContext())) {
			requestActivationOfLocationService();
		} else {
			locationBean.requestLocationUpdates(locationListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationBean.removeUpdates(locationListener);
	}

	/**
	 * Also bound to the retry button; swaps to the loading view before starting the background
	 * load with the current order.
	 */
	@Override
	@Click(R.id.tap_to_retry)
	public void displayData() {
		displayViewGroup(R.id.loading);
		mPullToRefreshLayout.setRefreshing(true);
		getData(order);
	}

	@Click(R.id.tryToFindGasStations)
	public void tryToFindGasStations() {
		displayData();
	}

	private void defineSlidingMenu() {
		// configure the SlidingMenu
		menu = Util.createSlidingMenu(this, R.layout.sliding_menu);
		final LinearLayout mapItem = (LinearLayout) menu.findViewById(R.id.map);
		mapItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(getApplicationContext(), GasStationsMapActivity_.class));
				// Finishing makes the map replace the list instead of stacking on top of it.
				finish();
			}
		});

		final LinearLayout profileItem = (LinearLayout) menu.findViewById(R.id.profile);
		profileItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(getApplicationContext(), ProfileActivity_.class));
				finish();
			}
		});
		final View profileDivider = menu.findViewById(R.id.profile_divider);

		final LinearLayout faqItem = (LinearLayout) menu.findViewById(R.id.faq);
		faqItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			}
		});
		// The FAQ entry and its divider are hidden, so its listener is never reached from the
		// menu.
		faqItem.setVisibility(View.GONE);
		final View faqDivider = menu.findViewById(R.id.faq_divider);
		faqDivider.setVisibility(View.GONE);

		final LinearLayout logoutItem = (LinearLayout) menu.findViewById(R.id.logout);
		logoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Logout clears the stored token, person id and user name, closes any Facebook
				// session, then restarts this list so the menu is rebuilt in its logged-out form.
				preferences.edit().token().remove().apply();
				preferences.edit().personId().remove().apply();
				preferences.edit().username().remove().apply();
				Session session = Session.getActiveSession();
		        if (session != null)
		        	session.closeAndClearTokenInformation();

				startActivity(new Intent(getApplicationContext(), GasStationListActivity_.class));
				finish();
			}
		});

		final LinearLayout joinItem = (LinearLayout) menu.findViewById(R.id.join);
		joinItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity_.class));
				// Join keeps this activity and just closes the menu.
				menu.toggle();
			}
		});
		final View joinDivider = menu.findViewById(R.id.join_divider);

		// Only the logged-out case changes visibility here; for logged-in users the layout's
		// defaults stand.
		final boolean isLoggedIn = utilBean.isLoggedIn();
		if (!isLoggedIn) {
			logoutItem.setVisibility(View.GONE);
			profileItem.setVisibility(View.GONE);
			profileDivider.setVisibility(View.GONE);
			joinItem.setVisibility(View.VISIBLE);
			joinDivider.setVisibility(View.VISIBLE);
		}
	}

	@UiThread
	void setRefreshing(final boolean refreshing) {
		mPullToRefreshLayout.setRefreshing(refreshing);
	}

	@Background
	void getData(final String order) {
		// Offline: shows the retry view and stops the spinner without making any request.
		if (!Util.isOnline(getApplicationContext())) {
			displayViewGroup(R.id.tap_to_retry);
			setRefreshing(false);
		} else {
			GasStationResponse response = null;
			Location currentLocation = null;
			try {
				// If location was turned off mid-load, the user is asked to enable it; response
				// stays null, so the not-found view follows.
				if (locationBean.isLocationServiceNotEnabled(getApplicationContext())) {
					requestActivationOfLocationService();
				} else {
					if (utilBean.isLoggedIn()) {
						gasPreference = gasPriceUtil.getGasPreference();
					} else {
						gasPreference = 0;
					}
					// A location chosen by search takes precedence over the device position.
					if (mSearchLocation != null) {
						currentLocation = mSearchLocation;
					} else {
						currentLocation = locationBean.getCurrentLocation();
					}

					// Without any location, the not-found view is shown and the method returns
					// early, skipping the result handling below.
					if (currentLocation == null) {
						displayViewGroup(R.id.not_found);
						setRefreshing(false);
						return;
					}
					response = gasStationBean.getGasStationList(currentLocation, order);
					if (response != null) {
						// move the first promoted station to the top of the list
						for (final GasStationResponseData stationData : response.getData()) {
							if (stationData.getPromoted() != null && stationData.getPromoted()) {
								response.getData().remove(stationData);
								response.getData().add(0, stationData);
								break;
							}
						}

						// A failed status only shows a message; if the size is above zero the list
						// is still populated.
						if (!Util.isJSONRequestSucess(response.getStatus())) {
							displayMessage(R.string.error_message_operation_not_successful);
						}
					}
				}
			} catch (final HttpClientErrorException e) {
				e.printStackTrace();
				final V1ErrorResponse responseError = Util.getV1ErrorResponse(e.getResponseBodyAsString());
				if (responseError != null) {
					displayMessage(responseError.getMessage());
				}
			} catch (final RestClientException e) {
				e.printStackTrace();
				displayViewGroup(R.id.tap_to_retry);
			} catch (final Exception e) {
				e.printStackTrace();
				displayViewGroup(R.id.generic_error_tap_to_retry);
			}

			// Decided by the reported size, not the data list length; a null response or size 0
			// shows not-found.
			if (response != null && response.getSize().intValue() > 0) {
				populateGasStationListView(response, currentLocation);
			} else if (response == null || response.getSize().intValue() == 0) {
				displayViewGroup(R.id.not_found);
			}
			setRefreshing(false);
		}
	}

	/**
	 * not_found is not a separate view group: it shows the body group, then swaps its inner views
	 * so the not-found view replaces the list.
	 */
	@Override
	protected void displayViewGroup(final int viewRes) {
		if (viewRes == R.id.not_found) {
			super.displayViewGroup(R.id.body);
		} else {
			super.displayViewGroup(viewRes);
		}

		viewNotFound.setVisibility(viewRes == R.id.not_found ? View.VISIBLE : View.GONE);
		viewInnerBody.setVisibility(viewRes == R.id.not_found ? View.GONE : View.VISIBLE);
	}

	@UiThread
	void populateGasStationListView(final GasStationResponse response, final Location currentLocation) {
		mAdapter = new GasStationListAdapter(this, parseData(response.getData()), gasPreference, currentLocation, this);

		// Slot 0 targets position 7 and slot 1 (-1) the end; for example, with 5 stations, slot 0
		// is clamped and appended at index 5.
		setIntentBriteAd(0, 7);
		setIntentBriteAd(1, -1);

		mListView.setAdapter(mAdapter);
		// Geofences use the raw response data, in the same promoted-first order as the list.
		locationBean.defineGasStationsGeoFences(response.getData());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				// Items come from the adapter, ad rows included, so the fake flag decides how the
				// click is routed.
				final GasStation gasStation = (GasStation) mListView.getAdapter().getItem(position);
				executeClick(gasStation.isFake(), position, gasStation.getId());
			}

		});
		displayViewGroup(R.id.body);
	}

	/**
	 * Callback from the adapter's own click handling: ad rows go to executeClick, real stations
	 * open the price screen with the id, a source tag and the shown distance.
	 */
	@Override
	public void onClick(final View view, final boolean fake, final int position, final String id, final String distance) {
		if (fake) {
			executeClick(fake, position, id);
		} else {
			final Intent intent = new Intent(this, GasPriceActivity_.class);
			intent.putExtra("gasStationId", id);
			intent.putExtra("from", "listview");
			intent.putExtra("distance", distance);
			startActivity(intent);
		}
	}

	/**
	 * Ad rows are told apart by their id, the title of the ad that setIntentBriteAd gave them, so
	 * each row opens its own slot's ad wherever it was inserted.
	 */
	private void executeClick(final boolean fake, final int position, final String id) {
		if (fake) {
			IntentBriteAd ad = adTitled(intentBriteResponses[0], id);
			if (ad == null) {
				ad = adTitled(intentBriteResponses[1], id);
			}
			if (ad != null) {
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickURL()));
				startActivity(browserIntent);
			}
		} else {
			final Intent intent = new Intent(getApplicationContext(), GasStationActivity_.class);
			intent.putExtra("gasStationId", id);
			startActivity(intent);
		}
	}

	/**
	 * The slot's ad when its title is the given one, else null.
	 */
	private static IntentBriteAd adTitled(final IntentBriteResponse response, final String title) {
		if (response != null && response.getAd() != null && TextUtils.equals(response.getAd().getTitle(), title)) {
			return response.getAd();
		}
		return null;
	}

	/**
	 * Copies fields one to one and keeps the order, so the promoted-first order reaches the
	 * adapter.
	 */
	private List<GasStation> parseData(final List<GasStationResponseData> data) {
		final List<GasStation> gasStations = new ArrayList<GasStation>();
		for (final GasStationResponseData d : data) {
			final GasStation station = new GasStation();
			station.setAddress(d.getAddress());
			station.setId(d.getId());
			station.setName(d.getName());
			station.setCoordinates(d.getCoordinates());
			station.setCurrentGasPrices(d.getCurrentGasPrices());
			station.setCurrentGasPricesOutdated(d.getCurrentGasPricesOutdated());
			station.setPicture(d.getPicture());
			station.setPromoted(d.getPromoted());
			station.setFeaturedReward(d.getFeaturedReward());
			gasStations.add(station);
		}
		return gasStations;
	}

	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void slidingMenuButtonSelected(final MenuItem item) {
		menu.toggle();
	}

	@UiThread
	void requestActivationOfLocationService() {
		locationBean.requestActivationOfLocationService(this);
	}

	@Override
	public void onRefresh() {
		// Unlike displayData, this keeps the current view and relies on the swipe gesture's own
		// spinner.
		getData(order);
	}

	@OptionsItem(R.id.action_order_nearest)
	void menuOrderNearestSelected(final MenuItem item) {
		// Changes order only when it differs and collapses the search view; the new order applies
		// on the next getData call.
		if ("price".equals(order)) {
			order = "";
			MenuItemCompat.collapseActionView(mSearchMenuItem);
		}
	}

	@OptionsItem(R.id.action_order_cheapest)
	void menuOrderCheapestSelected(final MenuItem item) {
		if ("".equals(order)) {
			order = "price";
			MenuItemCompat.collapseActionView(mSearchMenuItem);
		}
	}

	/**
	 * "" sorts by distance (the default) and "price" by price; passed unchanged to
	 * getGasStationList.
	 */
	private String order = "";

	@Override
	protected void onDestroy() {
		// Sends any pending tracked events before the activity goes away.
		ApplicationScoped.getMixpanelBean(this).flush();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean handled;
		// The hardware menu key opens and closes the side menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menu.toggle();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * Fills slot index if it is empty and inserts its ad at pos; a negative pos means the end of
	 * the list.
	 */
	@Background
	protected void setIntentBriteAd(final int index, final int pos) {
		// Holding the lock on intentBriteBean lets only one call run this block at a time, so
		// slots are fetched one by one and a slot is not fetched by two calls at once.
		synchronized (intentBriteBean) {
			IntentBriteResponse intentBriteResponse = intentBriteResponses[index];
			if (intentBriteResponse == null) {
				try {
					intentBriteResponse = intentBriteBean.getIntentBriteAd();
					intentBriteResponses[index] = intentBriteResponse;
				} catch (final Throwable e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			if ((intentBriteResponse != null) && Util.isJSONRequestSucess(intentBriteResponse.getStatus())) {
				final IntentBriteAd ad = intentBriteResponse.getAd();
				final GasStation intentBriteGasStation = new GasStation();
				// An ad row is a fake station whose id and name are the ad title and whose address
				// is the plain description; executeClick finds the ad again by that title.
				intentBriteGasStation.setFake(true);
				intentBriteGasStation.setId(ad.getTitle());
				intentBriteGasStation.setAddress(ad.getDescriptionPlain());
				intentBriteGasStation.setName(ad.getTitle());

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int position = pos;
						// Out-of-range targets are appended: pos 7 with 10 rows becomes the 8th
						// row, while with 4 rows it goes to index 4.
						if ((position < 0) || (pos > mAdapter.getCount())) {
							position = mAdapter.getCount();
						}
						mAdapter.insert(intentBriteGasStation, position);
						mAdapter.notifyDataSetChanged();
					}
				});

			}
		}
	}
}
