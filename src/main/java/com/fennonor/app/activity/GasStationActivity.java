/*
 * Shows one gas station's details and rewards. initialize reads the station id, builds the list
 * with a header row and hooks up the map. onResume starts a load whenever location services are
 * on. processRequest and getData fetch the station, the points balance, rewards and persisted
 * redeems off the UI thread. displayData then fills the header, the reward list, the share menu
 * and the title. The map is set up by setMap. It runs once the station is loaded, from either the
 * map-ready callback or fillFields, whichever finds both the map and the station present.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.adapter.RewardListAdapter;
import com.fennonor.app.bean.GasStationBean;
import com.fennonor.app.bean.IntentBriteBean;
import com.fennonor.app.bean.LocationBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.bean.RewardsBean;
import com.fennonor.app.rest.model.IntentBriteAd;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.IntentBriteResponse;
import com.fennonor.app.rest.response.RedeemResponse;
import com.fennonor.app.rest.response.RewardsResponse;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.CustomSupportMapFragment;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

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
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

/**
 * The generated subclass (GasStationActivity_) injects the annotated views and beans and routes
 * the Background and UiThread methods to their threads. The other screens are started through
 * their generated subclasses in the same way.
 */
@EActivity(R.layout.activity_gas_station)
public class GasStationActivity extends CustomActionBarActivity implements CustomSupportMapFragment.OnMapReady {

    @ViewById(android.R.id.list)
    ListView listviewRewards;

    @ViewById(R.id.message_reward_coming_soon)
    TextView viewRewardComingSoon;

    @Bean
    RewardsBean rewardsBean;

    @Bean
    GasStationBean gasStationBean;

    @Bean
    PersonBean personBean;

    @Bean
    IntentBriteBean intentBriteBean;

    @Bean
    LocationBean locationBean;

    @Bean
    MixpanelBean mixpanelBean;

    @Bean
    UtilBean utilBean;

    /**
     * Created in initialize with an empty list; each processRequest clears it, and
     * setRewardsAdapterAndDisplayListView refills it.
     */
    private RewardListAdapter mAdapter;
    /**
     * Stays null until defineShareIntent runs, which is what keeps the share item out of the menu
     * before data is loaded.
     */
    private Intent intentShare;
    private CustomSupportMapFragment mapFragment;

    private RewardsResponse rewards;
    /**
     * Redeemed rewards kept locally for this station; getData replaces it on each online load.
     */
    List<RewardsResponseData> redeems;
    private GasStationResponse gasStation;
    private String gasStationId;

    /**
     * Header row of the list, holding address, prices, distance and points; fillFields writes into
     * it.
     */
    private View headerLayout;
    /**
     * Caches ad responses by slot so a reload does not fetch them again; only slot 0 is used here.
     */
    private IntentBriteResponse[] intentBriteResponses = new IntentBriteResponse[3];

    /**
     * Ignores every fix; it only keeps location updates running between onResume and onPause.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    /**
     * Starts at 0 rather than null, so a logged-out user, whose balance is never fetched, still
     * passes the non-null check in getData.
     */
    private Long pointsBalance = Long.valueOf(0);

    /**
     * Shown as is when no current location is known; it is also passed to the check-in and price
     * screens.
     */
    private String distance = "Unknow";

