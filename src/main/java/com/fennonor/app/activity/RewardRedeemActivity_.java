/*
 * Subclass of RewardRedeemActivity that supplies the wiring its annotations ask for. onCreate
 * obtains the beans and runs the parent's creation. setContentView then notifies onViewChanged,
 * which finds every view, attaches the redeem click listener and finally calls initialize. Methods
 * meant for the UI thread are re-posted to a main-looper handler, and the background methods are
 * sent to BackgroundExecutor. This lets RewardRedeemActivity call progress and message methods
 * from its worker thread. IntentBuilder_ builds intents that target this class.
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
import com.fennonor.app.bean.MixpanelBean_;
import com.fennonor.app.bean.RedeemBean_;
import com.fennonor.app.bean.RewardsBean_;
import com.fennonor.app.util.UtilBean_;

import me.imid.view.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardRedeemActivity_
    extends RewardRedeemActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the view-change listeners for this activity alone; it is notified every time the
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used to run UI calls from any thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ registers its listener, then
        // restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // RewardRedeemActivity.onCreate runs here, reading the extras and loading saved data
        // before any view exists.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged and therefore initialize, after reward
        // and gasStation have been loaded.
        setContentView(R.layout.activity_reward_redeem);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are assigned before the parent's onCreate runs, so they are in place well before
        // initialize uses them.
        mixpanelBean = MixpanelBean_.getInstance_(this);
        redeemBean = RedeemBean_.getInstance_(this);
        utilBean = UtilBean_.getInstance_(this);
        rewardsBean = RewardsBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies the listeners, so the views are rebound whichever
        // form is used.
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
     * Intent builders for starting this activity from a context or from a support fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the platform does not dispatch onBackPressed, so the first press of
        // the back key (repeat count 0) calls it by hand; the key event still goes on to super.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up on the notifying object, and any id missing from the layout leaves
        // its field null. Several of these fields are inherited from the base classes.
        tvTwitterSwitchPoints = ((TextView) hasViews.findViewById(R.id.tvTwitterSwitchPoints));
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        tvFacebookSwitchPoints = ((TextView) hasViews.findViewById(R.id.tvFacebookSwitchPoints));
        viewLoading = hasViews.findViewById(R.id.loading);
        viewBody = hasViews.findViewById(R.id.body);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        textCounter = ((TextView) hasViews.findViewById(R.id.textCounter));
        textRedeemSubTitle = ((TextView) hasViews.findViewById(R.id.redeem_subtitle));
        twitterSwitch = ((SwitchButton) hasViews.findViewById(R.id.twitterSwitch));
        facebookSwitch = ((SwitchButton) hasViews.findViewById(R.id.facebookSwitch));
        textRedeemTitle = ((TextView) hasViews.findViewById(R.id.redeem_title));
        textPoints = ((TextView) hasViews.findViewById(R.id.textPoints));
        buttomRedeem = ((Button) hasViews.findViewById(R.id.redeem));
        etSharedTxt = ((EditText) hasViews.findViewById(R.id.sharedTxt));
        // The click listener is attached only when the redeem button exists.
        if (buttomRedeem!= null) {
            buttomRedeem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RewardRedeemActivity_.this.doRedeem();
                }

            }
            );
        }
        // initialize runs last, once every view field is set, because fillFields writes to those
        // views.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base classes get the item first; the home item is handled here only if they decline
        // it, and any other id returns false.
        boolean result_ = true;
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (superResult_) {
            result_ = true;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    menuHomeSelected(item);
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void publishOnFacebookAndTwitter() {
        // Posted to the main looper, so the call returns at once and the base method runs later on
        // the UI thread, even when it is called from the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.publishOnFacebookAndTwitter();
            }
        }
        );
    }

    @Override
    public void displayViewGroup(final int viewRes) {
        // Uses the same main-thread posting; viewRes is final so that the runnable can read it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.displayViewGroup(viewRes);
            }
        }
        );
    }

    @Override
    public void displayMessage(final String message) {
        // Both displayMessage forms are posted, so they can be called from doJSONRedeemRequest's
        // worker thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.displayMessage(message);
            }
        }
        );
    }

    @Override
    public void publishOnTwitter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.publishOnTwitter();
            }
        }
        );
    }

    @Override
    public void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.displayMessage(stringResourceMessage);
            }
        }
        );
    }

    @Override
    public void publishOnFacebook() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.publishOnFacebook();
            }
        }
        );
    }

    @Override
    public void displayProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.displayProgressBar();
            }
        }
        );
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RewardRedeemActivity_.super.hideProgressBar();
            }
        }
        );
    }

    @Override
    public void asyncLoginTwitter() {
        // Runs the base method on a BackgroundExecutor thread; any Throwable is passed to the
        // default uncaught exception handler rather than being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RewardRedeemActivity_.super.asyncLoginTwitter();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void doJSONRedeemRequest(final Boolean okFace, final Boolean okTwitter) {
        // doRedeem leads here, and the request runs on a worker thread. The base method catches
        // Exception itself, so only what escapes its catch blocks reaches the uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RewardRedeemActivity_.super.doJSONRedeemRequest(okFace, okTwitter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it decides how startForResult starts the activity.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RewardRedeemActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity supplies the context, while the fragment itself is kept so
            // results can go back to it.
            super(fragment.getActivity(), RewardRedeemActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the result is delivered to that fragment's onActivityResult;
            // otherwise the builder's default start is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
