/*
 * Wires GasPriceActivity's annotations at runtime. It creates the preference and bean instances
 * before the parent's onCreate, binds every view and the retry click when content is set, and
 * inflates and dispatches the options menu. Methods such as displayMessage, displayViewGroup,
 * displayData and the progress and publish calls are re-posted to a main-looper Handler, while
 * getData, doReport and asyncLoginTwitter are handed to BackgroundExecutor, so callers on any
 * thread can invoke them. The static intent builders target this subclass, which other screens
 * must launch for this wiring to happen.
 */
package com.fennonor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.bean.GasPriceBean_;
import com.fennonor.app.bean.GasStationBean_;
import com.fennonor.app.bean.LocationBean_;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.model.GasPrice;
import com.fennonor.app.util.UtilBean_;

import me.imid.view.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GasPriceActivity_
    extends GasPriceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects view-changed listeners and notifies them each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper; each UI override posts here, so the call returns at once and the
     * work runs later, in posting order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active while init_ and super.onCreate run, so listeners registered
        // then, including this activity at init_, attach to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content after onCreate triggers onViewChanged, which binds the views and then
        // calls initialize.
        setContentView(R.layout.activity_gas_price);
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate so the fields are already set when the parent's lifecycle
        // code first runs.
        preferences = new FennonorPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        utilBean = UtilBean_.getInstance_(this);
        gasPriceBean = GasPriceBean_.getInstance_(this);
        locationBean = LocationBean_.getInstance_(this);
        gasStationBean = GasStationBean_.getInstance_(this);
    }

    /**
     * Every setContentView variant notifies listeners, so views are rebound whichever overload is
     * used.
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

    /**
     * Builders start GasPriceActivity_ rather than the parent class, so the wiring above always
     * applies.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, a first back press with no repeat is routed to onBackPressed by
        // hand; the event still goes on to super afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigns this class's and the base class's view fields from the layout. An id missing from
     * the layout yields null, so the retry listener is attached only when that view exists.
     * initialize runs last, after every field is bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTwitterSwitchPoints = ((TextView) hasViews.findViewById(R.id.tvTwitterSwitchPoints));
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        viewBody = hasViews.findViewById(R.id.body);
        tvFacebookSwitchPoints = ((TextView) hasViews.findViewById(R.id.tvFacebookSwitchPoints));
        facebookSwitch = ((SwitchButton) hasViews.findViewById(R.id.facebookSwitch));
        textCounter = ((TextView) hasViews.findViewById(R.id.textCounter));
        fieldDiesel = ((EditText) hasViews.findViewById(R.id.field_gas_price_diesel));
        etSharedTxt = ((EditText) hasViews.findViewById(R.id.sharedTxt));
        fieldMedium = ((EditText) hasViews.findViewById(R.id.field_gas_price_medium));
        fieldRegular = ((EditText) hasViews.findViewById(R.id.field_gas_price_regular));
        twitterSwitch = ((SwitchButton) hasViews.findViewById(R.id.twitterSwitch));
        textPoints = ((TextView) hasViews.findViewById(R.id.textPoints));
        fieldPremium = ((EditText) hasViews.findViewById(R.id.field_gas_price_premium));
        if (viewTapToRetry!= null) {
            viewTapToRetry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GasPriceActivity_.this.processRequest();
                }

            }
            );
        }
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_report_button, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The parent gets the item first; only if it declines is the id matched here, and an unknown
     * id returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        result = true;
        boolean parent_ = super.onOptionsItemSelected(item);
        if (parent_) {
            result = true;
        } else {
            int itemId_ = item.getItemId();
            switch (itemId_) {
                case R.id.menu_report:
                    menuDoneSelected(item);
                    break;
                case android.R.id.home:
                    menuHomeSelected(item);
                    break;
                default: {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Posting lets getData and doReport show messages from their background threads.
     */
    @Override
    public void displayMessage(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.displayMessage(message);
            }

        }
        );
    }

    /**
     * Same posting for resource-id messages.
     */
    @Override
    public void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    /**
     * The three publish calls are posted to the main thread before the parent's code runs.
     */
    @Override
    public void publishOnTwitter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.publishOnTwitter();
            }

        }
        );
    }

    @Override
    public void publishOnFacebook() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.publishOnFacebook();
            }

        }
        );
    }

    @Override
    public void publishOnFacebookAndTwitter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.publishOnFacebookAndTwitter();
            }

        }
        );
    }

    /**
     * Posted, so in doReport the bar appears only after the main thread handles it, which can be
     * after the request has already started.
     */
    @Override
    public void displayProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.displayProgressBar();
            }

        }
        );
    }

    /**
     * Posted like the other UI calls; doReport can post this twice on success.
     */
    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.hideProgressBar();
            }

        }
        );
    }

    /**
     * Posted view switches run in call order, which is why getData's retry view can be replaced by
     * a later body view.
     */
    @Override
    public void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    /**
     * Its parent body calls displayViewGroup, which posts again, so the body view appears after
     * anything posted before it.
     */
    @Override
    public void displayData() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GasPriceActivity_.super.displayData();
            }

        }
        );
    }

    /**
     * Throwables from the parent's body are forwarded to the default uncaught-exception handler
     * instead of being dropped inside the executor.
     */
    @Override
    public void asyncLoginTwitter() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasPriceActivity_.super.asyncLoginTwitter();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Moves the parent's network fetch off the main thread; the exceptions it catches itself never
     * reach this handler.
     */
    @Override
    public void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasPriceActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The GasPrice is captured as final and handed unchanged to the parent's body on the executor
     * thread.
     */
    @Override
    public void doReport(final GasPrice gasPrice) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GasPriceActivity_.super.doReport(gasPrice);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds intents for GasPriceActivity_; the fragment constructor keeps the fragment so results
     * can be routed back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GasPriceActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GasPriceActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the result is delivered to that fragment's onActivityResult; otherwise
         * the builder's default activity start is used.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
