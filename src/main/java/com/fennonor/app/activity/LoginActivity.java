/*
 * Signs a user in with a typed username and password. The login button runs validate, then
 * getLogin copies both fields into a Login, and doJSONLoginRequest sends it through loginBean on a
 * background thread. On success the token, person id and typed username go into preferences and
 * the gas station list replaces this screen. On failure a message from the error body or a fixed
 * string is shown. The Home button returns to MainActivity_.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.LoginBean;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.model.Login;
import com.fennonor.app.rest.response.LoginResponse;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.HttpClientErrorException;

@EActivity(R.layout.activity_login)
public class LoginActivity extends CustomActionBarActivity {
	
	@ViewById(R.id.field_username)
	EditText fieldUsername;
	@ViewById(R.id.field_password)
	EditText fieldPassword;

	@Pref
	FennonorPreferences_ preferences;
	@Bean
	LoginBean loginBean;

	@AfterViews
	public void initialize() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
		
	/**
	 * Checks the username before the password with else-if, so only one message shows: with both
	 * fields empty the user sees only the username error, and the password is checked on a later
	 * tap.
	 */
	private boolean validate() {
		boolean result = true;
		String errorMessage = null;
		
		if(Util.isEmptyEditText(fieldUsername)) {
			errorMessage = getString(R.string.error_message_field_username_not_filled);
			result = false;
		} else if(Util.isEmptyEditText(fieldPassword)) {
			errorMessage = getString(R.string.error_message_field_password_not_filled);
			result = false;
		}
		
		if(!result) {
			Util.displayMessage(this, errorMessage);
		}
		
		return result;
	}
	
	private Login getLogin () {
		Login login = new Login();
		login.setUsername(fieldUsername.getText().toString());
		login.setPassword(fieldPassword.getText().toString());
		return login;		
	}

	/**
	 * Click no botão Home.
	 */
	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		Intent intent = new Intent(this, MainActivity_.class);
		startActivity(intent);
		finish();

	}
	
	@Click(R.id.btn_login)
	void doLogin() {
		// Nothing is sent unless validate passed, and validate has already shown its own message
		// when it fails.
		if(validate()) {
			Login login = getLogin();
			doJSONLoginRequest(login);
		}
	}

	/**
	 * Processamento realizado em uma thread em background, para executar a requisição e mostrar o progresso.
	 * 
	 * @param login
	 */
	@Background
	void doJSONLoginRequest(Login login) {
		// Runs off the UI thread because loginBean.doLogin blocks on the network; the finally
		// block hides the progress bar on every path, success included.
		try {
			displayProgressBar();
			
			LoginResponse response = loginBean.doLogin(login);
			
			preferences.edit().token().put(response.getData().getToken()).apply();
			preferences.edit().personId().put(response.getData().getPerson().getId()).apply();
			// The username saved is the one the user typed, not one read from the response.
			preferences.edit().username().put(login.getUsername()).apply();
			
			Intent intent = new Intent(this, GasStationListActivity_.class);
			startActivity(intent);
			
			// Finishing after starting the list keeps this screen out of the back stack, so Back
			// from the list does not come here.
			finish();
			
			
		} catch (HttpClientErrorException e) {
			e.printStackTrace();
//			Usuário ou senha errados. Para o erro de conexão com a API (case de erro de Usuário ou senha). 
			V1ErrorResponse responseError = Util.getV1ErrorResponse(e.getResponseBodyAsString());
			
			// A 4xx reply is treated as bad credentials. The server's own message is shown when
			// the body parses as a V1 error with text; otherwise the fixed invalid-credentials
			// string is shown.
			if (responseError != null && !TextUtils.isEmpty(responseError.getMessage())){		
				displayMessage(responseError.getMessage());
			} else {
				displayMessage(R.string.error_message_invalid_username_or_password);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure ends here with a generic message, including a null anywhere in the
			// response chain read above.
			displayMessage(R.string.error_message_operation_not_successful);
		} finally {
			hideProgressBar();
		}
	}
	
	@Click(R.id.forgot_password)
	void goToForgotPasswordActivity() {
		Intent it = new Intent(getApplicationContext(), ResetPasswordActivity_.class);
		startActivity(it);
	}
}
