/*
 * Each public event method passes a fixed event name and its name/value pairs to track, which
 * formats them into one info line in the log and adds one to pending. flush logs that count and
 * sets it back to zero, so the count covers only the events since the last flush. The class is
 * scoped as a single instance, so every caller shares the same count.
 */
package com.fennonor.app.bean;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import android.content.Context;
import android.util.Log;

/**
 * The app's usage events. Each event is recorded with its properties in the log; flush marks the
 * end of a batch.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MixpanelBean {

    private static final String TAG = "Mixpanel";

    @RootContext
    Context context;

    /**
     * Number of events tracked since the last flush; it starts at zero.
     */
    private int pending;

    /**
     * Properties are read as alternating name and value: element 0 is a name, element 1 its value,
     * element 2 the next name, and so on.
     */
    private void track(String event, Object... properties) {
        StringBuilder sb = new StringBuilder(event);
        // Example: track("Invite Sent", "contacts", 5) gives "Invite Sent: contacts=5". With no
        // properties the line is just the event name. The test i + 1 < length stops before a
        // trailing name that has no value, so such a name is not written.
        for (int i = 0; i + 1 < properties.length; i += 2) {
            // ": " comes before the first pair and ", " between later pairs. A null value is
            // written as the text "null", as StringBuilder does for a null object.
            sb.append(i == 0 ? ": " : ", ").append(properties[i]).append('=').append(properties[i + 1]);
        }
        // Counted whether or not the event has properties, so pending grows by one per call until
        // the next flush.
        pending++;
        Log.i(TAG, sb.toString());
    }

    /**
     * Logs how many events were tracked since the last flush, or since start, and then restarts
     * the count from zero. Nothing else is cleared.
     */
    public void flush() {
        Log.i(TAG, "flushed " + pending + " events");
        pending = 0;
    }

    public void enablePushNotifications() {
        track("Push Notifications Enabled");
    }

    public void appOpened() {
        track("App Opened");
    }

    public void mapViewed() {
        track("Map Viewed");
    }

    public void setLikes(String likes) {
        track("Likes", "likes", likes);
    }

    public void inviteStarted(int contacts) {
        track("Invite Started", "contacts", contacts);
    }

    public void inviteSent(int contacts) {
        track("Invite Sent", "contacts", contacts);
    }

    public void clickedAd(String stationName) {
        track("Clicked Ad", "station", stationName);
    }

    public void viewedStation(String stationName, String stationId, long pointsBalance) {
        track("Viewed Station", "station", stationName, "station id", stationId, "points balance", pointsBalance);
    }

    public void kiipView(String action, Integer points, long pointsBalance) {
        track("Kiip View", "action", action, "points", points, "points balance", pointsBalance);
    }

    /**
     * Nine pairs are written in parameter order. A null pointsBalance or any null text shows as
     * "null" in the line.
     */
    public void registered(String id, String method, String email, String birthday, String gender, String username,
                           String name, String hometown, Long pointsBalance) {
        track("Registered", "id", id, "method", method, "email", email, "birthday", birthday, "gender", gender,
                "username", username, "name", name, "hometown", hometown, "points balance", pointsBalance);
    }

    public void checkin(String stationName, String stationId, Integer points, long pointsBalance, boolean facebook,
                        boolean twitter, String distance) {
        track("Checkin", "station", stationName, "station id", stationId, "points", points, "points balance",
                pointsBalance, "facebook", facebook, "twitter", twitter, "distance", distance);
    }

    public void reportedPrices(String stationName, String stationId, Integer points, long pointsBalance, boolean facebook,
                               boolean twitter, String distance, String regular, String medium, String premium,
                               String diesel, String from, boolean priceChange) {
        track("Reported Prices", "station", stationName, "station id", stationId, "points", points, "points balance",
                pointsBalance, "facebook", facebook, "twitter", twitter, "distance", distance, "regular", regular,
                "medium", medium, "premium", premium, "diesel", diesel, "from", from, "price change", priceChange);
    }

    public void rewardAccessed(String type, String brand, String product, String stationName, Integer points) {
        track("Reward Accessed", "type", type, "brand", brand, "product", product, "station", stationName, "points", points);
    }

    public void rewardRedeemed(String type, String brand, String product, String stationName, String stationId,
                               int pointsBalance, Integer pointsRedeemed, boolean facebook, boolean twitter) {
        track("Reward Redeemed", "type", type, "brand", brand, "product", product, "station", stationName, "station id",
                stationId, "points balance", pointsBalance, "points redeemed", pointsRedeemed, "facebook", facebook,
                "twitter", twitter);
    }
}
