/*
 * Wraps GasStationListActivity so that its collaborators are injected, its views and click
 * handlers are bound once a layout is set, its menu items reach the right handlers, and its calls
 * run on the correct thread. onCreate installs its own notifier, runs init_ (which registers this
 * activity as a listener and fills the fields), calls the parent onCreate, restores the previous
 * notifier, and then sets the layout. Setting the layout fires onViewChanged, which binds the view
 * fields and click listeners and then calls initialize(). Display methods are posted to the main
 * thread, while the loading methods run on BackgroundExecutor. IntentBuilder_ builds intents that
 * start this activity from a Context or a support Fragment.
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
import android.widget.ListView;

import com.fennonor.app.R;
import com.fennonor.app.bean.GasStationBean_;
import com.fennonor.app.bean.GeoLocationBean_;
import com.fennonor.app.bean.IntentBriteBean_;
import com.fennonor.app.bean.LocationBean_;
import com.fennonor.app.bean.MixpanelBean_;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.GasStationRestClient_;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GeoLocationResponse;
import com.fennonor.app.util.GasPriceUtil_;
import com.fennonor.app.util.UtilBean_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GasStationListActivity_
    extends GasStationListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity as a listener during init_ and is fired by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted by the display overrides runs on the UI thread even
     * when the caller is a BackgroundExecutor worker, such as getData.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this one is
        // installed first and the previous one is put back after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so views are bound and initialize() runs
        // only after the parent onCreate has returned.
        setContentView(R.layout.activity_gas_station_list);
    }

    /**
     * Fills the parent's fields. The preferences and the REST client are built new for each
     * instance, and the beans come from getInstance_ factories given this context.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new FennonorPreferences_(this);
        // Registers with the notifier installed in onCreate, not with the previous one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        gasStationRestClient = new GasStationRestClient_(this);
        geoLocationBean = GeoLocationBean_.getInstance_(this);
        utilBean = UtilBean_.getInstance_(this);
        mixpanelBean = MixpanelBean_.getInstance_(this);
        gasStationBean = GasStationBean_.getInstance_(this);
        locationBean = LocationBean_.getInstance_(this);
        intentBriteBean = IntentBriteBean_.getInstance_(this);
        gasPriceUtil = GasPriceUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after setting content, so the views are rebound whichever form
        // sets the layout.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first press of the back key (repeat count 0) calls
        // onBackPressed. The event is still passed to super afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, and the field then stays
        // null.
        viewBody = ((View) hasViews.findViewById(R.id.body));
        viewLoading = ((View) hasViews.findViewById(R.id.loading));
        viewTapToRetry = ((View) hasViews.findViewById(R.id.tap_to_retry));
        viewError = ((View) hasViews.findViewById(R.id.generic_error_tap_to_retry));
        mListView = ((ListView) hasViews.findViewById(android.R.id.list));
        viewInnerBody = ((View) hasViews.findViewById(R.id.innerBody));
        viewNotFound = ((View) hasViews.findViewById(R.id.not_found));
        {
            // Tapping the not-found view retries the station search, and tapping the retry view
            // reloads through displayData. Each listener is attached only when its view exists.
            View view = hasViews.findViewById(R.id.not_found);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        tryToFindGasStations();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tap_to_retry);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        displayData();
                    }

                }
                );
            }
        }
        // Runs after every view field is assigned, so initialize can rely on them.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean returnValue = true;
        // The parent gets the first chance at the item, and when it handles it no local handler
        // runs.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_order_cheapest) {
            menuOrderCheapestSelected(item);
        } else {
            if (itemId_ == R.id.menu_order_nearest) {
                menuOrderNearestSelected(item);
            } else {
                if (itemId_ == android.R.id.home) {
                    slidingMenuButtonSelected(item);
                } else {
                    // Returning false for an unknown id lets the platform continue dispatching the
                    // item.
                    returnValue = false;
                }
            }
        }
        return returnValue;
    }

    @Override
    public void displayResults(final GeoLocationResponse geoLocationResponse) {
        // The call returns at once. The parent method runs later on the main thread, and posts
        // from one thread run in the order they were made.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.displayResults(geoLocationResponse);
            }

        }
        );
    }

    @Override
    public void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    @Override
    public void displayProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.displayProgressBar();
            }

        }
        );
    }

    @Override
    public void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    @Override
    public void displayMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.displayMessage(message);
            }

        }
        );
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    public void requestActivationOfLocationService() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.requestActivationOfLocationService();
            }

        }
        );
    }

    @Override
    public void populateGasStationListView(final GasStationResponse response, final Location currentLocation) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.populateGasStationListView(response, currentLocation);
            }

        }
        );
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasStationListActivity_.super.setRefreshing(refreshing);
            }

        }
        );
    }

    @Override
    public void loadInBackground(final String query) {
        // The parent's loading work runs on a BackgroundExecutor worker with zero delay, so this
        // call returns before loading finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasStationListActivity_.super.loadInBackground(query);
                } catch (Throwable e) {
                    // A Throwable from the parent's loading is handed to the default uncaught
                    // handler along with the worker thread, so it is not swallowed by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getData(final String order) {
        // Same pattern as loadInBackground: the parent getData runs off the UI thread, and its
        // failures go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasStationListActivity_.super.getData(order);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setIntentBriteAd(final int index, final int pos) {
        // The ad placement for the given index and position runs in the background, with failures
        // routed like the other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasStationListActivity_.super.setIntentBriteAd(index, pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent that starts this activity; a fragment-based builder sends results back to
     * that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GasStationListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Takes its context from the fragment's host activity, and keeps the fragment so
            // startForResult can route through it.
            super(fragment.getActivity(), GasStationListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // When built from a fragment, the result goes to that fragment's onActivityResult.
            // Otherwise the builder's context starts the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
