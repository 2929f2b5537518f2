/*
 * Robolectric tests that check in at station "1" with a social share switched on, then check the
 * points the screen offers and the post or tweet the check-in sends. The Facebook case counts
 * Request.POSTS around each tap: first with a signed-in session, then with the session closed just
 * before checking in. The Twitter case goes through the OAuth round trip by hand. It echoes the
 * token from the opened page back to the same activity, waits for the stored Twitter preferences,
 * and then looks for the typed text in the backend's tweet list.
 */
package com.fennonor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.fennonor.app.activity.CheckinActivity_;
import com.fennonor.app.activity.CongratulationsMessageActivity_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import me.imid.view.SwitchButton;

public class ShareJobsTest extends AppTest {

    /**
     * Puts the device at the StationJobsTest coordinates. It then passes station "1", parsed from
     * the backend's JSON into GasStationResponseData, as the "gasStation" extra.
     */
    private Intent checkin() {
        location(StationJobsTest.LAT, StationJobsTest.LNG);
        return new Intent(app, CheckinActivity_.class).putExtra("gasStation",
                new com.google.gson.Gson().fromJson(backend.stations.get("1"), com.fennonor.app.rest.response.GasStationResponseData.class));
    }

    @Test
    public void checkInSharedOnFacebookEarnsTheSharePoints() throws Exception {
        JsonObject user = signedIn(0);
        Session.signInAs(new GraphUser(Collections.<String, Object>singletonMap("id", "fb9")));
        CheckinActivity_ screen = start(CheckinActivity_.class, checkin());
        ((SwitchButton) screen.findViewById(R.id.facebookSwitch)).setChecked(true);
        idle();
        // 75 is CHECKIN_POINTS 25 plus one SHARE_POINTS 50, the sum LocalBackend.earned credits
        // when the request carries facebook true.
        assertEquals(app.getString(R.string.x_points, 75), text(screen, R.id.textPoints));
        // Counting before the tap makes the later assertions measure only the posts this test
        // adds.
        int posts = Request.POSTS.size();
        tap(screen, R.id.checkin);
        follow(screen, CongratulationsMessageActivity_.class);
        assertEquals(posts + 1, Request.POSTS.size());
        assertEquals(75, user.get("points_balance").getAsInt());

        // With the session closed by check-in time, the share signs in again, asks to publish and posts.
        CheckinActivity_ again = start(CheckinActivity_.class, checkin());
        ((SwitchButton) again.findViewById(R.id.facebookSwitch)).setChecked(true);
        idle();
        Session.getActiveSession().close();
        tap(again, R.id.checkin);
        follow(again, CongratulationsMessageActivity_.class);
        assertEquals(posts + 2, Request.POSTS.size());
    }

    @Test
    public void checkInSharedOnTwitterSignsInThenTweets() throws Exception {
        signedIn(0);
        Session.signInAs(null);
        // Built through a controller rather than start, so that newIntent can deliver the OAuth
        // callback to this same activity instance.
        ActivityController<CheckinActivity_> controller = Robolectric.buildActivity(CheckinActivity_.class, checkin()).setup();
        CheckinActivity_ screen = controller.get();
        idle();
        ((SwitchButton) screen.findViewById(R.id.twitterSwitch)).setChecked(true);
        idle();
        Uri page = shadowOf(screen).getNextStartedActivity().getData();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://fennonor/checkin?oauth_token="
                + page.getQueryParameter("oauth_token") + "&oauth_verifier=v1")));
        idleUntil(() -> app.getSharedPreferences("twitter", 0).getAll().size() > 0);
        CheckinActivity_ again = start(CheckinActivity_.class, checkin());
        // No switch is touched on this second screen, yet 25 + 50 is expected, so the Twitter
        // share is expected to come from what the first screen stored.
        assertEquals(app.getString(R.string.x_points, 75), text(again, R.id.textPoints));
        // The list size before the tap is the index at which this check-in's tweet is read.
        int tweets = backend.tweets.size();
        type(again, R.id.sharedTxt, "Filling up at Harbor Fuel");
        tap(again, R.id.checkin);
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("Filling up at Harbor Fuel", backend.tweets.get(tweets));
        follow(again, CongratulationsMessageActivity_.class);
        app.getSharedPreferences("twitter", 0).edit().clear().commit();
    }
}
