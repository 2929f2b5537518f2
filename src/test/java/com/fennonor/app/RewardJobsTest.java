/*
 * Covers a gas station's screen and the reward paths it opens: prices and points, check-in, price
 * reports and redeems. Each path is checked on the screen shown and in the backend's users,
 * stations, check-ins and redeem counts. Each visit first sends a location reading at
 * StationJobsTest's coordinates and opens the station by the id passed in the intent.
 */
package com.fennonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennonor.app.activity.CheckinActivity_;
import com.fennonor.app.activity.CongratulationsMessageActivity_;
import com.fennonor.app.activity.CongratulationsRedeemActivity_;
import com.fennonor.app.activity.GasPriceActivity_;
import com.fennonor.app.activity.GasStationActivity_;
import com.fennonor.app.activity.RewardRedeemActivity_;
import com.fennonor.app.activity.RewardsRequestActivity_;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.google.gson.JsonObject;

import org.junit.Test;

public class RewardJobsTest extends AppTest {

    private GasStationActivity_ station(String id) {
        location(StationJobsTest.LAT, StationJobsTest.LNG);
        return start(GasStationActivity_.class, new Intent(app, GasStationActivity_.class).putExtra("gasStationId", id));
    }

    /** Taps the reward row with the given name, or the manual row when the name is null. */
    private void tapReward(GasStationActivity_ screen, String name) {
        // The list mixes a header, reward rows and other items. Only RewardsResponseData rows that
        // isIntentBriteItem does not mark are candidates, and a null name picks the manual row.
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RewardsResponseData && !((RewardsResponseData) item).isIntentBriteItem()
                    && (name == null ? ((RewardsResponseData) item).isManualItem() : name.equals(((RewardsResponseData) item).getName()))) {
                // performItemClick with a null view reaches the item click listener with position
                // and id both set to i.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no reward " + name);
    }

