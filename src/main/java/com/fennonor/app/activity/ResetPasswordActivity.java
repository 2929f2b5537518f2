/*
 * Requests a password reset for the email address typed by the user. Done checks that the field is
 * not empty, builds a ResetPassword and sends it on a background thread. On success a dialog names
 * the address, and its button closes the activity; failures show the server message or a fixed
 * string.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.ResetPasswordBean;
import com.fennonor.app.rest.model.ResetPassword;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_reset_password)
@OptionsMenu(R.menu.menu_with_done_button)
public class ResetPasswordActivity extends CustomActionBarActivity {
	
	@Bean
	ResetPasswordBean resetPasswordBean;
	
	@ViewById(R.id.field_email)
	EditText fieldEmail;
	
	@AfterViews public void initialize(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private boolean validate(){
		String errorMessage = null;
		boolean result = true;
		
		// The only check is that the field is not empty; the address format is left to the server.
		if(Util.isEmptyEditText(this.fieldEmail)){
			errorMessage = getString(R.string.error_message_field_email_not_filled);	
			result = false;
		} 
		
		if(!result) Util.displayMessage(this, errorMessage);
		
		return result;
	}
	
	/**
	 * Reads the field at call time, so the request carries the text present when Done was pressed.
	 */
	ResetPassword getResetPassword(){
		ResetPassword resetPassword = new ResetPassword();
		resetPassword.setEmail(getEmail());
		return resetPassword;
	}
	
	@OptionsItem(R.id.action_done)
	void menuDoneSelected(MenuItem item) {
		if(this.validate()){
			ResetPassword resetPassword = getResetPassword();
			this.resetPassword(resetPassword);
		}
	}
	
	@Background void resetPassword(ResetPassword resetPassword){
		try {
			this.displayProgressBar();
			this.resetPasswordBean.resetPassword(resetPassword);
			this.hideProgressBar();
			// The dialog is reached only when the request returns without throwing.
			this.showDialog();
		}
		catch (HttpClientErrorException e) {
			e.printStackTrace();
			this.hideProgressBar();
			V1ErrorResponse responseError = Util.getV1ErrorResponse(e.getResponseBodyAsString());
			// Shows the server message when the body parses as a V1 error, otherwise the generic
			// failure text.
			if(responseError != null) displayMessage(responseError.getMessage());
			else displayMessage(R.string.error_message_operation_not_successful);
		}
		catch (RestClientException e) {
			e.printStackTrace();
			this.hideProgressBar();
			this.displayMessage(R.string.error_could_not_connect_to_the_server);
		}
		catch (Exception e) {
			e.printStackTrace();
			this.hideProgressBar();
			this.displayMessage(R.string.error_message_operation_not_successful);
		}
	}
	
	@UiThread void showDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResetPasswordActivity.this);
		alertDialogBuilder.setTitle(getString(R.string.reset_password_success_message_title));
		// Fills the success message with the email read from the field when the dialog is built.
		alertDialogBuilder.setMessage(getString(R.string.reset_password_success_message, getEmail()));
		// Dismissing the dialog with back leaves the activity open; only the button closes it.
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setNeutralButton(R.string.reset_password_success_button_message,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// The button dismisses the dialog and closes the activity, returning to the
					// previous screen.
					dialog.cancel();
					ResetPasswordActivity.this.finish();
				}
			}
		);

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private String getEmail(){
		return this.fieldEmail.getText().toString();
	}
	
	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		// The up button follows the same path as back.
		this.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
