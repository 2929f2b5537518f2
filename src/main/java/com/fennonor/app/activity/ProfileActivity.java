/*
 * Shows the signed-in user's profile, points balance and fuel preference, and lets the user edit,
 * change the password or sign out. processRequest runs when the views are ready, on every resume
 * and on the retry tap. It sends a logged-out user to MainActivity_ and otherwise starts getData
 * in the background. getData loads the person and balance into fields shared with the UI thread,
 * and displayData fills the views before installing the fuel listener. Checking a different fuel
 * button saves the new preference through doUpdate.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.enums.GasPreference;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.Util;
import com.fennonor.app.util.UtilBean;
import com.koushikdutta.ion.Ion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_profile)
@OptionsMenu (R.menu.menu_with_edit_button)
public class ProfileActivity extends CustomActionBarActivity {
	
	@Pref 
	FennonorPreferences_ preferences;

	@ViewById(R.id.profile_picture)
	ImageView viewProfilePicture;
	@ViewById(R.id.profile_name)
	TextView textName;
	@ViewById(R.id.profile_email)
	TextView textEmail;
	@ViewById(R.id.profile_location)
	TextView textLocation;
	@ViewById(R.id.profile_points_balance)
	TextView textPointsBalance;
	@ViewById(R.id.gas_preference)
	RadioGroup groupGasPreference;	
	@ViewById(R.id.gas_regular)
	RadioButton buttonGasRegular;
	@ViewById(R.id.gas_medium)
	RadioButton buttonGasMedium;
	@ViewById(R.id.gas_premium)
	RadioButton buttonGasPremium;
	@ViewById(R.id.gas_diesel)
	RadioButton buttonGasDiesel;
	
	@Bean
	PersonBean personBean;
	@Bean
	UtilBean utilBean;
	
	private Person person;
	private Long pointsBalance;
	// Ordinal of the chosen GasPreference, set from the loaded person and from the radio listener.
	private int gasPreference;
	
	@AfterViews
	public void initialize() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		processRequest();		
	}
	
	private void defineGasPreferenceChangeListener() {
		groupGasPreference.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than medium, premium or diesel, the regular button included, maps
				// to REGULAR.
				switch (checkedId) {
				case R.id.gas_medium:
					gasPreference = GasPreference.MEDIUM.ordinal();
					break;
				case R.id.gas_premium:
					gasPreference = GasPreference.PREMIUM.ordinal();
					break;
				case R.id.gas_diesel:
					gasPreference = GasPreference.DIESEL.ordinal();
					break;
				default:
					gasPreference = GasPreference.REGULAR.ordinal();
					break;
				}
				
				// Only a value that differs from the person's current one is saved. The person
				// object is changed in place before doUpdate sends it.
				if(gasPreference != person.getGasPreference()) {
					person.setGasPreference(gasPreference);
					doUpdate(person);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		processRequest();
	}

    /**
     * Redireciona para o login se não estiver logado; caso contrário, carrega os dados do perfil.
     */
    @Click(R.id.tap_to_retry)
	public void processRequest() {
        if (!utilBean.isLoggedIn()) {
            Intent i = new Intent(getApplicationContext(), MainActivity_.class);
            // The original extras are carried along, plus this screen's class under REDIRECT_TO as
            // the place to return to.
            i.putExtras(getIntent());
            i.putExtra(MainActivity.REDIRECT_TO, ProfileActivity_.class);
            startActivity(i);
            finish();
        }
        else {
            displayViewGroup(R.id.loading);
            getData();
        }
    }

	@Background
	protected void getData() {
		try {
			// não tem internet, libera tapToRetry.			
			if(!Util.isOnline(getApplicationContext())) {
				// When offline, the retry view is shown, and a person loaded earlier is displayed
				// again rather than leaving the screen empty.
				displayViewGroup(R.id.tap_to_retry);
				if(person!=null) {
					displayData();
				}
				return;
			}
			
			// Both calls block on the network, which is why getData runs in the background;
			// success falls through to displayData below.
			person = personBean.getPerson();
			pointsBalance = personBean.getPoinsBalance();
			this.gasPreference = person.getGasPreference();
			

		} catch (HttpClientErrorException e) {
			e.printStackTrace();
			V1ErrorResponse responseError = Util.getV1ErrorResponse(e.getResponseBodyAsString());
			// A 4xx body that parses as a V1 error has its message shown. Every failure shows the
			// retry view, but a person from an earlier load is still displayed afterwards.
			if(responseError != null) {
				displayMessage(responseError.getMessage());
			}
			displayViewGroup(R.id.tap_to_retry);
		} catch (RestClientException e) {
			e.printStackTrace();
			displayViewGroup(R.id.tap_to_retry);
		} catch (Exception e) {
			e.printStackTrace();
			displayViewGroup(R.id.tap_to_retry);
		}
		if(person != null) {
			displayData();
		}
		
	}
	
	// @UiThread posts this to the main thread, since getData calls it from the background.
	@UiThread
	public void displayData() {
		fillFields();
		displayViewGroup(R.id.body);
		// The listener is installed after fillFields, so checking the stored fuel button does not
		// fire it on first display.
		defineGasPreferenceChangeListener();
	}

	private void fillFields() {
		textName.setText(person.getName());
		textEmail.setText(person.getEmail());
		textLocation.setText(person.getLocation());
		// A missing balance is shown as 0 points.
		textPointsBalance.setText(getString(R.string.x_points, pointsBalance != null ? pointsBalance : 0));
		
		if(!TextUtils.isEmpty(person.getPicture())) {
			ImageView img = (ImageView) findViewById(R.id.profile_picture);
			// Ion loads the picture URL into the view asynchronously; with no URL the current
			// image stays.
			Ion.with(this).load(person.getPicture()).intoImageView(img);
		}

		// Marca corretamente do tipo de Preferência Combustível.
		switch (person.getGasPreference()){
			// Cases 1 to 3 pick medium, premium and diesel; any other value, 0 included, checks
			// regular.
			case 1:
				buttonGasMedium.setChecked(true);
				break;
			case 2:
				buttonGasPremium.setChecked(true);
				break;
			case 3:
				buttonGasDiesel.setChecked(true);
				break;
			default:
				buttonGasRegular.setChecked(true);
				break;

		}
	}

	/**
	 * Carrega a opção de editar o Profile.
	 * 
	 * @param item
	 */
	@OptionsItem(R.id.menu_edit)
	void menuEditSelected(MenuItem item) {
		Intent it = new Intent(getApplicationContext(), ProfileEditActivity_.class);
		startActivity(it);
	}

	/**
	 * Click no botão Home.
	 */
	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen as usual, and the gas station list is then started, so Back
		// from here always opens it.
		super.onBackPressed();
		Intent intent = new Intent(this, GasStationListActivity_.class);		
		startActivity(intent);
		finish();	
	}
	
	@Click(R.id.btn_sign_out)
	public void signOut() {
		// Removes the token, person id and username, then closes any active Facebook session and
		// clears its token.
		preferences.edit().token().remove().apply();
		preferences.edit().personId().remove().apply();
		preferences.edit().username().remove().apply();	

		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		
		Intent intent = new Intent(this, GasStationListActivity_.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
		startActivity(intent);
		finish();
	}

	
	@Click(R.id.btn_change_password)
	public void changePassword() {
		// Without a loaded person there is no id to pass, so the retry view is shown instead.
		if (person != null){
			Intent it = new Intent(getApplicationContext(), ChangePasswordActivity_.class);
			it.putExtra("personId", person.getId());
			startActivity(it);
		} else {
			displayViewGroup(R.id.tap_to_retry);
		}
	}
	
	@Background
	void doUpdate(Person person) {
		// Failures are only reported as messages; the in-memory person keeps the new preference.
		try {
			personBean.updatePerson(person);
		} catch (RestClientException e){
            e.printStackTrace();
            displayMessage(R.string.error_could_not_connect_to_the_server);
        } catch (Exception e) {
			displayMessage(R.string.error_message_operation_not_successful);
		}
	}

}