    @Test
    public void stationShowsPricesPointsAndRewards() throws Exception {
        signedIn(120);
        GasStationActivity_ screen = station("2");
        assertEquals("$3.29", text(screen, R.id.gas_station_price_regular));
        // The 120 points given by signedIn appear in the balance line.
        assertEquals(app.getString(R.string.you_have_x_points, 120), text(screen, R.id.points_balance));
        assertEquals("Liberty Gas", screen.getSupportActionBar().getTitle());
        tapReward(screen, null);
        follow(screen, RewardsRequestActivity_.class);
        // The manual reward row and the redeem area both start a rewards request.
        tap(screen, R.id.redeem_layout);
        follow(screen, RewardsRequestActivity_.class);

        // The header row opens nothing; a reward row drawn in the suggest row's view shows the pump.
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        int last = list.getAdapter().getCount() - 1;
        // The view built for the last row is handed in as convertView for the row before it. The
        // asserts check that this reward row replaced what it inherited: the green pump and no
        // background.
        ImageView picture = (ImageView) list.getAdapter().getView(last - 1, list.getAdapter().getView(last, null, list), list)
                .findViewById(R.id.reward_picture);
        assertEquals(R.drawable.green_gas_pump, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertNull(picture.getBackground());

        // Station 99 is unknown to the backend, so loading fails and the retry view shows.
        assertTrue(shown(station("99"), R.id.tap_to_retry));
    }

    @Test
    public void checkInEarnsPointsAndCongratulates() throws Exception {
        JsonObject user = signedIn(0);
        GasStationActivity_ screen = station("1");
        // Check-in offers 25 points; confirming it raises the balance from 0 to 25 and logs the
        // station id with the backend.
        tap(screen, R.id.checkin_layout);
        CheckinActivity_ checkin = follow(screen, CheckinActivity_.class);
        assertEquals(app.getString(R.string.x_points, 25), text(checkin, R.id.textPoints));
        tap(checkin, R.id.checkin);
        CongratulationsMessageActivity_ done = follow(checkin, CongratulationsMessageActivity_.class);
        assertEquals("Harbor Fuel", text(done, R.id.gas_station_name));
        assertEquals(app.getString(R.string.x_points, 25), text(done, R.id.points));
        assertEquals(25, user.get("points_balance").getAsInt());
        assertEquals("1", backend.checkins.get(backend.checkins.size() - 1).get("station_id").getAsString());
    }

    @Test
    public void reportChecksNumbersSendsPricesAndEarnsPoints() throws Exception {
        JsonObject user = signedIn(0);
        GasStationActivity_ screen = station("3");
        tap(screen, R.id.report_prices_layout);
        GasPriceActivity_ report = follow(screen, GasPriceActivity_.class);
        assertEquals("3.39", text(report, R.id.field_gas_price_regular));
        type(report, R.id.field_gas_price_medium, "3,5x");
        menu(report, R.id.menu_report);
        // 3,5x is not a valid amount, so nothing is sent.
        assertEquals(app.getString(R.string.error_message_currency_value_not_valid), toast());

        type(report, R.id.field_gas_price_medium, "3.55");
        // Regular starts at the station's 3.39 and is lowered to 3.25; both edited prices reach
        // the backend's station record.
        type(report, R.id.field_gas_price_regular, "3.25");
        menu(report, R.id.menu_report);
        CongratulationsMessageActivity_ done = follow(report, CongratulationsMessageActivity_.class);
        assertEquals(app.getString(R.string.x_points, 50), text(done, R.id.points));
        // intentShare is declared in the superclass and read by reflection, giving the share text
        // the screen prepared.
        java.lang.reflect.Field share = CongratulationsMessageActivity_.class.getSuperclass().getDeclaredField("intentShare");
        share.setAccessible(true);
        assertEquals(app.getString(R.string.share_price_reported_text, 50, "Union Petrol", "http://landing.example"),
                ((Intent) share.get(done)).getStringExtra(Intent.EXTRA_TEXT));
        JsonObject prices = backend.stations.get("3").getAsJsonObject("current_gas_prices");
        assertEquals(3.25, prices.get("regular").getAsDouble(), 0.001);
        assertEquals(3.55, prices.get("medium").getAsDouble(), 0.001);
        // The report pays 50 points on top of a zero balance.
        assertEquals(50, user.get("points_balance").getAsInt());
    }

    @Test
    public void redeemShowsTheBarcodeWithItsCountdownAndKeepsTheRedeem() throws Exception {
        JsonObject user = signedIn(150);
        GasStationActivity_ screen = station("4");
        tapReward(screen, "Free coffee");
        RewardRedeemActivity_ redeem = follow(screen, RewardRedeemActivity_.class);
        tap(redeem, R.id.redeem);
        // Redeeming Free coffee takes the balance from 150 to 50, so it costs 100, and it counts
        // one redeem for reward 401 on the backend.
        CongratulationsRedeemActivity_ done = follow(redeem, CongratulationsRedeemActivity_.class);
        assertTrue(shown(done, R.id.reward_type_1));
        String code = text(done, R.id.redeem_upc_code).replaceAll("\\D", "");
        // Non-digits are stripped from the shown code, leaving 12 digits.
        assertEquals(12, code.length());
        // The assert accepts both 15:xx and 14:xx, a countdown from about fifteen minutes.
        assertTrue(text(done, R.id.redeem_timeout), text(done, R.id.redeem_timeout).matches("1[45]:[0-9]{2}"));
        assertEquals(50, user.get("points_balance").getAsInt());
        assertEquals(Integer.valueOf(1), backend.redeemCounts.get("401"));

        GasStationActivity_ again = station("4");
        tapReward(again, "Free coffee");
        // While the redeem is active, the same row leads straight to the congratulations screen.
        follow(again, CongratulationsRedeemActivity_.class);

        // Fifteen minutes on, the redeem has expired: the row offers the reward again.
        RewardsResponseData kept = com.fennonor.app.bean.RewardsBean_.getInstance_(app).getPersistedRewards("4", app).get(0);
        // Backdating the kept redeem to 16 minutes ago puts it past the fifteen-minute window.
        kept.getRedeem().setRedeemDate(new java.util.Date(System.currentTimeMillis() - 16 * 60 * 1000));
        GasStationActivity_ later = station("4");
        tapReward(later, "Free coffee");
        follow(later, RewardRedeemActivity_.class);

        // That load dropped the expired redeem: once the station's offers end, it has nothing to show.
        com.google.gson.JsonArray offers = backend.rewards.put("4", new com.google.gson.JsonArray());
        try {
            assertTrue(shown(station("4"), R.id.message_reward_coming_soon));
        } finally {
            backend.rewards.put("4", offers);
        }
    }

    @Test
    public void redeemOfAMessageRewardShowsItsHtml() throws Exception {
        // 400 points is enough for the car wash; its success screen uses the message layout, with
        // text that starts with the reward name.
        signedIn(400);
        GasStationActivity_ screen = station("2");
        tapReward(screen, "Car wash");
        RewardRedeemActivity_ redeem = follow(screen, RewardRedeemActivity_.class);
        tap(redeem, R.id.redeem);
        CongratulationsRedeemActivity_ done = follow(redeem, CongratulationsRedeemActivity_.class);
        assertTrue(shown(done, R.id.reward_type_2));
        assertTrue(text(done, R.id.redeem_message).startsWith("Car wash"));
    }
}
