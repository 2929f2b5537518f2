/*
 * Subclass of GasStationActivity that obtains seven beans, binds the rewards list and status
 * views, attaches four click handlers, and moves chosen methods onto a background thread or the
 * main thread. onCreate registers this activity with its own view-change notifier around init_ and
 * super.onCreate, restores the previous notifier and sets the layout; that fires onViewChanged,
 * which fills the fields, wires the clicks and calls initialize(). getData, setIntentBriteAd and
 * the two-argument addMarker run their superclass bodies on BackgroundExecutor. The rewards
 * adapter, displayData, the three-argument addMarker, the location prompt and the progress,
 * message and view-group methods are posted to the main looper. IntentBuilder_ launches the screen
 * from a Context or a support Fragment.
 */
package com.fennonor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.fennonor.app.R;
import com.fennonor.app.bean.GasStationBean_;
import com.fennonor.app.bean.IntentBriteBean_;
import com.fennonor.app.bean.LocationBean_;
import com.fennonor.app.bean.MixpanelBean_;
import com.fennonor.app.bean.PersonBean_;
import com.fennonor.app.bean.RewardsBean_;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.fennonor.app.util.UtilBean_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GasStationActivity_
    extends GasStationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler; every UI-side override below posts its superclass call here.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current for init_ and super.onCreate, so the listener
        // registration lands on onViewChangedNotifier_; the previous notifier is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // All seven beans are set before super.onCreate runs, so the superclass onCreate can use
        // any of them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged; before this line every view field is null.
        setContentView(R.layout.activity_gas_station);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        rewardsBean = RewardsBean_.getInstance_(this);
        gasStationBean = GasStationBean_.getInstance_(this);
        personBean = PersonBean_.getInstance_(this);
        intentBriteBean = IntentBriteBean_.getInstance_(this);
        locationBean = LocationBean_.getInstance_(this);
        mixpanelBean = MixpanelBean_.getInstance_(this);
        utilBean = UtilBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload rebinds the views, attaches the click listeners again and
        // reruns initialize().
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first back press, not a repeat, becomes onBackPressed; super
        // still gets the key.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list uses the platform id android.R.id.list; the casts throw if the layout holds
        // another widget type there.
        listviewRewards = ((ListView) hasViews.findViewById(android.R.id.list));
        viewRewardComingSoon = ((TextView) hasViews.findViewById(R.id.message_reward_coming_soon));
        viewBody = hasViews.findViewById(R.id.body);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        {
            // Each lookup is checked for null, so a layout without that id just gets no listener
            // instead of failing.
            View view = hasViews.findViewById(R.id.tap_to_retry);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Clicks arrive on the main thread; processRequest is called directly
                        // here.
                        GasStationActivity_.this.processRequest();
                    }

                }
                );
            }
        }
        {
            // The redeem layout sends the user into rewardRequest.
            View view = hasViews.findViewById(R.id.redeem_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GasStationActivity_.this.rewardRequest();
                    }

                }
                );
            }
        }
        {
            // The check-in layout calls doCheckin.
            View view = hasViews.findViewById(R.id.checkin_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GasStationActivity_.this.doCheckin();
                    }

                }
                );
            }
        }
        {
            // The report-prices layout calls doReportPrices.
            View view = hasViews.findViewById(R.id.report_prices_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GasStationActivity_.this.doReportPrices();
                    }

                }
                );
            }
        }
        // Runs after the fields and all four listeners are set, so initialize() sees a fully wired
        // screen.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When super does not handle the item, only the home button is dispatched; any other id
        // returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            menuHomeSelected(item);
            return true;
        }
        return false;
    }

    @Override
    protected void getData() {
        // getData returns at once and its superclass body runs on a BackgroundExecutor thread, so
        // no result is ready when the call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GasStationActivity_.super.getData();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught exception handler rather than
                    // ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void setRewardsAdapterAndDisplayListView() {
        // Posted to the main thread, so it can be called from getData's background work and still
        // touch the ListView.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.setRewardsAdapterAndDisplayListView();
            }

        }
        );
    }

    @Override
    protected void setIntentBriteAd(final int pos, final RewardsResponseData intentBriteReward) {
        // pos and intentBriteReward are captured as final references; the superclass body runs
        // later on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GasStationActivity_.super.setIntentBriteAd(pos, intentBriteReward);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void displayData() {
        // Public and posted, so background code can call it; the display work runs later on the
        // main thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.displayData();
            }

        }
        );
    }

    @Override
    void addMarker(final GoogleMap map, final GasStationResponseData gasStation) {
        // The two-argument overload runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    GasStationActivity_.super.addMarker(map, gasStation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addMarker(final GoogleMap map, final GasStationResponseData gasStation, final BitmapDescriptor markerBmp) {
        // The overload that receives a BitmapDescriptor is posted to the main thread, where calls
        // on a GoogleMap belong.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.addMarker(map, gasStation, markerBmp);
            }

        }
        );
    }

    @Override
    void requestActivationOfLocationService() {
        // The location service prompt is posted so it shows from the main thread even when the
        // call comes from background work.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.requestActivationOfLocationService();
            }

        }
        );
    }

    @Override
    protected void displayProgressBar() {
        // Always posted, even from the main thread, so it runs after the current message and in
        // posting order with the other UI calls.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.displayProgressBar();
            }

        }
        );
    }

    @Override
    protected void hideProgressBar() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    protected void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    @Override
    protected void displayMessage(final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.displayMessage(message);
            }

        }
        );
    }

    @Override
    protected void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GasStationActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GasStationActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The Context comes from the fragment's host activity, so the fragment must be
            // attached.
            super(fragment.getActivity(), GasStationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment, when given, receives the result in its own onActivityResult; otherwise
            // the base builder starts the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
