/*
 * Entry screen that offers joining, signing in, or logging in through Facebook. The Facebook
 * button hands off to FacebookHelper, which receives every lifecycle and result callback forwarded
 * from here and calls afterLoginOnFacebook with an open session. That callback fetches the user's
 * Graph profile, builds a Person carrying a facebook Authentication, and passes it to doRegister
 * on a background thread. doRegister logs in with that authentication, registering first when the
 * server answers 401. It then saves the session details in preferences and opens the gas station
 * list.
 */
package com.fennonor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.LoginBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.RegisterBean;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.model.Authentication;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.LoginResponse;
import com.fennonor.app.rest.response.RegisterResponse;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.rest.response.V2ErrorResponse;
import com.fennonor.app.util.FacebookHelper;
import com.fennonor.app.util.FacebookShareMessage;
import com.fennonor.app.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity
public class MainActivity extends CustomActionBarActivity implements FacebookHelper.FacebookLoginCallback {
	/**
	 * Intent extra key under which another screen stores the activity class to return to after
	 * login.
	 */
	public static final String REDIRECT_TO = "Login Requester";	
	private FacebookHelper faceHelper;
	
	@Pref
	FennonorPreferences_ preferences;
	
	@Bean
	LoginBean loginBean;
	
	@Bean
	RegisterBean registerBean;

