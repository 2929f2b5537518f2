/*
 * Subclass of ProfileEditActivity that wires the profile-edit screen: it fills the person and
 * image-upload beans, four dialog strings from resources, the editable fields and the picture
 * view, then calls initialize(). Setting the layout at the end of onCreate fires an
 * OnViewChangedNotifier, which runs onViewChanged to bind views and listeners. Results from the
 * camera and the gallery come back through onActivityResult, keyed by request codes 1 and 2.
 * getData and doUpdate run on BackgroundExecutor threads, and displayData and the feedback methods
 * are reposted to the main looper.
 */
package com.fennonor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import com.fennonor.app.R;
import com.fennonor.app.bean.CloudinaryBean_;
import com.fennonor.app.bean.PersonBean_;
import com.fennonor.app.rest.model.Person;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileEditActivity_
    extends ProfileEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration from init_ and is fired after each setContentView, once the views
     * exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler on the main looper. Every UI repost below goes through it, so background callers
     * reach the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * init_ runs under this activity's notifier and before super.onCreate, so the beans and
     * strings are ready when the superclass starts. The previous notifier comes back after
     * super.onCreate. The final setContentView triggers the view binding and initialize().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_profile_edit);
    }

    /**
     * Unlike the profile screen, no preferences object is created here; only the two beans and the
     * strings are set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        personBean = PersonBean_.getInstance_(this);
        cloudinaryBean = CloudinaryBean_.getInstance_(this);
        // The four labels are read once, before super.onCreate, so later code uses the cached
        // strings instead of looking them up again.
        stringProfilePicture = getResources().getString(R.string.profile_picture);
        stringCancel = getResources().getString(R.string.cancel);
        stringTakePicture = getResources().getString(R.string.take_picture);
        stringChoseFromLibrary = getResources().getString(R.string.chose_from_library);
    }

    /**
     * Firing the notifier after the platform has set the layout lets onViewChanged find the
     * fields. The two overloads below keep the same order.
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
     * Returns a builder for ProfileEditActivity_. The Fragment overload makes startForResult
     * report back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Below API level 5 the first, non-repeated BACK press is forwarded to onBackPressed, which
     * the platform does not call there. super still receives every key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the three text fields, the picture view and the state views by id; an id missing from
     * the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fieldName = ((EditText) hasViews.findViewById(R.id.field_name));
        fieldEmail = ((EditText) hasViews.findViewById(R.id.field_email));
        fieldLocation = ((EditText) hasViews.findViewById(R.id.field_location));
        viewProfilePicture = ((ImageView) hasViews.findViewById(R.id.profile_picture));
        viewBody = hasViews.findViewById(R.id.body);
        viewError = hasViews.findViewById(R.id.generic_error_tap_to_retry);
        viewLoading = hasViews.findViewById(R.id.loading);
        viewTapToRetry = hasViews.findViewById(R.id.tap_to_retry);
        {
            // The tap_to_retry view stored above also gets a click listener that calls
            // processRequest again.
            View view = hasViews.findViewById(R.id.tap_to_retry);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProfileEditActivity_.this.processRequest();
                    }

                }
                );
            }
        }
        {
            // The picture-edit control opens selectImage, whose results return through
            // onActivityResult.
            View view = hasViews.findViewById(R.id.edit_profile_picture_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProfileEditActivity_.this.selectImage();
                    }

                }
                );
            }
        }
        // Runs only after every field and listener is bound, so initialize() can use them all.
        initialize();
    }

    /**
     * Inflates the done-button menu and then lets super decide, through its return value, whether
     * the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_done_button, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Order: superclass, then the done item, then Up/home. An unknown id returns false. Example:
     * when super returns false, tapping done calls menuDoneSelected and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    /**
     * super runs first. Each request code is then checked on its own: 1 goes to the camera handler
     * and 2 to the gallery handler. Any other code only reaches super. The result code and data
     * are passed on unchecked, so each handler must deal with a cancelled or empty result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onResultProfilePictureFromCamera(resultCode, data);
        }
        if (requestCode == 2) {
            onResultProfilePictureFromGallery(resultCode, data);
        }
    }

    /**
     * The profile load runs on a BackgroundExecutor thread with zero delay. A Throwable is handed
     * to the thread's default uncaught-exception handler.
     */
    @Override
    protected void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_.super.getData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Posted to the main looper so getData's worker can call it. The superclass body runs after
     * this method has returned.
     */
    @Override
    public void displayData() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProfileEditActivity_.super.displayData();
            }

        }
        );
    }

    /**
     * The edited Person is captured as a final, and the superclass update runs off the UI thread,
     * with the same error path as getData.
     */
    @Override
    void doUpdate(final Person person) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ProfileEditActivity_.super.doUpdate(person);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * This method and the four below post the superclass call to the main looper and return
     * immediately. The posted calls run on the UI thread in the order they were posted.
     */
    @Override
    protected void displayProgressBar() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProfileEditActivity_.super.displayProgressBar();
            }

        }
        );
    }

    @Override
    protected void hideProgressBar() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProfileEditActivity_.super.hideProgressBar();
            }

        }
        );
    }

    @Override
    protected void displayMessage(final int stringResourceMessage) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProfileEditActivity_.super.displayMessage(stringResourceMessage);
            }

        }
        );
    }

    @Override
    protected void displayMessage(final String message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProfileEditActivity_.super.displayMessage(message);
            }

        }
        );
    }

    @Override
    protected void displayViewGroup(final int viewRes) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ProfileEditActivity_.super.displayViewGroup(viewRes);
            }

        }
        );
    }

    /**
     * Intent builder for ProfileEditActivity_. It stores a support Fragment only when built from
     * one.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileEditActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the intent's context.
            super(fragment.getActivity(), ProfileEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment present, the request starts from it so the fragment receives the
            // result; otherwise the inherited start is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
