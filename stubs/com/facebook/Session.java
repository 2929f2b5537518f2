// Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here): it opens for the
// user that the tester signs in with signInAs(), and fails to open when nobody is signed in.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens at once for the user given to signInAs and reports each state change to its callbacks
 * immediately, where the SDK's Session shows a login screen and reports back later.
 */
public class Session {

    private static Session activeSession;
    private static GraphUser signedInUser;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public Session(Context context) {
    }

    /** The user whose Facebook account answers the next sign-in; null makes sign-in fail. */
    public static void signInAs(GraphUser user) {
        signedInUser = user;
    }

    static GraphUser getSignedInUser() {
        return signedInUser;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        if (signedInUser == null) {
            setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Facebook login failed"));
            return;
        }
        permissions.addAll(request.permissions);
        accessToken = "fb-token-" + signedInUser.getId();
        setState(SessionState.OPENED, null);
    }

    /**
     * New permissions are granted here without asking the user, unlike the SDK, which shows a
     * permission dialog before the token is updated.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        setState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void close() {
        if (!state.isClosed()) {
            setState(SessionState.CLOSED, null);
        }
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        close();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