    /**
     * Runs once the views are injected, so listviewRewards and the map fragment exist here.
     */
    @AfterViews
    public void initialize() {

        // Must be inflated before initializaListView, which adds it as the list header.
        headerLayout = getLayoutInflater().inflate(R.layout.activity_gas_station_header, null, false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new RewardListAdapter(GasStationActivity.this, new ArrayList<RewardsResponseData>());

        // Read from the launching intent; it is null if the extra is missing, and every later
        // request uses it as given.
        this.gasStationId = (String) getIntent().getSerializableExtra("gasStationId");

        Log.i(GasStationActivity.class.getName(), "Gas Station ID: " + this.gasStationId);

        initializaListView();

        this.mapFragment = (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The fragment calls setMap back when its map is ready; setMap does nothing until the
        // station is loaded.
        this.mapFragment.setOnMapReady(this);

    }

    /**
     * Reloads on each resume, so returning from check-in, redeem or price screens refreshes the
     * balance and rewards.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // With location off, no load is started; the user is asked to enable it and the next
        // resume tries again.
        if (locationBean.isLocationServiceNotEnabled(getApplicationContext())) {
            requestActivationOfLocationService();
        } else {
            displayViewGroup(R.id.loading);
            locationBean.requestLocationUpdates(locationListener);
            processRequest();
        }

    }

    /**
     * Pairs with requestLocationUpdates in onResume so updates stop while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        locationBean.removeUpdates(locationListener);
    }

    /**
     * Also bound to the retry view, so tapping retry repeats the full clear-and-load cycle.
     */
    @Click(R.id.tap_to_retry)
    public void processRequest() {
        displayViewGroup(R.id.loading);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        this.getData();
    }

    @Click(R.id.redeem_layout)
    public void rewardRequest() {
        Intent intent = new Intent(getApplicationContext(), RewardsRequestActivity_.class);
        startActivity(intent);
    }

    /**
     * Runs off the UI thread; displayViewGroup and the UiThread methods it calls are reached from
     * here.
     */
    @Background
    protected void getData() {

        // When offline, data from an earlier successful load, if any, is shown again instead of
        // leaving only the retry view.
        if (!Util.isOnline(getApplicationContext())) {
            displayViewGroup(R.id.tap_to_retry);
            if (this.gasStation == null || this.pointsBalance == null) {
                // do nothing
            } else {
                displayData();
            }
        } else {
            try {
                // Checked again because the service may have been turned off after onResume
                // started this load.
                if (locationBean.isLocationServiceNotEnabled(getApplicationContext())) {
                    requestActivationOfLocationService();
                } else {
                    // The three requests run in order, so a failure in one leaves the later fields
                    // with their earlier values.
                    this.gasStation = this.gasStationBean.getGasStation(this.gasStationId);

                    // Get points balance
                    if (utilBean.isLoggedIn()) {
                        // The balance is kept from an earlier load, or stays 0, when the user is
                        // not logged in.
                        this.pointsBalance = this.personBean.getPoinsBalance();
                    }

                    this.rewards = this.rewardsBean.getRewardsByGasStationId(this.gasStationId);

                    // Get persisted rewards
                    this.redeems = this.rewardsBean.getPersistedRewards(gasStationId, getApplicationContext());

                }
            } catch (HttpClientErrorException e) {
                e.printStackTrace();
                // The retry view replaces the loading view, unless the station data from an
                // earlier load is displayed below.
                displayViewGroup(R.id.tap_to_retry);
                // The error body is parsed for a server message; when parsing yields null, only
                // the retry view is shown.
                V1ErrorResponse responseError = Util.getV1ErrorResponse(e.getResponseBodyAsString());
                if (responseError != null) {
                    displayMessage(responseError.getMessage());
                }
            } catch (RestClientException e) {
                e.printStackTrace();
                displayViewGroup(R.id.tap_to_retry);
            } catch (Exception e) {
                e.printStackTrace();
                displayViewGroup(R.id.generic_error_tap_to_retry);
            }
            // Runs after errors too, so a partial load still shows the last known station data.
            if (this.gasStation == null || this.pointsBalance == null) {
                // do nothing
            } else {
                displayData();
            }
        }
    }

    /**
     * Order built, for 2 live redeems and 3 rewards: [ad, redeem1, redeem2, reward1, reward2,
     * reward3, manual], with the ad added last but at index 0.
     */
    @UiThread
    void setRewardsAdapterAndDisplayListView() {

        List<RewardsResponseData> allRewards = new ArrayList<RewardsResponseData>();
        // Expired entries are dropped from the persisted list and kept out of the adapter; live
        // ones go first.
        if (redeems != null && redeems.size() > 0) {
            for (RewardsResponseData reward : redeems) {
                // Redeemed rewards are shown for 15 minutes after the redeem date
                if (reward.getRedeem().getRedeemDate().getTime() + 900000L < System.currentTimeMillis()) {
                    // For example, a redeem at time t stays listed while now is at most t + 900000
                    // ms, then is removed here.
                    rewardsBean.getPersistedRewards(gasStationId, getApplicationContext()).remove(reward);
                } else {
                    allRewards.add(reward);
                }
            }
        }
        // Station rewards follow the live redeems.
        allRewards.addAll(this.rewards.getData());

        RewardsResponseData intentBriteData = new RewardsResponseData();
        setIntentBriteAd(0, intentBriteData);
        // The placeholder is in the list before its ad is fetched; until then, clicking it shows
        // the still-loading message.
        allRewards.add(0, intentBriteData);

        // The adapter's manual entry always closes the list.
        allRewards.add(mAdapter.getManualReward(this));

        mAdapter.addAll(allRewards);
    }

    /**
     * Fills an ad placeholder already added to the adapter: on failure the item is removed, on
     * success its fields are set and the list is refreshed.
     */
    @Background
    protected void setIntentBriteAd(int pos, final RewardsResponseData intentBriteReward) {

        // Set the flags that this is a IntentBrite item.
        intentBriteReward.setManualItem(true);
        intentBriteReward.setIntentBriteItem(true);

        try {
            // Locking on the bean means two loads running together fetch a slot at most once.
            synchronized (this.intentBriteBean) {
                if (this.intentBriteResponses[pos] == null) {
                    this.intentBriteResponses[pos] = this.intentBriteBean.getIntentBriteAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // A missing response or a failed status removes the placeholder, so no empty ad row stays
        // in the list.
        if (this.intentBriteResponses[pos] == null || !Util.isJSONRequestSucess(this.intentBriteResponses[pos].getStatus())) {

            // Remove the not used IntentBrite reward from the adapter.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.remove(intentBriteReward);
                    mAdapter.notifyDataSetChanged();
                }
            });

        } else {
            // The ad title is used as both the item id and its name.
            IntentBriteAd ad = this.intentBriteResponses[pos].getAd();
            intentBriteReward.setAd(ad);
            intentBriteReward.setId(ad.getTitle());
            intentBriteReward.setDescription(ad.getDescriptionPlain());
            intentBriteReward.setName(ad.getTitle());

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Called from getData only when gasStation and pointsBalance are both non-null; it assumes the
     * station response has at least one entry.
     */
    @UiThread
    public void displayData() {

        displayViewGroup(R.id.body);

        // Live redeems alone are enough to show the list, even when the station has no rewards.
        if ((rewards != null && rewards.getSize() > 0) || (redeems != null && redeems.size() > 0)) {

            setRewardsAdapterAndDisplayListView();

        } else { // No rewards yet, show the "coming soon" message

            this.viewRewardComingSoon.setVisibility(View.VISIBLE);
        }

        defineShareIntent();
        // Rebuilds the action bar menu so onCreateOptionsMenu now sees intentShare and adds the
        // share item.
        supportInvalidateOptionsMenu();

        fillFields();

        // Only the first entry of the station response is used, here and throughout the screen.
        getSupportActionBar().setTitle(this.gasStation.getData().get(0).getName());

        mixpanelBean.viewedStation(this.gasStation.getData().get(0).getName(), this.gasStation.getData().get(0).getId(), pointsBalance);
    }

    /**
     * Builds the marker bitmap from the station logo off the UI thread, then hands it to the
     * UI-thread overload below.
     */
    @Background
    void addMarker(GoogleMap map, GasStationResponseData gasStation) {
        BitmapDescriptor markerBmp = Util.createDrawableFromView(this, gasStation.getLogo(), null);
        this.addMarker(map, gasStation, markerBmp);
    }

    @UiThread
    void addMarker(GoogleMap map, GasStationResponseData gasStation, BitmapDescriptor markerBmp) {
        // Coordinates are stored as [longitude, latitude]: index 1 is latitude. The anchor at
        // (0.5, 1.0) puts the icon's bottom center on the station.
        MarkerOptions markerOptions = new MarkerOptions().position(
                new LatLng(gasStation.getCoordinates()[1],
                        gasStation.getCoordinates()[0])).icon(markerBmp).anchor(0.5f, 1.0f);
        map.addMarker(markerOptions);
    }

    /**
     * Writes the station data into the header views and sets up the map if it is already
     * available.
     */
    private void fillFields() {

        String regularPrice = Util.getFormattedPrice(gasStation.getData().get(0)
                .getCurrentGasPrices().getRegular());
        String mediumPrice = Util.getFormattedPrice(gasStation.getData().get(0)
                .getCurrentGasPrices().getMedium());
        String premiumPrice = Util.getFormattedPrice(gasStation.getData().get(0)
                .getCurrentGasPrices().getPremium());
        String dieselPrice = Util.getFormattedPrice(gasStation.getData().get(0)
                .getCurrentGasPrices().getDiesel());
        // Without a current fix, the distance keeps its previous text.
        Location currentLocation = locationBean.getCurrentLocation();
        if (currentLocation != null) {
            distance = Util.getGasStationDistance(getApplicationContext(), currentLocation.getLatitude(), currentLocation.getLongitude(), gasStation
                    .getData().get(0).getCoordinates()[1],
                    this.gasStation.getData().get(0)
                            .getCoordinates()[0]);
        }

        // Formats the current balance into the localized "you have x points" string.
        String points = getString(R.string.you_have_x_points, this.pointsBalance);

        TextView textAddress = (TextView) headerLayout.findViewById(R.id.gas_station_address);
        TextView textPriceRegular = (TextView) headerLayout.findViewById(R.id.gas_station_price_regular);
        TextView textPriceMedium = (TextView) headerLayout.findViewById(R.id.gas_station_price_medium);
        TextView textPricePremium = (TextView) headerLayout.findViewById(R.id.gas_station_price_premium);
        TextView textPriceDiesel = (TextView) headerLayout.findViewById(R.id.gas_station_price_diesel);
        TextView textDistance = (TextView) headerLayout.findViewById(R.id.gas_station_distance);
        TextView textPointsBalance = (TextView) headerLayout.findViewById(R.id.points_balance);

        textAddress.setText(gasStation.getData().get(0).getAddress());
        textPriceRegular.setText(regularPrice);
        textPriceMedium.setText(mediumPrice);
        textPricePremium.setText(premiumPrice);
        textPriceDiesel.setText(dieselPrice);
        textDistance.setText(distance);

        // Logged-out users see an empty balance line instead of the 0 default.
        if (utilBean.isLoggedIn()) {
            textPointsBalance.setText(points);
        } else {
            textPointsBalance.setText("");
        }

        // Covers the case where the map became ready before the data; otherwise the map-ready
        // callback calls setMap.
        if (this.mapFragment.getMap() != null) {
            setMap(this.mapFragment.getMap());
        }

    }

    /**
     * Passes the first station entry and the shown distance text to the check-in screen.
     */
    @Click(R.id.checkin_layout)
    public void doCheckin() {
        Intent intent = new Intent(getApplicationContext(), CheckinActivity_.class);
        intent.putExtra("distance", distance);
        intent.putExtra("gasStation", gasStation.getData().get(0));

        startActivity(intent);
    }

    /**
     * Unlike check-in, the price screen gets only the station id and reloads the station itself.
     */
    @Click(R.id.report_prices_layout)
    public void doReportPrices() {

        Intent intent = new Intent(getApplicationContext(), GasPriceActivity_.class);
        intent.putExtra("distance", distance);
        intent.putExtra("from", "station view");
        intent.putExtra("gasStationId", this.gasStationId);

        startActivity(intent);
    }

    @SuppressLint("InlinedApi")
    @OptionsItem(android.R.id.home)
    void menuHomeSelected(MenuItem item) {
        onBackPressed();
    }

    /**
     * The activity is finished once the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Shows the location-settings request on the UI thread, since getData can reach it from a
     * background thread.
     */
    @UiThread
    void requestActivationOfLocationService() {
        locationBean.requestActivationOfLocationService(this);
    }

    /**
     * Map-ready callback; it is also called from fillFields. Before the station is loaded it does
     * nothing.
     */
    @Override
    public void setMap(GoogleMap map) {

        if (this.gasStation != null) {
            // Change the map type (the view you are seeing)
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Enable gestures, hide zoom controls and compass
            UiSettings settings = map.getUiSettings();
            settings.setAllGesturesEnabled(true);
            settings.setZoomControlsEnabled(false);
            settings.setCompassEnabled(false);

            // Move the camera to the station position
            LatLng currentPosition = new LatLng(gasStation.getData().get(0)
                    .getCoordinates()[1],
                    gasStation.getData().get(0).getCoordinates()[0]);

            // Shift the camera slightly north of the station
            LatLng camera = new LatLng(currentPosition.latitude + 0.0016, currentPosition.longitude);

            // The center sits 0.0016 degrees of latitude north of the station, about 178 m, so the
            // marker appears below the center. The move positions the camera right away.
            CameraUpdate updateLatLng = CameraUpdateFactory.newLatLng(camera);
            map.moveCamera(updateLatLng);
            map.animateCamera(updateLatLng);

            // Zoom 15 is applied after centering, as a separate update.
            CameraUpdate updateZoom = CameraUpdateFactory.zoomTo(15.0f);
            map.moveCamera(updateZoom);
            map.animateCamera(updateZoom);

            // The marker is added each time setMap runs, so each reload with a ready map adds
            // another marker at the same spot.
            this.addMarker(map, gasStation.getData().get(0));
        }
    }

    /**
     * Adds the header before setting the adapter, then routes item clicks by item type.
     */
    private void initializaListView() {

        this.listviewRewards.setVisibility(View.VISIBLE);
        this.listviewRewards.addHeaderView(headerLayout);
        listviewRewards.setAdapter(mAdapter);

        listviewRewards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter counts the header, so position is used as given rather than
                // adjusted. The header row has no reward.
                RewardsResponseData reward = (RewardsResponseData) parent.getItemAtPosition(position);

                // Null means the header row was tapped.
                if (reward == null) {
                    return;
                } else if (reward.isRedeemed()) {
                    // Redeemed items reopen the congratulations screen with both share options
                    // off.
                    Intent intent = new Intent(getApplicationContext(), CongratulationsRedeemActivity_.class);
                    intent.putExtra("redeemResponse", new RedeemResponse(reward.getRedeem()));
                    intent.putExtra("gasStation", gasStation);
                    intent.putExtra("facebook_share", false);
                    intent.putExtra("twitter_share", false);
                    startActivity(intent);
                } else if (reward.isManualItem()) {

                    // Check if click the intent brite reward
                    if (reward.isIntentBriteItem()) {

                        // Ad items open their click URL in the browser once the ad is loaded.
                        IntentBriteAd ad = reward.getAd();

                        if (ad == null) {
                            displayMessage(R.string.still_loading);
                        } else {
                            mixpanelBean.clickedAd(gasStation.getData().get(0).getName());
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickURL()));
                            startActivity(browserIntent);
                        }

                    } else {
                        // Non-ad manual items lead to the rewards request screen.
                        Intent intent = new Intent(getApplicationContext(), RewardsRequestActivity_.class);
                        startActivity(intent);
                    }

                } else {
                    // Any other item is an unredeemed station reward and opens the redeem screen.
                    Intent intent = new Intent(getApplicationContext(), RewardRedeemActivity_.class);
                    intent.putExtra("reward", reward);
                    intent.putExtra("gasStation", gasStation);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The share menu is inflated only after defineShareIntent has run; before that, the default
     * menu is used.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean result;

        // The provider gets the share intent built from the loaded station data.
        if (intentShare != null) {
            // Inflate the menu items for use in the action bar
            getMenuInflater().inflate(R.menu.menu_share, menu);

            // Locate MenuItem with ShareActionProvider
            MenuItem item = menu.findItem(R.id.share);

            // Create and attach the ShareActionProvider
            ShareActionProvider mShareActionProvider = new ShareActionProvider(getSupportActionBar().getThemedContext());
            MenuItemCompat.setActionProvider(item, mShareActionProvider);

            mShareActionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
            mShareActionProvider.setShareIntent(intentShare);

            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    /**
     * Builds a plain-text share whose body carries the station name, its regular and medium prices
     * and a link.
     */
    void defineShareIntent() {
        // Initializing share intent
        intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");

        String subject = getString(R.string.share_gas_station_screen_subject);

        // Prices go in with two decimal places; a null regular or medium price would fail here in
        // displayData.
        String text = getString(R.string.share_gas_station_screen_text, this.gasStation.getData().get(0).getName(),
                Util.floatFormat(this.gasStation.getData().get(0).getCurrentGasPrices().getRegular().floatValue(), 2),
                Util.floatFormat(this.gasStation.getData().get(0).getCurrentGasPrices().getMedium().floatValue(), 2),
                "http://gasapp.example");

        intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);
        intentShare.putExtra(Intent.EXTRA_TEXT, text);

    }

}
