/*
 * Creates an account from username, password, name, email and location, and then signs the new
 * user in. While the activity is resumed and location service is enabled, each location update
 * reverse-geocodes on a background thread and puts the locality into the location field. Done
 * validates the fields, builds a new Person, and on a background thread registers, logs in with
 * the same credentials, stores the token and user data in preferences, reports the registration to
 * mixpanelBean and opens the gas station list. Failures show the server message when one can be
 * parsed, otherwise a fixed string.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.LocationBean;
import com.fennonor.app.bean.LoginBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.RegisterBean;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.model.Login;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.LoginResponse;
import com.fennonor.app.rest.response.RegisterResponse;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.rest.response.V2ErrorResponse;
import com.fennonor.app.util.Util;
import com.google.android.gms.location.LocationListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_register)
@OptionsMenu(R.menu.menu_with_done_button)
public class RegisterActivity extends CustomActionBarActivity {

	@Bean
	RegisterBean registerBean;
	
	@Bean
	LocationBean locationBean;
	
	@Bean
	LoginBean loginBean;
	
	@Bean
	MixpanelBean mixpanelBean;

	@Pref
	FennonorPreferences_ preferences;

	@ViewById(R.id.field_username)
	EditText fieldUsername;

	@ViewById(R.id.field_password)
	EditText fieldPassword;
	
	@ViewById(R.id.field_name)
	EditText fieldName;
	
	@ViewById(R.id.field_email)
	EditText fieldEmail;
	
	@ViewById(R.id.field_location)
	EditText fieldLocation;
	
	/**
	 * Kept in a final field so the same listener instance passed to requestLocationUpdates is
	 * later passed to removeUpdates.
	 */
	private final LocationListener locationListener = new LocationListener() {
		
		@Override
		public void onLocationChanged(Location location){
			// Each location change starts a new lookup, and a non-empty result overwrites whatever
			// the user typed in the location field.
			defineLocalityByReverseGeocoding();
		}
	};

	@AfterViews
	public void initialize(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The method name is negated, so updates are requested only when location service is
		// enabled.
		if (!locationBean.isLocationServiceNotEnabled(getApplicationContext())) {
			locationBean.requestLocationUpdates(this.locationListener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so no updates arrive while the activity is not in the foreground.
		locationBean.removeUpdates(this.locationListener);
	}
	
	@Background void defineLocalityByReverseGeocoding(){
		String locality = locationBean.getCurrentLocality();
		defineLocaleField(locality);
	}
	
	@UiThread void defineLocaleField(String locality){
		// A null or empty locality leaves the field unchanged.
		if(!TextUtils.isEmpty(locality)) this.fieldLocation.setText(locality);
	}
	
	/**
	 * Checks username, password, name, email, then location, and reports only the first empty
	 * field.
	 */
	private boolean validate(){
		String errorMessage = null;
		boolean result = true;
		
		if(Util.isEmptyEditText(this.fieldUsername)){
			errorMessage = getString(R.string.error_message_field_username_not_filled);	
			result = false;
		} else if(Util.isEmptyEditText(this.fieldPassword)){
			errorMessage = getString(R.string.error_message_field_password_not_filled);	
			result = false;
		} else if(Util.isEmptyEditText(this.fieldName)){
			errorMessage = getString(R.string.error_message_field_name_not_filled);	
			result = false;
		} else if(Util.isEmptyEditText(this.fieldEmail)){
			errorMessage = getString(R.string.error_message_field_email_not_filled);	
			result = false;
		} else if(Util.isEmptyEditText(this.fieldLocation)){
			errorMessage = getString(R.string.error_message_field_location_not_filled);	
			result = false;
		}
		
		if(!result) Util.displayMessage(this, errorMessage);
		
		return result;
	}
	
	private Person getPerson(){
		Person person = new Person();
		person.setUsername(this.fieldUsername.getText().toString());
		person.setPassword(this.fieldPassword.getText().toString());
		person.setName(this.fieldName.getText().toString());
		person.setEmail(this.fieldEmail.getText().toString());
		person.setLocation(this.fieldLocation.getText().toString());
		return person;
	}

	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item){
		// CLEAR_TOP removes any activities above an existing MainActivity_ instance instead of
		// stacking a new one, and finish removes this screen.
		Intent intent = new Intent(this, MainActivity_.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@OptionsItem(R.id.action_done)
	void menuDoneSelected(MenuItem item){
		this.doneAction();
	}

	private void doneAction(){
		if(this.validate()){
			Person person = this.getPerson();
			doRegister(person);
		}
	}

	@Background
	void doRegister(Person person){
		try {
			this.displayProgressBar();
			// Login runs only after a successful registration, so a failed one shows its own
			// message.
			RegisterResponse registerResponse = this.registerBean.doRegister(person);
			Login login = new Login(person.getUsername(), person.getPassword());
			// Login is attempted only when the status counts as success, so loginResponse is null
			// only on the failure branch.
			boolean registered = Util.isJSONRequestSucess(registerResponse.getStatus());
			LoginResponse loginResponse = registered ? this.loginBean.doLogin(login) : null;
			this.hideProgressBar();
			if(registered){
				// Each value is applied separately; points are stored as a string, for example a
				// balance of 120 is saved as "120".
				preferences.edit().token().put(loginResponse.getData().getToken()).apply();
				Person responsePerson = registerResponse.getPerson();
				preferences.edit().personId().put(responsePerson.getId()).apply();
				preferences.edit().username().put(login.getUsername()).apply();
				preferences.edit().userTotalPoints().put("" + responsePerson.getPointsBalance()).apply();
				this.mixpanelBean.registered(
					responsePerson.getId(), "Email", responsePerson.getEmail(), null, 
					null, responsePerson.getUsername(), responsePerson.getName(), null, 
					responsePerson.getPointsBalance());
				// finish keeps the user from returning to the registration form with back.
				startActivity(new Intent(this, GasStationListActivity_.class));
				finish();
			} else if(!TextUtils.isEmpty(registerResponse.getMessage())){
				displayMessage(registerResponse.getMessage());
			} else displayMessage(R.string.error_message_operation_not_successful);
		}
		catch (HttpClientErrorException e) {
			e.printStackTrace();
			// Tries the body as a V1 error, then as a V2 error, and otherwise shows the invalid
			// username or password message; a failed login after registration also lands here.
			V1ErrorResponse responseErrorV1 = Util.getV1ErrorResponse(e.getResponseBodyAsString());
			if(responseErrorV1 != null && !TextUtils.isEmpty(responseErrorV1.getMessage())) displayMessage(responseErrorV1.getMessage());
			else {
				V2ErrorResponse responseErrorV2 = Util.getV2ErrorResponse(e.getResponseBodyAsString());
				if(responseErrorV2 != null && !TextUtils.isEmpty(responseErrorV2.getMessage())) displayMessage(responseErrorV2.getMessage());
				else displayMessage(R.string.error_message_invalid_username_or_password);
			}
			this.hideProgressBar();
		}
		catch (RestClientException e) {
			e.printStackTrace();
			displayMessage(R.string.error_could_not_connect_to_the_server);
			this.hideProgressBar();
		}
		catch (Exception e) {
			e.printStackTrace();
			displayMessage(R.string.error_message_operation_not_successful);
			this.hideProgressBar();
		}
	}
}
