/*
 * Subclass of CongratulationsMessageActivity that obtains MixpanelBean_ and PersonBean_, binds the
 * station name, address and points views, and routes chosen methods to a background thread or the
 * main thread. During onCreate this activity is registered with its own view-change notifier
 * around init_ and super.onCreate, the previous notifier is restored, and the layout is set; that
 * fires onViewChanged, which fills the fields and calls initialize(). checkForRewards and the
 * two-argument addMarker run their superclass bodies on BackgroundExecutor, while the
 * three-argument addMarker and the progress, message and view-group methods are posted to the main
 * looper. IntentBuilder_ launches the screen from a Context or a support Fragment.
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
import android.widget.TextView;
import com.fennonor.app.R;
import com.fennonor.app.bean.MixpanelBean_;
import com.fennonor.app.bean.PersonBean_;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CongratulationsMessageActivity_
    extends CongratulationsMessageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler through which every view and map update below is posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current so the registration inside init_ goes to it; the
        // returned notifier is kept to be restored once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so mixpanelBean and personBean are usable inside the
        // superclass onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After this call the fields bound in onViewChanged are available; before it they are
        // null.
        setContentView(R.layout.activity_congratulations_message);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mixpanelBean = MixpanelBean_.getInstance_(this);
        personBean = PersonBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after every content change keeps the view fields pointing at the current
        // layout and reruns initialize().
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
        // Below SDK level 5 the first back press, not a repeat, is turned into onBackPressed; the
        // key still goes to super either way.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids name TextViews; an id missing from the layout yields a null
        // field.
        textName = ((TextView) hasViews.findViewById(R.id.gas_station_name));
        textAddress = ((TextView) hasViews.findViewById(R.id.gas_station_address));
        textPoints = ((TextView) hasViews.findViewById(R.id.points));
        viewBody = hasViews.findViewById(R.id.body);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        // Runs after all seven fields are set.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This class inflates no menu, so besides whatever super handles, the home button is the
        // only id dispatched here; others return false.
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
    protected void checkForRewards() {
        // checkForRewards returns immediately and its superclass body runs later on a
        // BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    CongratulationsMessageActivity_.super.checkForRewards();
                } catch (Throwable e) {
                    // Routes the failure to the default uncaught exception handler instead of
                    // letting it end inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addMarker(final GoogleMap map, final GasStationResponseData data) {
        // The two-argument overload runs off the main thread; map and data are captured by the
        // task as final references.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    CongratulationsMessageActivity_.super.addMarker(map, data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addMarker(final GoogleMap map, final GasStationResponseData data, final BitmapDescriptor markerBmp) {
        // The overload that receives a BitmapDescriptor is posted to the main thread, where calls
        // on a GoogleMap belong.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CongratulationsMessageActivity_.super.addMarker(map, data, markerBmp);
            }

        }
        );
    }

    @Override
    protected void displayProgressBar() {
        // Posted rather than called directly, so it may be called from background work such as
        // checkForRewards; it always runs later, in posting order.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CongratulationsMessageActivity_.super.displayProgressBar();
            }

        }
        );
    }

    @Override
    protected void hideProgressBar() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CongratulationsMessageActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    protected void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CongratulationsMessageActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    @Override
    protected void displayMessage(final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CongratulationsMessageActivity_.super.displayMessage(message);
            }

        }
        );
    }

    @Override
    protected void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CongratulationsMessageActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CongratulationsMessageActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's host activity as Context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), CongratulationsMessageActivity_.class);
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
