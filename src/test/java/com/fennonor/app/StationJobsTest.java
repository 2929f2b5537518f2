/*
 * Robolectric tests of the station list, the map, location updates and geofence notifications, run
 * at LAT/LNG against the backend's seeded stations. They cover list order for nearest and cheapest
 * ordering, address search and its failure toast, and the retry view when offline. They also cover
 * the sliding-menu links, map markers and their popups, and listeners removed before the location
 * client connects. The last test checks that a geofence entry notifies only once after a refresh.
 * rows flattens the list adapter into names, so each order check compares a single string.
 */
package com.fennonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonor.app.activity.GasStationActivity_;
import com.fennonor.app.activity.GasStationListActivity_;
import com.fennonor.app.activity.GasStationsMapActivity_;
import com.fennonor.app.model.GasStation;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.fennonor.app.service.GeofenceIntentService_;
import com.fennonor.app.util.CustomSupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StationJobsTest extends AppTest {

    /**
     * Shared with ShareJobsTest, which checks in from the same point.
     */
    static final double LAT = 40.7128, LNG = -74.0060;

    /**
     * Fake entries are listed as "ad" rather than by name, so ad rows show up in the compared
     * order whatever text they carry.
     */
    private List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GasStation station = (GasStation) list.getAdapter().getItem(i);
            names.add(station.isFake() ? "ad" : station.getName());
        }
        return names;
    }

    @Test
    public void listShowsNearestThenCheapestStationsAndSearchesAnAddress() {
        signedIn(0);
        GasStationListActivity_ list = start(GasStationListActivity_.class);
        location(LAT, LNG);
        ListView view = (ListView) list.findViewById(android.R.id.list);
        // The promoted station leads; the others come nearest first, the ad last.
        assertEquals("[Harbor Fuel, Liberty Gas, Bridge Station, Union Petrol, ad, ad]", rows(view).toString());

        // Only the middle of the list is expected to change under cheapest order: Bridge Station
        // and Union Petrol swap, while the promoted Harbor Fuel stays first.
        menu(list, R.id.menu_order_cheapest);
        list.onRefresh();
        idle();
        assertEquals("[Harbor Fuel, Liberty Gas, Union Petrol, Bridge Station, ad, ad]", rows(view).toString());

        // The backend's geocoder matches place names by case-insensitive substring, and the list
        // is then expected to hold one station plus two ad rows.
        list.onQueryTextSubmit("Times Square");
        idle();
        assertEquals("[Midtown Energy, ad, ad]", rows(view).toString());
        list.onQueryTextSubmit("Nowhere");
        idle();
        assertEquals("Fail to retrieve location", toast());

        // The failed search is expected to leave the Times Square results in place, so row 0 is
        // Midtown Energy and its id "5" is what the opened screen must receive.
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(GasStationActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("gasStationId"));
    }

    @Test
    public void listWithoutConnectionOffersRetry() {
        // The network is marked disconnected before the screen starts, so its first load already
        // finds no connection.
        shadowOf(((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
                .setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        GasStationListActivity_ list = start(GasStationListActivity_.class);
        location(LAT, LNG);
        assertTrue(shown(list, R.id.tap_to_retry));
    }

    @Test
    public void slidingMenuAndInviteLinkOpenTheirScreens() throws Exception {
        signedIn(0);
        GasStationListActivity_ list = start(GasStationListActivity_.class);
        // With a user signed in, neither the join entry nor its divider is expected to show.
        assertFalse(shown(list, R.id.join) || shown(list, R.id.join_divider));
        tap(list, R.id.text1);
        follow(list, com.fennonor.app.activity.InviteFriendsActivity_.class);
        list.findViewById(R.id.profile).performClick();
        follow(list, com.fennonor.app.activity.ProfileActivity_.class);
        list.findViewById(R.id.map).performClick();
        follow(list, GasStationsMapActivity_.class);
    }

    @Test
    public void mapShowsMarkersWithPopupAndOpensAStation() {
        GasStationsMapActivity_ mapScreen = start(GasStationsMapActivity_.class);
        location(LAT, LNG);
        GoogleMap map = ((CustomSupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(4, map.getMarkers().size());
        // A second, identical fix must not add markers on top of the first four.
        location(LAT, LNG);
        assertEquals(4, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        View popup = map.clickMarker(marker);
        String shown = ((TextView) popup).getText().toString();
        com.google.gson.JsonObject station = backend.stations.values().stream()
                .filter(s -> s.get("name").getAsString().equals(marker.getTitle())).findFirst().get();
        // The popup must begin with the marker title and show no raw '<'. It must also carry the
        // station's address and its regular price, formatted by Util.getFormattedPrice. On failure
        // the popup text is the assertion message.
        assertTrue(shown, shown.startsWith(marker.getTitle()) && !shown.contains("<")
                && shown.contains(station.get("address").getAsString())
                && shown.contains(com.fennonor.app.util.Util.getFormattedPrice(
                        station.getAsJsonObject("current_gas_prices").get("regular").getAsFloat())));
        map.clickInfoWindow(marker);
        Intent open = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(GasStationActivity_.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void updatesRemovedWhileTheLocationClientConnectsNeverArrive() {
        com.fennonor.app.bean.LocationBean bean = com.fennonor.app.bean.LocationBean_.getInstance_(app);
        List<android.location.Location> fixes = new ArrayList<android.location.Location>();
        com.google.android.gms.location.LocationListener listener = fixes::add;
        bean.requestLocationUpdates(listener);
        // Removed at once, before idle lets the location client finish connecting, so the later
        // fix must reach no listener.
        bean.removeUpdates(listener);
        idle();
        location(LAT, LNG);
        assertTrue(fixes.isEmpty());
    }

    @Test
    public void listStoresFeaturedStationsAndAGeofenceEntryNotifiesOnceADay() {
        signedIn(0);
        GasStationListActivity_ list = start(GasStationListActivity_.class);
        location(LAT, LNG);
        // Loading the list is expected to store featured stations, so station "2" can be read back
        // locally.
        GasStationResponseData stored = GasStationResponseData.get("2");
        assertNotNull(stored);
        assertEquals("Liberty Gas", stored.getName());

        // About 0.004° north and 0.003° west of LAT/LNG (roughly half a kilometre), a move that is
        // expected to start the geofence service.
        location(40.7168, -74.0090);
        Intent entered = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceIntentService_.class.getName(), entered.getComponent().getClassName());
        // Robolectric only records started services, so the test runs the recorded intent itself.
        Robolectric.buildIntentService(GeofenceIntentService_.class, entered).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("85 Broad St", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        list.onRefresh();
        idle();
        // The same entry after a refresh must leave the count at one notification.
        Robolectric.buildIntentService(GeofenceIntentService_.class, entered).create().handleIntent();
        assertEquals(1, shadowOf(notifications).size());
    }
}
