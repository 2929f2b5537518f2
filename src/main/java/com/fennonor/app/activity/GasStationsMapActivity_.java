/*
 * Extends GasStationsMapActivity with the wiring its superclass leaves out. onCreate fills the
 * bean fields before the superclass onCreate runs, and every setContentView call rebinds the view
 * fields and the retry click handler through onViewChanged. The display and map overrides repost
 * the superclass call onto the main looper through handler_, so background work can call them from
 * any thread. loadInBackground, getData and addMarkers(GasStationResponseData) instead run the
 * superclass body on BackgroundExecutor. IntentBuilder_ builds the launch intent, and when a
 * support Fragment was given it starts the activity for a result through that fragment.
 */
package com.fennonor.app.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fennonor.app.R;
import com.fennonor.app.bean.GasStationBean_;
import com.fennonor.app.bean.GeoLocationBean_;
import com.fennonor.app.bean.LocationBean_;
import com.fennonor.app.bean.MixpanelBean_;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.GeoLocationResponse;
import com.fennonor.app.util.GasPriceUtil_;
import com.fennonor.app.util.UtilBean_;
import com.google.android.gms.maps.model.BitmapDescriptor;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GasStationsMapActivity_
    extends GasStationsMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_ and is fired by each setContentView override once
     * the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener in init_
        // registers on it. The bean fields are filled before super.onCreate so the superclass can
        // use them there. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        geoLocationBean = GeoLocationBean_.getInstance_(this);
        mixpanelBean = MixpanelBean_.getInstance_(this);
        gasStationBean = GasStationBean_.getInstance_(this);
        locationBean = LocationBean_.getInstance_(this);
        gasPriceUtil = GasPriceUtil_.getInstance_(this);
        utilBean = UtilBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GasStationsMapActivity_ .IntentBuilder_ intent(Context context) {
        return new GasStationsMapActivity_ .IntentBuilder_(context);
    }

    public static GasStationsMapActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new GasStationsMapActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the framework does not route the back key to onBackPressed, so a
        // first, non-repeated press is routed here. The key event still goes on to
        // super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the current layout; of these fields,
        // only the tap-to-retry view is checked before use here.
        viewLoading = hasViews.findViewById(R.id.loading);
        viewBody = hasViews.findViewById(R.id.body);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        if (viewTapToRetry!= null) {
            viewTapToRetry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A tap on the retry view calls displayMap again.
                    GasStationsMapActivity_ .this.displayMap();
                }

            }
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance at the item. Only when it declines does the home id
        // go to menuHomeSelected and return true; any other id returns false.
        boolean doTheSuperCall = super.onOptionsItemSelected(item);
        boolean returnValue = true;
        if (!doTheSuperCall) {
            if (item.getItemId() == android.R.id.home) {
                this.menuHomeSelected(item);
            } else {
                returnValue = false;
            }
        }
        return returnValue;
    }

    @Override
    public void displayResults(final GeoLocationResponse geoLocationResponse) {
        // The call is always posted, even from the main thread, so the superclass method runs
        // after this one returns rather than inline.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.displayResults(geoLocationResponse);
            }

        }
        );
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    public void displayProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.displayProgressBar();
            }

        }
        );
    }

    @Override
    public void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    @Override
    public void displayMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.displayMessage(message);
            }

        }
        );
    }

    @Override
    public void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    @Override
    public void requestActivationOfLocationService() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.requestActivationOfLocationService();
            }

        }
        );
    }

    /**
     * This overload and addMarkers(data, markerBmp) run on the main thread, but
     * addMarkers(GasStationResponseData) runs on a background thread.
     */
    @Override
    public void addMarkers(final GasStationResponse gasStations) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.addMarkers(gasStations);
            }

        }
        );
    }

    @Override
    public void updateMap(final Location location) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.updateMap(location);
            }

        }
        );
    }

    @Override
    public void addMarkers(final GasStationResponseData data, final BitmapDescriptor markerBmp) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationsMapActivity_.super.addMarkers(data, markerBmp);
            }

        }
        );
    }

    @Override
    public void loadInBackground(final String query) {
        // The superclass body runs on a BackgroundExecutor thread. Any UI changes it makes should
        // go through the posting overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasStationsMapActivity_.super.loadInBackground(query);
                } catch (Throwable e) {
                    // A throwable is passed to the thread's default uncaught exception handler
                    // instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void addMarkers(final GasStationResponseData data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasStationsMapActivity_.super.addMarkers(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getData(final Location searchLocation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasStationsMapActivity_.super.getData(searchLocation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent that starts this activity. It launches from a Context, or from a support
     * Fragment so that results come back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GasStationsMapActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GasStationsMapActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity becomes the intent's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), GasStationsMapActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, startActivityForResult goes through it so that its onActivityResult
            // receives the result; otherwise the base builder starts from the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
