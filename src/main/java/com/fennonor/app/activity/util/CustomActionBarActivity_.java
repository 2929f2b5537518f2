/*
 * Subclass of the base activity that runs its four UI helpers on the main thread by posting each
 * call to a Handler on the main looper. It also binds the four section views when the view
 * notifier reports a change. Instances come only from getInstance_, which stores the context and
 * registers for view changes; rebind swaps the context and registers again.
 */
package com.fennonor.app.activity.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennonor.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomActionBarActivity_
    extends CustomActionBarActivity
    implements OnViewChangedListener
{

    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread whichever
     * thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private CustomActionBarActivity_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomActionBarActivity_ getInstance_(Context context) {
        return new CustomActionBarActivity_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are looked up through the notifier's HasViews and not the activity, so they
        // stay null until a change is reported.
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        viewBody = hasViews.findViewById(R.id.body);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
    }

    @Override
    public void displayMessage(final String message) {
        // Posting makes each call asynchronous: it returns before the message appears, and posted
        // calls run in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomActionBarActivity_.super.displayMessage(message);
            }
        });
    }

    @Override
    public void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomActionBarActivity_.super.displayViewGroup(viewRes);
            }
        });
    }

    @Override
    public void displayProgressBar() {
        // The base flag check happens when the post runs, so two quick calls still show one
        // dialog.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomActionBarActivity_.super.displayProgressBar();
            }
        });
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomActionBarActivity_.super.hideProgressBar();
            }
        });
    }

    @Override
    public void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CustomActionBarActivity_.super.displayMessage(stringResourceMessage);
            }
        });
    }

}
