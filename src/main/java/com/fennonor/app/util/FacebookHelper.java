/*
 * Wraps the Facebook SDK session for one screen. Login opens a read session, and every state
 * change, whether from the SDK or from onResume, goes through onSessionStateChange. publishStory
 * drives a small state machine with requestPublish and pendingPublishReauthorization: it logs in
 * if needed, asks for the publish permission, and posts once the token update arrives. The host
 * must forward its lifecycle calls and activity results so UiLifecycleHelper can track the
 * session. It must also save state so a pending permission request survives recreation.
 */
package com.fennonor.app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.personagraph.api.PGAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookHelper {

	public interface FacebookLoginCallback {
		void afterLoginOnFacebook(Session session);

		Activity getActivity();

		FacebookShareMessage getFacebookShareMessage();

		Request.Callback getPublishMsgCallBack();
	}

	private UiLifecycleHelper uiHelper;

	/**
	 * Shared by uiHelper and the login request, so every session change reaches
	 * onSessionStateChange.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	private FacebookLoginCallback callbacks;

	private static final List<String> PERMISSIONS = Arrays.asList("email", "user_likes", "user_birthday", "user_about_me", "user_location", "user_photos", "user_status",
			"user_hometown");
	
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

		/**
		 * Set by publishStory and cleared in publish once the post is sent; while true, an opened
		 * session is checked for the publish permission.
		 */
		private boolean requestPublish;

	public void logout(Activity context) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.close();
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}

	public void login(Activity context) {
		Session session = Session.getActiveSession();
		// A closed session cannot be reopened, so a new one replaces it.
		if (session == null || session.isClosed()) {
			session = new Session(context);
			Session.setActiveSession(session);
		}
		if (session != null && !session.isOpened()) {
			Session.OpenRequest openRequest = new Session.OpenRequest(context).setPermissions(PERMISSIONS).setCallback(statusCallback);
			session.openForRead(openRequest);
		}
	}

	public FacebookHelper(FacebookLoginCallback callbacks) {
		this.callbacks = callbacks;
		// callbacks.getActivity() must already return the activity at construction.
		uiHelper = new UiLifecycleHelper(callbacks.getActivity(), statusCallback);
	}

	public void onCreate(Activity context, Bundle savedInstanceState) {
		// A publish that was waiting for its permission goes on in the recreated screen.
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
			requestPublish = pendingPublishReauthorization;
		}
		uiHelper.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		uiHelper.onDestroy();
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		// Re-runs the state handler for sessions that changed while the screen was away; an open
		// session therefore calls afterLoginOnFacebook again on each resume.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onStop() {
		uiHelper.onStop();
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}

	}

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	private boolean pendingPublishReauthorization = false;

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		Session.setActiveSession(session);
		// When the permission request has just been sent, handling stops here, and the token
		// update that follows comes back through this method.
		if (session != null && session.isOpened() && !session.isClosed() && !needRequestForPublishPermission(session)) {
			// Example: publishStory on an open session without publish_actions sets pending and
			// requests the permission. The reply arrives as OPENED_TOKEN_UPDATED, pending is
			// cleared, and publishStory runs again, now finding the permission.
			if (requestPublish && pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				pendingPublishReauthorization = false;
				publishStory();
			} else {
				ArrayList<String> list = new ArrayList<String>(PERMISSIONS);
				list.addAll(new ArrayList<String>(PUBLISH_PERMISSIONS));
				// The list handed over names both read and publish permissions, whether or not
				// publish was granted.
				PGAgent.shareFBToken(session.getAccessToken(), list);
				callbacks.afterLoginOnFacebook(session);
			}
		}
	}

	private boolean needRequestForPublishPermission(Session session) {
		List<String> permissions = session.getPermissions();
		// Asks only once per pending cycle: while pending is true, further state changes send no
		// second request.
		if (!pendingPublishReauthorization && requestPublish && !isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
			pendingPublishReauthorization = true;
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(callbacks.getActivity(), PUBLISH_PERMISSIONS);
			session.requestNewPublishPermissions(newPermissionsRequest);
			Session.setActiveSession(session);
			return true;
		}
		return false;
	}

	public boolean isLoggedInFacebook() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened() && !session.isClosed()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when every item of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Without an open session, this starts a login instead of posting; once the login opens the
	 * session, the publish permission is asked for and the post follows.
	 */
	public void publishStory() {
		requestPublish = true;
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened() || session.isClosed()) {
			pendingPublishReauthorization = false;
			this.login(callbacks.getActivity());
		} else {
			if (!needRequestForPublishPermission(session)) {
				publish(session);
			}
		}
	}

	protected void publish(Session session) {
		FacebookShareMessage message = callbacks.getFacebookShareMessage();
		Request.Callback publishMsgCallback = callbacks.getPublishMsgCallBack();
		
		Bundle postParams = new Bundle();
		postParams.putString("name", message.name);
		postParams.putString("caption", message.caption);
		postParams.putString("description", message.description );
		postParams.putString("link", message.link);
		postParams.putString("picture", message.picture);
		
		Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, publishMsgCallback);
		RequestAsyncTask requestAsyncTask = new RequestAsyncTask(request);
		requestAsyncTask.execute();
		// Cleared as soon as the request starts, not when it finishes; the outcome goes only to
		// the host's callback.
		requestPublish = false;
	}


}
