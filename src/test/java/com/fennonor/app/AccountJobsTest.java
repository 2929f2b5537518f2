/*
 * Drives the account screens end to end against the local backend: app start, login, registration,
 * password reset and password change. Each test builds screens with the AppTest helpers, types
 * into fields and taps buttons or menu items. It then checks the latest toast, the screen started
 * next, and the accounts, sessions and mails the backend recorded.
 */
package com.fennonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennonor.app.activity.ChangePasswordActivity_;
import com.fennonor.app.activity.GasStationListActivity_;
import com.fennonor.app.activity.LoginActivity_;
import com.fennonor.app.activity.MainActivity_;
import com.fennonor.app.activity.RegisterActivity_;
import com.fennonor.app.activity.ResetPasswordActivity_;
import com.fennonor.app.preference.FennonorPreferences_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountJobsTest extends AppTest {

    @Test
    public void appStartCountsTheLaunchAndOpensTheMainScreen() {
        // The count already reads 1 before any activity is built, so the test expects application
        // start itself to record the launch.
        assertEquals(1, app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
        MainActivity_ main = start(MainActivity_.class);
        assertTrue(shown(main, R.id.btn_join));
        assertTrue(shown(main, R.id.btn_login_facebook));
    }

    @Test
    public void loginChecksFieldsThenSignsInAndOpensTheStationList() throws Exception {
        JsonObject user = signedIn(0);
        // The account stays on the backend with password secret, but removing the token makes
        // UtilBean.isLoggedIn report false, so the device starts signed out.
        new FennonorPreferences_(app).edit().token().remove().apply();
        MainActivity_ main = start(MainActivity_.class);
        tap(main, R.id.btn_sign_in);
        LoginActivity_ login = follow(main, LoginActivity_.class);

        // With both fields empty only the username error appears, so the username is checked
        // before the password.
        tap(login, R.id.btn_login);
        assertEquals(app.getString(R.string.error_message_field_username_not_filled), toast());
        type(login, R.id.field_username, user.get("username").getAsString());
        tap(login, R.id.btn_login);
        assertEquals(app.getString(R.string.error_message_field_password_not_filled), toast());

        type(login, R.id.field_password, "wrong");
        tap(login, R.id.btn_login);
        // The toast carries the backend's own error text for a rejected login.
        assertEquals("The username or password is wrong", toast());

        type(login, R.id.field_password, "secret");
        tap(login, R.id.btn_login);
        // On success the login screen finishes and starts the station list, and it stores a token
        // that the backend maps to this user's id.
        assertTrue(login.isFinishing());
        follow(login, GasStationListActivity_.class);
        String token = new FennonorPreferences_(app).token().get();
        assertEquals(user.get("id").getAsString(), backend.sessions.get(token));
    }

    @Test
    public void registerChecksFieldsCreatesTheAccountAndSignsIn() throws Exception {
        MainActivity_ main = start(MainActivity_.class);
        tap(main, R.id.btn_join);
        RegisterActivity_ register = follow(main, RegisterActivity_.class);
        // With the form empty, the username check again comes first.
        menu(register, R.id.action_done);
        assertEquals(app.getString(R.string.error_message_field_username_not_filled), toast());

        type(register, R.id.field_username, "newdriver");
        type(register, R.id.field_password, "pw1");
        type(register, R.id.field_name, "New Driver");
        type(register, R.id.field_email, "new@mail.example");
        menu(register, R.id.action_done);
        // Only the location is left empty here, which shows that it is checked after the other
        // four fields.
        assertEquals(app.getString(R.string.error_message_field_location_not_filled), toast());
        type(register, R.id.field_location, "New York");
        menu(register, R.id.action_done);

        follow(register, GasStationListActivity_.class);
        // The person id saved on the device is the key of the new backend user, and the saved
        // token maps to that same id.
        String id = new FennonorPreferences_(app).personId().get();
        assertEquals("newdriver", backend.users.get(id).get("username").getAsString());
        assertEquals(id, backend.sessions.get(new FennonorPreferences_(app).token().get()));

        RegisterActivity_ again = start(RegisterActivity_.class);
        type(again, R.id.field_username, "newdriver");
        type(again, R.id.field_password, "pw2");
        type(again, R.id.field_name, "Other");
        type(again, R.id.field_email, "other@mail.example");
        type(again, R.id.field_location, "Boston");
        // A second registration with a username already taken gets the backend's refusal as a
        // toast.
        menu(again, R.id.action_done);
        assertEquals("The username newdriver is taken", toast());
    }

    @Test
    public void resetPasswordSendsTheEmailAndShowsTheAnswer() {
        JsonObject user = signedIn(0);
        ResetPasswordActivity_ reset = start(ResetPasswordActivity_.class);
        type(reset, R.id.field_email, "nobody@mail.example");
        menu(reset, R.id.action_done);
        // An address that no account uses gets the backend's message; a known one is recorded in
        // resetMails and answered with a dialog.
        assertEquals("No account uses nobody@mail.example", toast());

        type(reset, R.id.field_email, user.get("email").getAsString());
        menu(reset, R.id.action_done);
        assertTrue(backend.resetMails.contains(user.get("email").getAsString()));
        assertEquals(app.getString(R.string.reset_password_success_message, user.get("email").getAsString()),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void resetPasswordWithTheServerDownSaysSo() {
        // The root points at a local address that the test expects to refuse connections, but only
        // while the screen is built; it is then restored. The connection error still appears, so
        // the screen keeps the root it had when it was created.
        System.setProperty(com.fennonor.app.rest.ApiRoot.PROPERTY, "http://127.0.0.1:9");
        ResetPasswordActivity_ reset = start(ResetPasswordActivity_.class);
        System.setProperty(com.fennonor.app.rest.ApiRoot.PROPERTY, backend.root());
        type(reset, R.id.field_email, "any@mail.example");
        menu(reset, R.id.action_done);
        assertEquals(app.getString(R.string.error_could_not_connect_to_the_server), toast());
    }

    @Test
    public void changePasswordChecksTheFieldsAndUpdatesIt() {
        JsonObject user = signedIn(0);
        android.content.Intent intent = new android.content.Intent(app, ChangePasswordActivity_.class)
                .putExtra("personId", user.get("id").getAsString());
        ChangePasswordActivity_ change = start(ChangePasswordActivity_.class, intent);
        type(change, R.id.field_old_password, "secret");
        type(change, R.id.field_new_password, "better");
        type(change, R.id.field_confirm_password, "bettor");
        menu(change, R.id.action_done);
        // A confirmation that differs from the new password is rejected with a toast, and the
        // screen stays open.
        assertEquals(app.getString(R.string.error_message_confirm_password_not_correct), toast());
        assertFalse(change.isFinishing());

        type(change, R.id.field_confirm_password, "better");
        type(change, R.id.field_old_password, "guess");
        menu(change, R.id.action_done);
        // user is the same object that signedIn put in backend.users, so these asserts read what
        // the backend holds: a wrong old password leaves it at secret.
        assertEquals("The old password is wrong", toast());
        assertEquals("secret", user.get("password").getAsString());

        type(change, R.id.field_old_password, "secret");
        menu(change, R.id.action_done);
        // Once both checks pass, the backend copy becomes better and the screen finishes.
        assertEquals(app.getString(R.string.password_changed), toast());
        assertEquals("better", user.get("password").getAsString());
        assertTrue(change.isFinishing());
    }
}
