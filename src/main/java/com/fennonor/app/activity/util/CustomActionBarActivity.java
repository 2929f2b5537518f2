/*
 * Each setContentView overload inflates the shared root layout and places the content inside its
 * body. The four injected section views belong to that root, and displayViewGroup shows one of
 * them. The Kiip fragment is added once and found again by tag after recreation, and poptarts from
 * session start or end are shown through it. The managed progress dialog keeps its shown state in
 * one flag, which show, hide and the dismiss listener keep in step.
 */
package com.fennonor.app.activity.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.fennonor.app.R;
import com.fennonor.app.util.Util;
import com.personagraph.api.PGAgent;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Base activity that wraps its content in a common root layout, manages the
 * Kiip and PersonaGraph sessions and shows a progress dialog.
 */
@EBean
public class CustomActionBarActivity extends ActionBarActivity {
    /**
     * Tag used to find the Kiip fragment again after recreation.
     */
    private static final String KIIP_TAG = "kiip_fragment_tag";
    private KiipFragmentCompat mKiipFragment;

    protected static final int DIALOG_PROGRESS_BAR = 0;

    private boolean isProgressBarShowing = false;

    @ViewById(R.id.body)
    protected View viewBody;

    @ViewById(R.id.generic_error_tap_to_retry)
    protected View viewError;

    @ViewById(R.id.loading)
    protected View viewLoading;

    @ViewById(R.id.tap_to_retry)
    protected View viewTapToRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kiip
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the fragment itself, so it is looked
            // up here; adding it again would leave two copies.
            mKiipFragment = (KiipFragmentCompat) getSupportFragmentManager().findFragmentByTag(KIIP_TAG);
        } else {
            mKiipFragment = new KiipFragmentCompat();
            getSupportFragmentManager().beginTransaction().add(mKiipFragment, KIIP_TAG).commit();
        }
    }

    @Override
    public void setContentView(View view) {
        // Each overload inflates a fresh root with no parent and adds the content to its body
        // LinearLayout, so the loading and error sections exist on every screen. This overload
        // makes the view fill the body.
        ViewGroup rootLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_root_layout, null,
                false);
        LinearLayout bodyLayout = (LinearLayout) rootLayout.findViewById(R.id.body);
        bodyLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(rootLayout);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        ViewGroup rootLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_root_layout, null,
                false);
        LinearLayout bodyLayout = (LinearLayout) rootLayout.findViewById(R.id.body);
        // Uses the caller's layout params for the body child instead of match-parent.
        bodyLayout.addView(view, layoutParams);
        super.setContentView(rootLayout);

    }

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup rootLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_root_layout, null,
                false);
        LinearLayout bodyLayout = (LinearLayout) rootLayout.findViewById(R.id.body);
        // Inflated against the root so its layout attributes resolve, but not attached. It is then
        // added to the body with match-parent params.
        View newContentView = getLayoutInflater().inflate(layoutResID, rootLayout, false);
        bodyLayout.addView(newContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(rootLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Kiip
        Kiip.getInstance().startSession(new Kiip.Callback() {
            @Override
            public void onFailed(Kiip kiip, Exception exception) {
                exception.printStackTrace();
            }

            @Override
            public void onFinished(Kiip kiip, Poptart poptart) {
                onPoptart(poptart);
            }
        });

        // PersonaGraph
        PGAgent.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Kiip
        Kiip.getInstance().endSession(new Kiip.Callback() {
            @Override
            public void onFailed(Kiip kiip, Exception exception) {
                exception.printStackTrace();
            }

            @Override
            public void onFinished(Kiip kiip, Poptart poptart) {
                onPoptart(poptart);
            }
        });

        // PersonaGraph
        PGAgent.endSession(this);
    }

    // Kiip
    /**
     * Shows a poptart unlocked from Kiip.
     */
    public void onPoptart(Poptart poptart) {
        // Relies on the fragment set or recovered in onCreate.
        mKiipFragment.showPoptart(poptart);
    }

    @UiThread
    protected void displayProgressBar() {
        try {
            // The flag stops a second call from showing the dialog again while it is up, and
            // nothing is shown once the activity is finishing.
            if (isProgressBarShowing == false && !isFinishing()) {
                showDialog(DIALOG_PROGRESS_BAR);
                isProgressBarShowing = true;
            }
        } catch (Throwable t) {
            // Any throwable from the dialog calls is logged to Crashlytics instead of being
            // thrown.
            Crashlytics.logException(t);
        }
    }

    @UiThread
    protected void hideProgressBar() {
        try {
            if (isProgressBarShowing == true && !isFinishing()) {
                dismissDialog(DIALOG_PROGRESS_BAR);
            }
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
        // Cleared even when dismissal threw or the activity was finishing, so a later
        // displayProgressBar can show the dialog again.
        isProgressBarShowing = false;
    }

    @UiThread
    protected void displayMessage(int stringResourceMessage) {
        Util.displayMessage(this, stringResourceMessage);
    }

    @UiThread
    protected void displayMessage(String message) {
        Util.displayMessage(this, message);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only DIALOG_PROGRESS_BAR builds a dialog; any other id returns null.
        switch (id) {
        case DIALOG_PROGRESS_BAR: {
            ProgressDialog progDialog = new ProgressDialog(this);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setMessage(getString(R.string.dialog_loading));
            // Resets the flag however the dialog goes away, for example with the back key, and not
            // only through hideProgressBar.
            progDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isProgressBarShowing = false;
                }
            });
            dialog = progDialog;
            break;
        }
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Will only show the viewRes section.
     */
    @UiThread
    protected void displayViewGroup(int viewRes) {
        // An id that matches none of the four sections hides all of them.
        viewLoading.setVisibility((viewRes == R.id.loading) ? View.VISIBLE : View.GONE);
        viewBody.setVisibility((viewRes == R.id.body) ? View.VISIBLE : View.GONE);
        viewTapToRetry.setVisibility((viewRes == R.id.tap_to_retry) ? View.VISIBLE : View.GONE);
        viewError.setVisibility((viewRes == R.id.generic_error_tap_to_retry) ? View.VISIBLE : View.GONE);
    }
}
