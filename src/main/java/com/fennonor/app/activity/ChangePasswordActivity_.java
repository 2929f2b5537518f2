/*
 * Subclass of ChangePasswordActivity that supplies its beans, binds the password form views and
 * moves chosen methods onto the right thread. onCreate makes this activity's notifier current
 * while init_ registers the activity as a view listener and fetches ChangePasswordBean_ and
 * PersonBean_, then restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which fills the view fields and only then calls initialize(). changePassword runs
 * its superclass body through BackgroundExecutor, while the progress, message and view-group
 * methods are posted to the main looper. IntentBuilder_ starts this screen from a Context or a
 * support Fragment.
 */
package com.fennonor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.fennonor.app.R;
import com.fennonor.app.bean.ChangePasswordBean_;
import com.fennonor.app.bean.PersonBean_;
import com.fennonor.app.rest.model.ChangePassword;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordActivity_
    extends ChangePasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whichever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose both init_ and super.onCreate so the listener registration lands
        // on onViewChangedNotifier_; the previous notifier is put back afterwards so objects
        // created later do not register with this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so both beans are already set when the superclass onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so the view fields are still null during the superclass
        // onCreate; this call is what triggers onViewChanged.
        setContentView(R.layout.activity_change_password);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        changePasswordBean = ChangePasswordBean_.getInstance_(this);
        personBean = PersonBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is set, so any later setContentView call binds
        // every view field again and calls initialize() again.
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
        // Acts only below SDK level 5 and only on the first, non-repeated back press; the event is
        // still handed to super afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout puts another widget type under these
        // ids; an id absent from the layout leaves its field null.
        fieldOldPassword = ((EditText) hasViews.findViewById(R.id.field_old_password));
        fieldNewPassword = ((EditText) hasViews.findViewById(R.id.field_new_password));
        fieldConfirmPassword = ((EditText) hasViews.findViewById(R.id.field_confirm_password));
        viewBody = hasViews.findViewById(R.id.body);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        // Called last so initialize() sees every bound field.
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before calling super, so the superclass hook runs with the done button already
        // in the menu.
        getMenuInflater().inflate(R.menu.menu_with_done_button, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A superclass that handles the item wins; otherwise the id picks menuDoneSelected or
        // menuHomeSelected, and any other id returns false so the platform keeps looking.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_done) {
            menuDoneSelected(item);
            return true;
        }
        if (itemId_ == android.R.id.home) {
            menuHomeSelected(item);
            return true;
        }
        return false;
    }

    @Override
    void changePassword(final ChangePassword changePassword) {
        // Returns at once; the superclass body runs on a BackgroundExecutor thread, so callers
        // must not expect its effects on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ChangePasswordActivity_.super.changePassword(changePassword);
                } catch (Throwable e) {
                    // Hands any failure to the process-wide default handler, so it is reported as
                    // an uncaught exception instead of ending inside the executor unnoticed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void displayProgressBar() {
        // Posted even when already on the main thread, so the superclass work runs after the
        // current message, and posted calls keep their order.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangePasswordActivity_.super.displayProgressBar();
            }

        }
        );
    }

    @Override
    protected void hideProgressBar() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangePasswordActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    protected void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangePasswordActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    @Override
    protected void displayMessage(final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangePasswordActivity_.super.displayMessage(message);
            }

        }
        );
    }

    @Override
    protected void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChangePasswordActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangePasswordActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Takes its Context from the fragment's host activity, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), ChangePasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the result is delivered to that fragment's onActivityResult;
            // otherwise the base builder starts the activity from its Context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
