/*
 * Extends CheckinActivity to carry out its AndroidAnnotations wiring. onCreate injects the beans;
 * each setContentView binds views by id, attaches the check-in click and calls initialize. Methods
 * that touch the UI are re-posted to a main-thread Handler. addMarker(map, data),
 * doJSONCheckinRequest and asyncLoginTwitter are handed to BackgroundExecutor. A check-in
 * therefore goes: click, then doJSONCheckinRequest on a worker, then progress and message calls
 * posted back to the main thread. IntentBuilder_ builds the intent that starts this screen from a
 * Context or a support Fragment.
 */
package com.fennonor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.bean.CheckinBean_;
import com.fennonor.app.bean.LocationBean_;
import com.fennonor.app.rest.model.CheckinRequest;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.util.UtilBean_;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;

import me.imid.view.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinActivity_ extends CheckinActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_ and tells them after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ runs, so the registration in init_ lands on
        // this activity's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate and after the beans are injected, so initialize, reached
        // through onViewChanged, can already use utilBean.
        setContentView(R.layout.activity_checkin);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationBean = LocationBean_.getInstance_(this);
        utilBean = UtilBean_.getInstance_(this);
        checkinBean = CheckinBean_.getInstance_(this);
    }

    /**
     * Each setContentView variant notifies, so views are rebound and initialize runs again on
     * every call.
     */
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, where the platform does not call onBackPressed, a first, non-repeated
        // back key press calls it directly; super.onKeyDown still runs afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for ids missing from the layout. Some of these fields belong to
        // the base classes.
        tvTwitterSwitchPoints = ((TextView) hasViews.findViewById(R.id.tvTwitterSwitchPoints));
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        tvFacebookSwitchPoints = ((TextView) hasViews.findViewById(R.id.tvFacebookSwitchPoints));
        viewBody = hasViews.findViewById(R.id.body);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        twitterSwitch = ((SwitchButton) hasViews.findViewById(R.id.twitterSwitch));
        etSharedTxt = ((EditText) hasViews.findViewById(R.id.sharedTxt));
        textCounter = ((TextView) hasViews.findViewById(R.id.textCounter));
        facebookSwitch = ((SwitchButton) hasViews.findViewById(R.id.facebookSwitch));
        buttonCheckin = ((Button) hasViews.findViewById(R.id.checkin));
        textPoints = ((TextView) hasViews.findViewById(R.id.textPoints));
        // The click handler is only attached when the layout contains the check-in button.
        if (buttonCheckin!= null) {
            buttonCheckin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CheckinActivity_.this.execAction();
                }
            }
            );
        }
        // Runs after every view field is assigned, which is what makes initialize an after-views
        // step.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean _result_ = true;
        // Base classes get the item first; only items they leave unhandled reach the home case,
        // and any other item returns false.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            _result_ = true;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    menuHomeSelected(item);
                    break;
                default:
                    _result_ = false;
                    break;
            }
        }
        return _result_;
    }

    @Override
    public void hideProgressBar() {
        // Posting, even from the main thread, runs the call later and not at once. Calls from one
        // worker keep their order because the handler queue is first in, first out.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.hideProgressBar();
            }
        }
        );
    }

    @Override
    public void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.displayViewGroup(viewRes);
            }
        }
        );
    }

    @Override
    public void displayProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.displayProgressBar();
            }
        }
        );
    }

    @Override
    public void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.displayMessage(stringResourceMessage);
            }
        }
        );
    }

    @Override
    public void publishOnFacebookAndTwitter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.publishOnFacebookAndTwitter();
            }
        }
        );
    }

    @Override
    public void publishOnFacebook() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.publishOnFacebook();
            }
        }
        );
    }

    @Override
    public void displayMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.displayMessage(message);
            }
        }
        );
    }

    @Override
    public void publishOnTwitter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.publishOnTwitter();
            }
        }
        );
    }

    /**
     * The UI-thread half of marker drawing; the final arguments are captured for the posted
     * runnable.
     */
    @Override
    public void addMarker(final GoogleMap map, final GasStationResponseData data, final BitmapDescriptor markerBmp) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CheckinActivity_.super.addMarker(map, data, markerBmp);
            }
        }
        );
    }

    @Override
    public void asyncLoginTwitter() {
        // Runs on a worker. Any Throwable goes to the default uncaught-exception handler, so a
        // failure there is reported like an uncaught one.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CheckinActivity_.super.asyncLoginTwitter();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void addMarker(final GoogleMap map, final GasStationResponseData data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CheckinActivity_.super.addMarker(map, data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void doJSONCheckinRequest(final CheckinRequest checkinRequest) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CheckinActivity_.super.doJSONCheckinRequest(checkinRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder for intents that open this screen; start or startForResult come from
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CheckinActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides where startForResult sends the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CheckinActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent's context is the fragment's activity, which must already be attached.
            super(fragment.getActivity(), CheckinActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Through the fragment, the result reaches the fragment's own onActivityResult rather
            // than only its activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
