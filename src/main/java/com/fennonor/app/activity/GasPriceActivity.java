/*
 * Screen for reporting a gas station's fuel prices. On every resume, processRequest either sends a
 * logged-out user to MainActivity_ with this screen as the redirect target, or shows the loading
 * view and fetches the station in the background. The fetched station is kept in gasStation and,
 * once present, its current prices are copied into the four price fields. The report menu item
 * validates the fields, builds a GasPrice from them plus the session token, the share switches and
 * the current location, and posts it in the background. A successful status starts the base
 * class's share flow, whose afterShare hook passes the outcome on to the congratulations screen.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.bean.GasPriceBean;
import com.fennonor.app.bean.GasStationBean;
import com.fennonor.app.bean.LocationBean;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.model.Coordinates;
import com.fennonor.app.rest.model.GasPrice;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.ReportGasPriceResponse;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.FacebookShareMessage;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;

import java.io.Serializable;

import me.imid.view.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

/**
 * Layout and menu are bound by the subclass GasPriceActivity_, which is the class that must be
 * started for the views, beans and menu handlers to be wired.
 */
@EActivity(R.layout.activity_gas_price)
@OptionsMenu(R.menu.menu_with_report_button)
public class GasPriceActivity extends SocialBaseActivity {

    /**
     * Supplies the session token that is sent with each report.
     */
    @Pref
    FennonorPreferences_ preferences;

    @Bean
    GasPriceBean gasPriceBean;

    @Bean
    GasStationBean gasStationBean;

    @Bean
    UtilBean utilBean;

    /**
     * Read at the moment each report is built, so the coordinates sent are the device's location
     * at submit time.
     */
    @Bean
    protected LocationBean locationBean;

    @ViewById(R.id.field_gas_price_regular)
    EditText fieldRegular;

    @ViewById(R.id.field_gas_price_diesel)
    EditText fieldDiesel;

    @ViewById(R.id.field_gas_price_medium)
    EditText fieldMedium;

    @ViewById(R.id.field_gas_price_premium)
    EditText fieldPremium;

    @ViewById(R.id.facebookSwitch)
    SwitchButton facebookSwitch;

    @ViewById(R.id.twitterSwitch)
    SwitchButton twitterSwitch;

    @ViewById(R.id.textCounter)
    TextView textCounter;

    @ViewById(R.id.sharedTxt)
    EditText etSharedTxt;

    @ViewById(R.id.textPoints)
    TextView textPoints;

    /**
     * Filled from intent extras in initialize; distance and from are not used here and are only
     * forwarded to the congratulations screen.
     */
    private String gasStationId;
    private String distance;
    private String from;

    /**
     * Holds the last successful fetch and keeps it through failed refreshes, so stale data can
     * still be shown when offline or after an error. Every reader uses only the first element of
     * its data list.
     */
    private GasStationResponse gasStation;
    /**
     * Set by doReport and read later in afterShare for the points earned and the share flags.
     */
    private ReportGasPriceResponse gasPriceResponse;

