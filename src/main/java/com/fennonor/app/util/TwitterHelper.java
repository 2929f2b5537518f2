/*
 * Wraps one twitter4j client for signing in and posting. The constructor configures the client's
 * endpoints and restores any token pair already saved. loginToTwitter fetches a request token and
 * opens the browser. asyncSaveTwitterLogin later trades the callback's verifier for an access
 * token on a background thread. asyncPostTwitterUpdate posts with whatever token the client holds.
 * The request token sits in a static field, so the login step and the save step may run on
 * different helper instances.
 */
package com.fennonor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.fennonor.app.rest.ApiRoot;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the user in to Twitter (OAuth through the browser, back to the app's oauth:// callback)
 * and posts status updates. The access token is kept in the app's preferences.
 */
public class TwitterHelper {

    /**
     * Receives the post result on the main thread.
     */
    public interface OnPostExecute {
        void onPostExecute(String status);
    }

    /**
     * Name of the private preferences file that holds the token pair; the TOKEN and SECRET keys
     * are always written together in one edit.
     */
    private static final String PREFERENCES = "twitter";
    private static final String TOKEN = "token";
    private static final String SECRET = "secret";
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Shared by all instances and set only by loginToTwitter. asyncSaveTwitterLogin does nothing
     * while it is null.
     */
    private static RequestToken requestToken;

    private final SharedPreferences preferences;
    private final Twitter twitter;

    public TwitterHelper(Activity activity) {
        preferences = activity.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The four endpoints are built by appending paths to the string ApiRoot.of returns for
        // this address, so that string needs to end in a slash.
        String api = ApiRoot.of("https://api.twitter.com/");
        ConfigurationBuilder config = new ConfigurationBuilder()
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET)
                .setRestBaseURL(api + "1.1/")
                .setOAuthRequestTokenURL(api + "oauth/request_token")
                .setOAuthAuthorizationURL(api + "oauth/authorize")
                .setOAuthAccessTokenURL(api + "oauth/access_token");
        twitter = new TwitterFactory(config.build()).getInstance();
        // Only the token key is checked; the secret is read alongside it because both are saved in
        // the same edit.
        if (isLoggedInTwitter()) {
            twitter.setOAuthAccessToken(new AccessToken(preferences.getString(TOKEN, null), preferences.getString(SECRET, null)));
        }
    }

    public boolean isLoggedInTwitter() {
        return preferences.contains(TOKEN);
    }

    /**
     * Opens Twitter's sign-in page; the browser comes back to the callback URL. Does nothing when
     * the user is already signed in.
     */
    public void loginToTwitter(Activity activity, String callbackUrl) {
        if (isLoggedInTwitter()) {
            return;
        }
        try {
            // The request token is fetched over the network on the calling thread. On failure the
            // trace is printed and the browser is not opened.
            requestToken = twitter.getOAuthRequestToken(callbackUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
        } catch (TwitterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trades the verifier that the callback carries for an access token, and keeps it.
     */
    public void asyncSaveTwitterLogin(final Intent intent) {
        final Uri uri = intent.getData();
        // Returns quietly when the intent has no data, no verifier, or no request token is held,
        // so unrelated intents can be passed in.
        if (uri == null || uri.getQueryParameter("oauth_verifier") == null || requestToken == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    AccessToken token = twitter.getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
                    // apply writes to disk later, but SharedPreferences updates its in-memory copy
                    // at once, so isLoggedInTwitter sees the token right away.
                    preferences.edit().putString(TOKEN, token.getToken()).putString(SECRET, token.getTokenSecret()).apply();
                } catch (TwitterException e) {
                    // On failure nothing is stored and the user stays signed out.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Posts the text; the callback gets "ok" or the error's message.
     */
    public void asyncPostTwitterUpdate(Context context, final OnPostExecute onPostExecute, final String text) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Runs on a background thread; a TwitterException's message becomes the
                    // status.
                    twitter.updateStatus(text);
                    return "ok";
                } catch (TwitterException e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String status) {
                // Runs on the main thread, so the callback may touch views.
                onPostExecute.onPostExecute(status);
            }
        }.execute();
    }
}
