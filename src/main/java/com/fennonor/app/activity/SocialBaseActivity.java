/*
 * Lets a screen share its text on Facebook, Twitter or both, using two switches that log in or out
 * and move a points total by 50 each. Subclasses supply their views through the abstract getters
 * and must call setupFields once those views exist. The lifecycle callbacks forward to the
 * Facebook helper created in onCreate. execShareAction reads the switches and picks a path, and
 * the success paths end in afterShare. For a combined share, Facebook posts first and its callback
 * then starts the Twitter post; the callback is chosen through the flag read by
 * getPublishMsgCallBack.
 */
package com.fennonor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.util.FacebookHelper;
import com.fennonor.app.util.TwitterHelper;

import me.imid.view.SwitchButton;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Base for screens that share text on Facebook and Twitter. Subclasses hand over their views
 * through the abstract get* methods and must call setupFields() once those views exist, because
 * every listener and field below is wired there.
 */
@EActivity
public abstract class SocialBaseActivity extends
		CustomActionBarActivity implements FacebookHelper.FacebookLoginCallback{

	/**
	 * Total shown in the points label. A subclass may preset it before setupFields displays it,
	 * and each switch toggle moves it by 50.
	 */
	protected int points;
	/**
	 * True while the Facebook switch still waits for a confirmed login. afterLoginOnFacebook
	 * clears it once a login is seen, and unchecking the switch sets it again.
	 */
	private boolean showFacebookMsg = true;
	private EditText etSharedTxt_;

	/**
	 * Static, so every instance shares it, and it is replaced each time any subclass runs
	 * onCreate.
	 */
	private static TwitterHelper twitterHelper;
	private FacebookHelper faceHelper;

	@ViewById(R.id.tvTwitterSwitchPoints)
	TextView tvTwitterSwitchPoints;

	@ViewById(R.id.tvFacebookSwitchPoints)
	TextView tvFacebookSwitchPoints;

	private TextView textCounter_;
	private TextView textPoints_;

	private SwitchButton facebookSwitch_;

	private SwitchButton twitterSwitch_;
	
	/**
	 * Picks which Facebook callback getPublishMsgCallBack returns. The two Facebook publish
	 * methods set it just before publishStory.
	 */
	private boolean publishOnFaceAndTwitter = false;

	/**
	 * A null argument only refreshes the label, which lets setupFields show the starting total
	 * unchanged. Example: with points at 100, checking one switch gives 150, checking the other
	 * gives 200, and unchecking one gives 150.
	 */
	private void updateTextPoints(Boolean isChecked) {
		if (isChecked != null && isChecked) {
			points += 50;
		} else if (isChecked != null && !isChecked) {
			points -= 50;
		}
		textPoints_.setText(getString(R.string.x_points, points));
	}

	protected abstract TextView getTextCounter();

	protected abstract TextView getTextPoints();

	protected abstract SwitchButton getFacebookSwitch();

	protected abstract SwitchButton getTwitterSwitch();

	protected abstract EditText getEditTextSharedTxt();

	protected abstract String getTextEtSharedTxt();

	/**
	 * Acts only while the Facebook switch is on and no login has been confirmed yet. If the helper
	 * still reports no login, the switch is turned off, which runs its listener: logout, flag
	 * reset and 50 points off.
	 */
	@Override
	public void afterLoginOnFacebook(Session session) {
		if (facebookSwitch_ != null && facebookSwitch_.isChecked()
				&& showFacebookMsg) {
			if (faceHelper.isLoggedInFacebook()) {
				showFacebookMsg = false;
			} else {
				facebookSwitch_.setChecked(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are built before faceHelper.onCreate, and every later lifecycle forward
		// needs faceHelper to be non-null.
		faceHelper = new FacebookHelper(this);
		twitterHelper = new TwitterHelper(this);
		faceHelper.onCreate(this, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		faceHelper.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		faceHelper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		faceHelper.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		faceHelper.onStop();
	}

	/**
	 * Must run after view binding, because it reads the injected switch-points labels and the
	 * subclass getters. Calling it twice attaches a second text watcher.
	 */
	protected void setupFields() {
		facebookSwitch_ = getFacebookSwitch();
		twitterSwitch_ = getTwitterSwitch();
		textCounter_ = getTextCounter();
		textPoints_ = getTextPoints();
		etSharedTxt_ = getEditTextSharedTxt();

		tvTwitterSwitchPoints.setText(getString(R.string.x_twitter,
				"+50"));
		tvFacebookSwitchPoints.setText(getString(R.string.x_facebook,
				"+50"));

		// Checking starts a Facebook login, whose outcome comes back through afterLoginOnFacebook.
		// Unchecking logs out and rearms showFacebookMsg.
		facebookSwitch_
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							faceHelper.login(SocialBaseActivity.this);
						} else {
							faceHelper.logout(SocialBaseActivity.this);
							showFacebookMsg = true;
						}
						updateTextPoints(isChecked);
					}
				});
		// Unchecking Twitter only lowers the points; no logout is made.
		twitterSwitch_
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							asyncLoginTwitter();
						}
						updateTextPoints(isChecked);
					}
				});

		// The listeners are attached before these calls. If a switch reports this change as a
		// CompoundButton does, its listener runs, starting a login and adding 50 points.
		twitterSwitch_.setChecked(twitterHelper.isLoggedInTwitter());
		facebookSwitch_.setChecked(faceHelper.isLoggedInFacebook());

		etSharedTxt_.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textCounter_.setText(s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		updateTextPoints(null);
		// Setting the text fires the watcher, and the next line then sets the counter directly
		// from the resulting length.
		etSharedTxt_.setText(getTextEtSharedTxt());
		textCounter_.setText(etSharedTxt_.getText().length() + "");
	}

	/**
	 * Runs off the main thread, while the progress calls are posted to the UI thread. The callback
	 * URI depends on the concrete screen: GasPriceActivity and RewardRedeemActivity each get their
	 * own, and every other subclass gets the checkin one.
	 */
	@Background
	protected void asyncLoginTwitter() {
		displayProgressBar();
		String callbackUrl = "oauth://fennonor/checkin";
		if (this instanceof GasPriceActivity) {
			callbackUrl = "oauth://fennonor/report";
		} else if (this instanceof RewardRedeemActivity) {
			callbackUrl = "oauth://fennonor/reward";
		}
		twitterHelper.loginToTwitter(this, callbackUrl);
		hideProgressBar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The checks skip the work when setupFields has not run yet. Otherwise the keyboard is
		// hidden, the Twitter switch is re-enabled and the intent goes to the helper to store the
		// login.
		if (etSharedTxt_ != null && twitterSwitch_ != null
				&& twitterHelper != null) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSharedTxt_.getWindowToken(), 0);

			twitterSwitch_.setEnabled(true);
			twitterHelper.asyncSaveTwitterLogin(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		faceHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		faceHelper.onSaveInstanceState(outState);
	}

	/**
	 * With both switches on, Facebook posts first and Twitter posts from its callback. With
	 * neither on, the code goes straight to afterShare.
	 */
	protected void execShareAction() {
		if (twitterSwitch_.isChecked() && !facebookSwitch_.isChecked()) {
			publishOnTwitter();
		} else if (!twitterSwitch_.isChecked() && facebookSwitch_.isChecked()) {
			publishOnFacebook();
		} else if (twitterSwitch_.isChecked() && facebookSwitch_.isChecked()) {
			publishOnFacebookAndTwitter();
		} else {
			afterShare();
		}
	}

	@UiThread
	protected void publishOnFacebook() {
		displayProgressBar();
		// Set before publishStory so that getPublishMsgCallBack returns facebookCallback for this
		// post.
		publishOnFaceAndTwitter = false;
		faceHelper.publishStory();
	}
	
	@UiThread
	protected void publishOnFacebookAndTwitter() {
		displayProgressBar();
		publishOnFaceAndTwitter = true;
		faceHelper.publishStory();
	}

	@UiThread
	protected void publishOnTwitter() {
		final String twitterPost = etSharedTxt_.getText().toString();
		// Without a stored login nothing is posted, and turning the switch off also lowers the
		// points by 50.
		if (twitterHelper.isLoggedInTwitter()) {
			displayProgressBar();
			twitterHelper.asyncPostTwitterUpdate(this, new TwitterHelper.OnPostExecute() {
						@Override
						public void onPostExecute(String status) {
							// Only the exact status "ok" counts as success and reaches afterShare.
							// Any other status, null included, turns the Twitter switch off.
							if ("ok".equals(status)) {
								displayMessage(R.string.status_tweeted_successfully);
								afterShare();
							} else {
								displayMessage(R.string.failed_to_post_to_twitter);
								displayMessage(R.string.checkin_not_executed);
								twitterSwitch_.setChecked(false);
							}
							hideProgressBar();
						}
					}, twitterPost);
		} else {
			displayMessage(R.string.login_into_twitter_first);
			twitterSwitch_.setChecked(false);
		}
	}

	protected abstract void afterShare();

	/**
	 * Result of a Facebook-only share. An error from Facebook still ends in afterShare but
	 * disables the Twitter switch. A null response shows a failure and skips afterShare.
	 */
	private Request.Callback facebookCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			if (response != null) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					displayMessage(error.getErrorMessage());
					twitterSwitch_.setEnabled(false);
					Log.i("error", "JSON error " + error.getErrorMessage());
				} else {
					displayMessage(R.string.message_shared_on_facebook_successfully);
				}

				afterShare();
			} else {
				displayMessage(R.string.failed_to_post_on_facebook);
			}
			hideProgressBar();
		}
	};
	
	/**
	 * Result of a combined share. A Facebook error unchecks the Facebook switch, but Twitter is
	 * still tried; only a null response stops before publishOnTwitter.
	 */
	private Request.Callback facebookAndTwittercallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			if (response != null) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					displayMessage(R.string.fail_to_execute_action_on_facebook);
					Log.i("error", "JSON error " + error.getErrorMessage());
					facebookSwitch_.setChecked(false);
				} else {
					displayMessage(R.string.message_shared_on_facebook_successfully);
				}

				publishOnTwitter();
			} else {
				displayMessage(R.string.failed_to_post_on_facebook);
			}
			hideProgressBar();
		}
	};

	@Override
	public Request.Callback getPublishMsgCallBack() {
		return publishOnFaceAndTwitter ? facebookAndTwittercallback : facebookCallback ;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
