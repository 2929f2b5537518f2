/*
 * Exercises the profile, profile edit, invite, install referrer and Facebook sign-in paths against
 * the local backend and AppTest's Contacts provider. Each screen is driven as a user would drive
 * it. The checks then read the device preferences, the toasts, the intents started and what the
 * backend recorded.
 */
package com.fennonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.fennonor.app.activity.GasStationListActivity_;
import com.fennonor.app.activity.InviteFriendsActivity_;
import com.fennonor.app.activity.MainActivity_;
import com.fennonor.app.activity.ProfileActivity_;
import com.fennonor.app.activity.ProfileEditActivity_;
import com.fennonor.app.adapter.ContactCursorAdapter;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.receivers.FennonorInstallReferrerReceiver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class ProfileJobsTest extends AppTest {

    @Test
    public void profileShowsThePersonSavesTheGasPreferenceAndSignsOut() throws Exception {
        JsonObject user = signedIn(70);
        ProfileActivity_ profile = start(ProfileActivity_.class);
        assertEquals("Ann Driver", text(profile, R.id.profile_name));
        assertEquals(app.getString(R.string.x_points, 70), text(profile, R.id.profile_points_balance));
        tap(profile, R.id.gas_diesel);
        // Tapping diesel sends the preference to the backend at once; the test expects 3 on the
        // user.
        assertEquals(3, user.get("gas_preference").getAsInt());

        tap(profile, R.id.btn_sign_out);
        // Sign-out leaves the token empty, which UtilBean.isLoggedIn reads as signed out, and
        // opens the station list.
        assertEquals("", new FennonorPreferences_(app).token().get());
        follow(profile, GasStationListActivity_.class);
    }

    @Test
    public void profileEditSavesFieldsAndUploadsThePicture() {
        signedIn(0);
        // The account exists, but the device token is one the backend never issued, so loading
        // fails and the edit screen offers tap to retry.
        new FennonorPreferences_(app).edit().token().put("expired").apply();
        assertTrue(shown(start(ProfileEditActivity_.class), R.id.tap_to_retry));

        JsonObject user = signedIn(0);
        ProfileEditActivity_ edit = start(ProfileEditActivity_.class);
        assertEquals("Ann Driver", text(edit, R.id.field_name));
        // Clearing only the location is enough to block the save with its error.
        type(edit, R.id.field_location, "");
        menu(edit, R.id.action_done);
        assertEquals(app.getString(R.string.error_message_field_location_not_filled), toast());

        tap(edit, R.id.edit_profile_picture_button);
        // Item 0 of the picture dialog starts the camera for a result. The reply carries a small
        // bitmap under data, the extra that ACTION_IMAGE_CAPTURE uses for its thumbnail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, photo);

        type(edit, R.id.field_location, "Boston");
        menu(edit, R.id.action_done);
        // The save both updates the location and uploads the photo; the last path segment of the
        // picture URL is the key the backend filed the upload under.
        assertTrue(edit.isFinishing());
        assertEquals("Boston", user.get("location").getAsString());
        String picture = user.get("picture").getAsString();
        assertNotNull(backend.uploads.get(picture.substring(picture.lastIndexOf('/') + 1)));
    }

    @Test
    public void inviteFriendsSelectsFiltersAndSendsTheInvites() throws Exception {
        JsonObject user = signedIn(0);
        InviteFriendsActivity_ invite = start(InviteFriendsActivity_.class);
        ListView list = (ListView) invite.findViewById(android.R.id.list);
        // The list fills from a loader on another thread, so the test waits for the three e-mail
        // rows; every row starts selected, hence 3 of 3.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(app.getString(R.string._x_contacts_x_selected_, "3", "3"), text(invite, R.id.invite_selecteds));
        tap(invite, R.id.invite_select_all);
        menu(invite, R.id.menu_item_send_invites);
        // Select all on a fully selected list clears it, and sending with nothing selected is
        // refused.
        assertEquals(app.getString(R.string.choose_at_least_one_contact_to_invite_), toast());

        invite.onQueryTextChange("an");
        invite.getSupportLoaderManager().restartLoader(InviteFriendsActivity_.class.getSuperclass().hashCode(), null, invite);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        menu(invite, R.id.menu_item_send_invites);
        assertEquals(app.getString(R.string.your_invites_were_sent), toast());
        JsonObject sent = backend.invitations.get(backend.invitations.size() - 1);
        assertEquals(user.get("id").getAsString(), sent.get("from").getAsString());
        assertEquals("[\"dana@mail.example\"]", sent.getAsJsonArray("addresses").toString());

        InviteFriendsActivity_ bySms = start(InviteFriendsActivity_.class);
        // The SMS mode lists phones: three mobile rows, with Kim's home number left out, all sent
        // in one smsto URI joined by semicolons.
        tap(bySms, R.id.invite_by_sms);
        ListView numbers = (ListView) bySms.findViewById(android.R.id.list);
        idleUntil(() -> numbers.getAdapter() != null && numbers.getAdapter().getCount() == 3);
        menu(bySms, R.id.menu_item_send_invites);
        assertEquals("smsto:5550101;5550102;5550103", shadowOf(bySms).getNextStartedActivity().getDataString());

        // A filter lists only mobile numbers; unselecting its rows keeps the others selected.
        bySms.onQueryTextChange("0102");
        bySms.getSupportLoaderManager().restartLoader(InviteFriendsActivity_.class.getSuperclass().hashCode(), null, bySms);
        idleUntil(() -> ((CursorAdapter) numbers.getAdapter()).getCursor() != null);
        // 0102 matches Omar's mobile and Kim's home number, yet only the mobile row is listed, so
        // 1 of 1 is selected.
        assertEquals(1, numbers.getAdapter().getCount());
        assertEquals(app.getString(R.string._x_contacts_x_selected_, "1", "1"), text(bySms, R.id.invite_selecteds));
        tap(bySms, R.id.invite_select_all);
        // Select all now clears only the visible row, giving 0 of 1. The two hidden numbers stay
        // selected and are the ones sent.
        assertEquals(app.getString(R.string._x_contacts_x_selected_, "0", "1"), text(bySms, R.id.invite_selecteds));
        menu(bySms, R.id.menu_item_send_invites);
        assertEquals("smsto:5550101;5550103", shadowOf(bySms).getNextStartedActivity().getDataString());
        // An adapter built with an empty section map reports no index sections.
        assertEquals(0, new ContactCursorAdapter(app, new String[] {"display_name", "data1"}, new HashMap<Long, String>()).getSections().length);
    }

    @Test
    public void installReferrerBroadcastIsKept() {
        // The broadcast goes only to this package, and the receiver keeps the referrer string
        // under its own preferences file.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=flyer"));
        idle();
        assertEquals("utm_source=flyer", app.getSharedPreferences(FennonorInstallReferrerReceiver.PREFERENCES,
                Context.MODE_PRIVATE).getString(FennonorInstallReferrerReceiver.REFERRER, null));
    }

    @Test
    public void facebookSignInRegistersOnceThenLogsIn() throws Exception {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("id", "fb77");
        properties.put("name", "Fay Book");
        properties.put("username", "faybook");
        properties.put("email", "fay@mail.example");
        // Session.signInAs makes the Facebook button return this user; the first sign-in creates a
        // backend account named after it.
        Session.signInAs(new GraphUser(properties));
        MainActivity_ main = start(MainActivity_.class);
        tap(main, R.id.btn_login_facebook);
        follow(main, GasStationListActivity_.class);
        String id = new FennonorPreferences_(app).personId().get();
        assertEquals("Fay Book", backend.users.get(id).get("name").getAsString());

        int accounts = backend.users.size();
        MainActivity_ again = start(MainActivity_.class);
        tap(again, R.id.btn_login_facebook);
        follow(again, GasStationListActivity_.class);
        // Signing in again as the same Facebook user reuses that account, so the backend gains no
        // user.
        assertEquals(accounts, backend.users.size());
    }
}
