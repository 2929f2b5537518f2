// Stand-in for the Facebook SDK's Request (a sign-in service, not rebuilt here): "me" and
// "me/likes" are answered from the signed-in user, and a post to "me/feed" is accepted and kept.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

    /** Every post accepted on a feed, in order. */
    public static final List<Bundle> POSTS = new ArrayList<Bundle>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(response.getError() == null ? Session.getSignedInUser() : null, response);
            }
        });
    }

    public void setVersion(String version) {
    }

    public void executeAsync() {
        new RequestAsyncTask(this).execute();
    }

    void executeAndWait() {
        Response response = answer();
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    private Response answer() {
        GraphUser user = Session.getSignedInUser();
        if (session == null || !session.isOpened() || user == null) {
            return new Response(null, new FacebookRequestError("The session is not open"));
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if ("me".equals(graphPath)) {
            map.putAll(user.asMap());
        } else if ("me/likes".equals(graphPath)) {
            JSONArray likes = new JSONArray();
            Object names = user.getProperty("likes");
            if (names != null) {
                for (String name : names.toString().split(",")) {
                    likes.put(new JSONObject(java.util.Collections.singletonMap("name", name.trim())));
                }
            }
            map.put("data", likes);
        } else if ("me/feed".equals(graphPath) && method == HttpMethod.POST) {
            if (!session.getPermissions().contains("publish_actions")) {
                return new Response(null, new FacebookRequestError("publish_actions is not granted"));
            }
            POSTS.add(parameters);
            map.put("id", user.getId() + "_" + POSTS.size());
        } else {
            return new Response(null, new FacebookRequestError("Unknown path " + graphPath));
        }
        return new Response(new GraphObject(map), null);
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