    /**
     * Runs after the views are bound, from the subclass's onViewChanged, which happens after
     * onCreate and before onResume.
     */
    @AfterViews
    public void initialize() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gasStationId = getIntent().getStringExtra("gasStationId");
        distance = getIntent().getStringExtra("distance");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        points = 50;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means prices are reloaded each time the user returns to this
        // screen.
        processRequest();
    }

    /**
     * Also bound to the retry view's click, so a tap repeats the login check and the fetch.
     */
    @Click(R.id.tap_to_retry)
    public void processRequest() {
        if (!utilBean.isLoggedIn()) {
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity_.class);
            // Copying this screen's extras keeps gasStationId, distance and from available when
            // MainActivity redirects back here after login; finish removes this screen from the
            // back stack.
            mainIntent.putExtras(this.getIntent());
            mainIntent.putExtra(MainActivity.REDIRECT_TO, GasPriceActivity_.class);
            startActivity(mainIntent);
            finish();
        } else {
            displayViewGroup(R.id.loading);
            getData();
        }
    }

    /**
     * Runs on a background thread through the subclass override; every view change here goes
     * through displayViewGroup and displayData, which post to the main thread.
     */
    @Background
    protected void getData() {
        try {
            if (!Util.isOnline(getApplicationContext())) {
                displayViewGroup(R.id.tap_to_retry);
                // The retry view is posted first and displayData's body view after it, so a
                // previously fetched station ends up replacing the retry view.
                if (gasStation != null) {
                    displayData();
                }
                return;
            }
            // If this throws, gasStation keeps its earlier value, so the check below can still
            // show old data after an error.
            gasStation = gasStationBean.getGasStation(gasStationId);
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            hideProgressBar();
            // The retry view replaces the loading view; the message is shown only if the error
            // body parses.
            displayViewGroup(R.id.tap_to_retry);
            V1ErrorResponse error = Util.getV1ErrorResponse(e.getResponseBodyAsString());
            if (error != null) displayMessage(error.getMessage());
        } catch (RestClientException e) {
            e.printStackTrace();
            displayViewGroup(R.id.tap_to_retry);
        } catch (Exception e) {
            e.printStackTrace();
            displayViewGroup(R.id.generic_error_tap_to_retry);
        }

        // Reached after success and after each caught error alike; shows whatever station is
        // currently held.
        if (gasStation != null) {
            displayData();
        }
    }

    @UiThread
    protected void displayData() {
        displayViewGroup(R.id.body);
        fillFields();
    }

    /**
     * A null price leaves its field unchanged; non-null prices are formatted with 2 passed as the
     * decimal count. The base class's setupFields runs only after the prices are in place.
     */
    private void fillFields() {
        if (gasStation.getData().get(0).getCurrentGasPrices().getRegular() != null) {
            fieldRegular.setText(Util.floatFormat(gasStation.getData().get(0).getCurrentGasPrices().getRegular(), 2));
        }
        if (gasStation.getData().get(0).getCurrentGasPrices().getMedium() != null) {
            fieldMedium.setText(Util.floatFormat(gasStation.getData().get(0).getCurrentGasPrices().getMedium(), 2));
        }
        if (gasStation.getData().get(0).getCurrentGasPrices().getPremium() != null) {
            fieldPremium.setText(Util.floatFormat(gasStation.getData().get(0).getCurrentGasPrices().getPremium(), 2));
        }
        if (gasStation.getData().get(0).getCurrentGasPrices().getDiesel() != null) {
            fieldDiesel.setText(Util.floatFormat(gasStation.getData().get(0).getCurrentGasPrices().getDiesel(), 2));
        }
        super.setupFields();
    }

    /**
     * Parses all four fields with Float.valueOf, so it depends on validate having accepted each
     * one first. It is also called again from afterShare, where it reads the fields and the
     * location anew.
     */
    private GasPrice getNewGasPrice() {
        GasPrice gasPrice = new GasPrice();
        gasPrice.setStationId(gasStation.getData().get(0).getId());
        gasPrice.setRegular(Float.valueOf(fieldRegular.getText().toString()));
        gasPrice.setMedium(Float.valueOf(fieldMedium.getText().toString()));
        gasPrice.setPremium(Float.valueOf(fieldPremium.getText().toString()));
        gasPrice.setDiesel(Float.valueOf(fieldDiesel.getText().toString()));
        gasPrice.setToken(preferences.token().get());
        gasPrice.setFacebook(facebookSwitch.isChecked());
        gasPrice.setTwitter(twitterSwitch.isChecked());

        Location currentLocation = locationBean.getCurrentLocation();
        Coordinates coordinates = new Coordinates();
        coordinates.setLatitude(currentLocation.getLatitude());
        coordinates.setLongitude(currentLocation.getLongitude());

        gasPrice.setCoordinates(coordinates);
        return gasPrice;
    }

    /**
     * The chain stops at the first field that fails, checked in the order regular, medium,
     * premium, diesel, and isValid keeps that field's result. One generic currency message is
     * shown whichever field failed.
     */
    private boolean validate() {
        String message = getString(R.string.error_message_currency_value_not_valid);
        boolean isValid;

        if (!(isValid = Util.isValidFloatFieldValue(fieldRegular))) {
            // Do nothing here
        } else if (!(isValid = Util.isValidFloatFieldValue(fieldMedium))) {
            // Do nothing here
        } else if (!(isValid = Util.isValidFloatFieldValue(fieldPremium))) {
            // Do nothing here
        } else if (!(isValid = Util.isValidFloatFieldValue(fieldDiesel))) {
            // Do nothing here
        }

        if (!isValid) {
            Util.displayMessage(this, message);
        }

        return isValid;
    }

    @OptionsItem(R.id.menu_report)
    void menuDoneSelected(MenuItem menuItem) {
        // Nothing is sent unless all four fields pass validation.
        if (validate()) {
            GasPrice gasPrice = getNewGasPrice();

            doReport(gasPrice);
        }
    }

    /**
     * Runs off the main thread; the progress bar calls are posted to the UI thread. The finally
     * block hides the bar on every path, including the error paths.
     */
    @Background
    void doReport(GasPrice gasPrice) {
        try {
            displayProgressBar();
            gasPriceResponse = gasPriceBean.reportGasPrice(gasPrice);
            hideProgressBar();
            if (Util.isJSONRequestSucess(gasPriceResponse.getStatus())) {
                // Only a status accepted by Util.isJSONRequestSucess starts sharing; any other
                // status shows a generic failure message.
                execShareAction();
            } else {
                displayMessage(R.string.error_message_operation_not_successful);
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // Uses the server's message when the error body parses, and falls back to the
            // connection error otherwise.
            V1ErrorResponse error = Util.getV1ErrorResponse(e.getResponseBodyAsString());
            if (error != null) {
                displayMessage(error.getMessage());
            } else {
                displayMessage(R.string.error_could_not_connect_to_the_server);
            }
        } catch (RestClientException e) {
            e.printStackTrace();
            displayMessage(R.string.error_could_not_connect_to_the_server);
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(R.string.error_message_operation_not_successful);
        } finally {
            hideProgressBar();
        }
    }

    @SuppressLint("InlinedApi")
    @OptionsItem(android.R.id.home)
    void menuHomeSelected(MenuItem menuItem) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected SwitchButton getFacebookSwitch() {
        return this.facebookSwitch;
    }

    @Override
    protected SwitchButton getTwitterSwitch() {
        return this.twitterSwitch;
    }

    @Override
    protected EditText getEditTextSharedTxt() {
        return this.etSharedTxt;
    }

    @Override
    protected TextView getTextCounter() {
        return this.textCounter;
    }

    @Override
    protected TextView getTextPoints() {
        return this.textPoints;
    }

    /**
     * Inserts the station's name into the share text resource shown to the user.
     */
    @Override
    protected String getTextEtSharedTxt() {
        return getString(R.string.just_earned_points_for_reporting_gas_prices_at_x_get_prices_and_rewards_at_http_fennonor_com, gasStation.getData().get(0).getName());
    }

    /**
     * The description is whatever share text the user left in the edit field; the picture is taken
     * from the fetched station.
     */
    @Override
    public FacebookShareMessage getFacebookShareMessage() {
        FacebookShareMessage feedParams = new FacebookShareMessage();

        feedParams.name = getString(R.string.app_name);
        feedParams.caption = getString(R.string.we_make_buying_gas_fun);
        feedParams.description = etSharedTxt.getText().toString();
        feedParams.link = getString(R.string.http_fennonor_com);
        feedParams.picture = gasStation.getData().get(0).getPicture();

        return feedParams;
    }

    /**
     * Builds a comparison object from the server's prices, holding only the station id and the
     * four prices, with no token, share flags or coordinates.
     */
    private GasPrice getCurrentGasPrice() {
        GasPrice price = new GasPrice();

        price.setStationId(gasStation.getData().get(0).getId());
        price.setRegular(gasStation.getData().get(0).getCurrentGasPrices().getRegular());
        price.setMedium(gasStation.getData().get(0).getCurrentGasPrices().getMedium());
        price.setPremium(gasStation.getData().get(0).getCurrentGasPrices().getPremium());
        price.setDiesel(gasStation.getData().get(0).getCurrentGasPrices().getDiesel());

        return price;
    }

    /**
     * The result depends entirely on how GasPrice.equals compares the two objects.
     */
    private boolean isNewPriceEqualToCurrentPrice(GasPrice newPrice) {
        GasPrice currentPrice = getCurrentGasPrice();
        return newPrice.equals(currentPrice);
    }

    /**
     * Called by the base class after sharing; PriceChange is true when the submitted prices differ
     * from the fetched ones, and the submitted GasPrice is passed along as well.
     */
    @Override
    protected void afterShare() {

        Intent intent = new Intent(getApplicationContext(), CongratulationsMessageActivity_.class);
        intent.putExtra("title", getString(R.string.title_activity_gas_price));
        intent.putExtra("points", gasPriceResponse.getData().getPointsEarned());
        intent.putExtra("gasStation", (Serializable) gasStation.getData().get(0));
        intent.putExtra("action", "Reported Prices");
        intent.putExtra("facebook_share", gasPriceResponse.getData().getActions().isFacebook_share());
        intent.putExtra("twitter_share", gasPriceResponse.getData().getActions().isTwitter_share());
        intent.putExtra("distance", distance);
        intent.putExtra("from", from);
        intent.putExtra("PriceChange", !isNewPriceEqualToCurrentPrice(getNewGasPrice()));
        intent.putExtra("GasPrice", getNewGasPrice());

        startActivity(intent);
        finish();

    }

}
