/*
 * Lets a user change a password. When the done menu item is tapped, three fields are checked on
 * the main thread, and a ChangePassword model built from them is sent through ChangePasswordBean
 * on a background thread. personId comes from the launching intent and goes with the request. On
 * success a confirmation is shown and the screen closes. On failure the server's V1 error message,
 * a connection error or a generic failure is shown, and the form stays open.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.view.MenuItem;
import android.widget.EditText;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.ChangePasswordBean;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.rest.model.ChangePassword;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_change_password)
@OptionsMenu(R.menu.menu_with_done_button)
public class ChangePasswordActivity extends CustomActionBarActivity {
	
	@ViewById(R.id.field_old_password)
	EditText fieldOldPassword;
	
	@ViewById(R.id.field_new_password)
	EditText fieldNewPassword;
	
	@ViewById(R.id.field_confirm_password)
	EditText fieldConfirmPassword;
	
	@Bean
	ChangePasswordBean changePasswordBean;
	
	@Bean
	PersonBean personBean;
	
	/**
	 * Id of the person whose password is changed; read once in initialize and passed to every
	 * request.
	 */
	private String personId;
	
	@AfterViews
	public void initialize() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// getStringExtra gives null when the launching intent has no "personId" extra, and that
		// null is then sent as is.
		personId = getIntent().getStringExtra("personId");
	}
	
	/**
	 * Checks old, new, confirm, then new equals confirm, and stops at the first failure, so only
	 * one message is shown. For example, with old and confirm both empty, only the old-password
	 * message appears. The match is exact string equality, so "abc" and "abc " fail.
	 */
	private boolean validate() {
		
		String errorMessage = null;
		boolean result = true;

		if(Util.isEmptyEditText(fieldOldPassword)) {
			errorMessage = getString(R.string.error_message_field_old_password_not_filled);
			result = false;
		}
		else if(Util.isEmptyEditText(fieldNewPassword)) {
			errorMessage = getString(R.string.error_message_field_new_password_not_filled);
			result = false;
		}
		else if(Util.isEmptyEditText(fieldConfirmPassword)) {
			errorMessage = getString(R.string.error_message_field_confirm_password_not_filled);
			result = false;
		}
		else if(!fieldNewPassword.getText().toString().equals(fieldConfirmPassword.getText().toString())) {
			errorMessage = getString(R.string.error_message_confirm_password_not_correct);
			result = false;
		}
		
		// The message is shown here, so callers only act on the boolean.
		if(!result)
			Util.displayMessage(this, errorMessage);
		
		return result;
	}

	
	/**
	 * The old password is sent with the new one, so the server can check it.
	 */
	ChangePassword getChangePassword() {
		ChangePassword changePassword = new ChangePassword();
		changePassword.setOldPassword(fieldOldPassword.getText().toString());
		changePassword.setNewPassword(fieldNewPassword.getText().toString());
		return changePassword;
	}

	
	/**
	 * Validates the fields and submits the new password.
	 */
	@OptionsItem(R.id.action_done)
	void menuDoneSelected(MenuItem item) {
		if(validate()) {
			ChangePassword changePassword = getChangePassword();
			changePassword(changePassword);
		}
	}
	
	/**
	 * AndroidAnnotations runs this on a background thread, which keeps the REST call off the UI
	 * thread.
	 */
	@Background
	void changePassword(ChangePassword changePassword) {
		try {
			displayProgressBar();
			
			changePasswordBean.changePassword(changePassword, personId);
			hideProgressBar();
			displayMessage(R.string.password_changed);
			// Only the success path closes the screen; each failure path leaves the form open for
			// another try.
			finish();
		}
		catch (HttpClientErrorException ex) {
			ex.printStackTrace();
			hideProgressBar();
	    	
	    	// A null parse result falls back to the generic failure text.
	    	V1ErrorResponse errorResponse = Util.getV1ErrorResponse(ex.getResponseBodyAsString());
	    	if(errorResponse != null)
	    		displayMessage(errorResponse.getMessage());
	    	else
	    		displayMessage(R.string.error_message_operation_not_successful);
		}
		catch (RestClientException ex2) {
			ex2.printStackTrace();
			hideProgressBar();
			displayMessage(R.string.error_could_not_connect_to_the_server);
		}
		catch (Exception ex3) {
			ex3.printStackTrace();
			hideProgressBar();
			displayMessage(R.string.error_message_operation_not_successful);
		}
	}
	
	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