	@Bean
	MixpanelBean mixpanelBean;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);    
        
        // faceHelper must exist before loginFacebook, which both wires the button to it and hands
        // it the saved state.
        faceHelper = new FacebookHelper(this);
        loginFacebook(savedInstanceState);
    }
    
    private void loginFacebook(Bundle savedInstanceState) {
    	Button btnLogin = (Button) findViewById(R.id.btn_login_facebook);
    	btnLogin.setOnClickListener(new View.OnClickListener() { 
    		@Override
    		public void onClick(View v) {
    			faceHelper.login(MainActivity.this);
    		}
		} );
    	faceHelper.onCreate(this, savedInstanceState);    	
    }    
    
    @Click(R.id.btn_join)
    public void join() {
    	Intent it = new Intent(this, RegisterActivity_.class);
        startActivity(it);
    	finish();
    }
    
    @Click(R.id.btn_sign_in)
    public void signIn() {
    	Intent it = new Intent(this, LoginActivity_.class);
        startActivity(it);
    	finish();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Each lifecycle override here and below forwards its event to faceHelper after the
    	// superclass call.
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
	
	@Override
	public void afterLoginOnFacebook(final Session session) {
		displayProgressBar();
		
		Request fbMeRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {
			  @Override
			public void onCompleted(GraphUser fbUser, Response response) {
			    if (fbUser != null && response != null && response.getError() == null) {
			    	Person user = new Person();			    			    	
			    	// Email and gender are read as raw Graph properties. The location name is used
			    	// only when both the location and its name are present; otherwise it is null.
			    	user.setEmail(fbUser.getProperty("email").toString());
			    	user.setUsername(fbUser.getUsername());
			    	user.setName(fbUser.getName());
			    	user.setLocation(fbUser.getLocation() != null && fbUser.getLocation().getName() != null ? fbUser.getLocation().getName() : null);
			    	
			    	
			    	// The current session's access token is what loginBean and registerBean later
			    	// send to authenticate this user.
			    	Authentication auth = new Authentication();
			    	auth.setProvider(Authentication.Provider.facebook);
			    	user.setBirthday(fbUser.getBirthday());
			    	user.setGender((String) fbUser.getProperty("gender"));
			    	auth.setToken(session.getAccessToken());
			    	
			    	user.setAuthentication(auth);
			    	
			    	
			    	if (fbUser.getProperty("hometown") != null){
			    		// The hometown property is JSON. Gson maps it onto Hometown, whose
			    		// toString returns the name, so an object with a name field becomes just
			    		// that name string.
			    		user.setHometown(new Gson().fromJson(fbUser.getProperty("hometown").toString(), Hometown.class).toString());
			    	}
			    	
			    	doRegister(user, session);

			    } else {
			    	displayMessage(response.getError().getErrorMessage());
			    	hideProgressBar();
			    }
			  }
			});
		// Pins the Graph API version for this request before it is sent asynchronously;
		// onCompleted runs when the reply arrives.
		fbMeRequest.setVersion("v1.0");
		fbMeRequest.executeAsync();	
		
	}
	
	@Background
    protected void doRegister(Person person, Session session) {
		displayProgressBar();
		
		RegisterResponse registerResponse = null;
		LoginResponse loginResponse = null;
		
		// The outer try covers the whole flow; the inner try only decides between a plain login
		// and register-then-login.
		try {

			try {
				loginResponse = loginBean.doLogin(person.getAuthentication());
			} catch (HttpClientErrorException e) {
				e.printStackTrace();
				
				// Only 401 means no account exists yet. Any other client error is rethrown to the
				// outer handler, which reports it from the error body.
				if(!e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
					throw e;
				}
				
//				Não possui usuário ainda, realiza registro através do FACEBOOK...

				registerResponse = registerBean.doRegister(person);
				//Realiza Login...
				loginResponse = loginBean.doLogin(person.getAuthentication());
				
				
//				Registrando o registered no MIXPANEL
				
				mixpanelBean.registered(registerResponse.getPerson().getId(), "Facebook", registerResponse.getPerson().getEmail(), person.getBirthday(), person.getGender(), registerResponse.getPerson().getUsername(), registerResponse.getPerson().getName(), person.getHometown(), person.getPointsBalance());
				
				//Buscar Like`s
				setUserLikes(session);
			}
				
				// Reached after either path. With a login response, the token, person id, username
				// and email from the server are stored. The list then opens with
				// FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing list instance are
				// cleared, and this screen finishes.
				if(loginResponse != null) {
					preferences.edit().token().put(loginResponse.getData().getToken()).apply();
					preferences.edit().personId().put(loginResponse.getData().getPerson().getId()).apply();
					preferences.edit().username().put(loginResponse.getData().getPerson().getUsername()).apply();
					preferences.edit().email().put(loginResponse.getData().getPerson().getEmail()).apply();
					
					

					Intent intent = new Intent(this, GasStationListActivity_.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent);
					finish();
					return;
				}
				
				// Without a login response, a register message is preferred over the generic
				// failure text.
				if (registerResponse != null && !TextUtils.isEmpty(registerResponse.getMessage())) {
					displayMessage(registerResponse.getMessage());
					return;
				}
				displayMessage(R.string.error_message_operation_not_successful);
		
		} catch (HttpClientErrorException e) {
			// This handler must precede RestClientException because HttpClientErrorException is
			// its Spring subclass.
			e.printStackTrace();

			// The body is tried as a V1 error, then as a V2 error, and the invalid-credentials
			// text is the last fallback.
			V1ErrorResponse responseErrorV1 = Util.getV1ErrorResponse(e.getResponseBodyAsString());	
			if (responseErrorV1 != null && !TextUtils.isEmpty(responseErrorV1.getMessage())){					
				displayMessage(responseErrorV1.getMessage());
			} else {
				V2ErrorResponse responseErrorV2 = Util.getV2ErrorResponse(e.getResponseBodyAsString());
				if (responseErrorV2 != null && !TextUtils.isEmpty(responseErrorV2.getMessage())){
					displayMessage(responseErrorV2.getMessage());
				} else {
					displayMessage(R.string.error_message_invalid_username_or_password);

				}
			}	

		} catch (RestClientException e){
            e.printStackTrace();
            // Other Spring REST failures, such as an unreachable server, get the connection
            // message.
            displayMessage(R.string.error_could_not_connect_to_the_server);
        } catch (Exception e) {
			e.printStackTrace();
			displayMessage(R.string.error_message_operation_not_successful);
		} finally {
			hideProgressBar();
		}		
	
	}
	
	  /**
	   * These are Gson targets for Graph data. Only the name field is read, and toString returns
	   * it, so the objects print or join as plain names.
	   */
	  private static class Like {
		  private String name;
		  
		  @Override
		public String toString() {		
			return name;
		}
	  
	  }
	  private static class Hometown {
		  private String name;

		  @Override
		public String toString() {
			return name;
		}
	  }
	  
	  
	  @Background
	  protected void setUserLikes (Session session){
		  // Sends the me/likes Graph request with the session from doRegister. The callback turns
		  // the data array into Like objects and gives Mixpanel their names as one comma-separated
		  // string: two likes named A and B become "A,B".
		  com.facebook.Request.Callback reqcall = new Request.Callback() {			
			
			@Override
			public void onCompleted(Response response) {
				// A missing reply, or one with an error, leaves Mixpanel untouched.
				if (response != null && response.getError() == null){
					Object json = response.getGraphObject().asMap().get("data");
					Type type = new TypeToken<ArrayList<Like>>() {}.getType();
			    	
					ArrayList<Like> likes =  new Gson().fromJson(json.toString(), type);

					mixpanelBean.setLikes(TextUtils.join(",", likes));
				}
				
			}
		  };

		 Request fbLikeRequest =  new com.facebook.Request(session, "me/likes", null ,  HttpMethod.GET, reqcall);
		 RequestAsyncTask reqasync = new RequestAsyncTask(fbLikeRequest);
		 reqasync.execute();
	  }

	/**
	 * These FacebookLoginCallback methods show that this screen only logs in: it supplies no share
	 * message and no publish callback, and it returns itself as the activity.
	 */
	@Override
	public FacebookShareMessage getFacebookShareMessage() {
		return null;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public Request.Callback getPublishMsgCallBack() {
		return null;
	}

}
