/*
 * Runs the app tests in Robolectric against one LocalBackend, started in a static block, with
 * ApiRoot pointed at it. Before each test, setup makes AndroidAnnotations background work run
 * inline, grants location, installs a contacts provider and clears any Facebook sign-in. The
 * helpers start activities, follow started intents, tap, type, send location readings and seed
 * signed-in accounts. The start, tap, menu and location helpers idle the main looper when they
 * finish, so the next assert sees the finished effects.
 */
package com.fennonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import backend.LocalBackend;

import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rest.ApiRoot;
import com.google.gson.JsonObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Runs the app in Robolectric against the backend stand-in: background methods run in place, and
 * each step ends with the main looper idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * It is static, so one backend serves every test of the subclasses; tests also reach its maps
     * directly to seed and check data.
     */
    protected static LocalBackend backend;

    static {
        try {
            backend = LocalBackend.start(0);
        } catch (java.io.IOException e) {
            // A static initializer cannot throw a checked exception, so a failed start is wrapped.
            throw new IllegalStateException(e);
        }
        // The tests rely on the app taking its request root from this property.
        System.setProperty(ApiRoot.PROPERTY, backend.root());
    }

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Background methods run on the calling thread, so their requests have finished by the
        // time a tap or menu helper returns.
        BackgroundExecutor.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Any uncaught exception is rethrown as an AssertionError naming a background failure.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("background method failed", e);
        });
        // Screens that need a location find the permissions granted and the GPS and network
        // providers switched on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Contact queries that the app makes through ContactsContract resolve to the Contacts
        // provider below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Clears any Facebook user that a previous test signed in, so each test starts with no
        // session.
        com.facebook.Session.signInAs(null);
        com.facebook.Session.setActiveSession(null);
    }

    /** The device's contacts: e-mail addresses and mobile numbers, queried with SQL as Android does. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
            // starts from just these rows.
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"emails", "phones"}) {
                // Both tables share the columns the invite queries use: data1 holds the address or
                // number and data2 its type, with 2 marking mobile numbers as in ContactsContract.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, lookup TEXT, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER)");
            }
            String[][] people = {{"Dana Lee", "dana@mail.example", "5550101"}, {"Omar Ruiz", "omar@mail.example", "5550102"}, {"Kim Park", "kim@mail.example", "5550103"}};
            for (int i = 0; i < people.length; i++) {
                // Row i gets _id and contact_id i + 1 and lookup key k + i, so Dana is contact 1,
                // Omar is 2 and Kim is 3.
                db.execSQL("INSERT INTO emails VALUES (?, ?, ?, ?, ?, 1)", new Object[] {i + 1, "k" + i, i + 1, people[i][0], people[i][1]});
                db.execSQL("INSERT INTO phones VALUES (?, ?, ?, ?, ?, 2)", new Object[] {i + 1, "k" + i, i + 1, people[i][0], people[i][2]});
            }
            // A home number, which the invite screen never lists.
            db.execSQL("INSERT INTO phones VALUES (4, 'k2', 3, 'Kim Park', '5550102', 1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table is the URI's last path segment: emails for Email.CONTENT_URI and phones
            // for Phone.CONTENT_URI. Selection and arguments pass through as SQL, so the app's
            // filters run as written.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until a worker thread (a loader's, an AsyncTask's) has answered. */
    protected static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, 10 ms apart, for about five seconds in all; on timeout it returns
        // quietly and the assert that follows fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent it returns, so two follow calls check two
        // separate starts. The intent is passed on, so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return start(expected, intent);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * There is no idle here: setText runs text watchers at once, and the next tap or menu call
     * idles anyway.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A minute between fixes, stamped as the device does, so that no listener's interval drops one.
        ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** A new account of the backend, signed in on the device as the login screen does. */
    protected JsonObject signedIn(long points) {
        String id = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", "u" + id.substring(0, 8));
        user.addProperty("password", "secret");
        user.addProperty("name", "Ann Driver");
        user.addProperty("email", id.substring(0, 8) + "@mail.example");
        user.addProperty("location", "New York");
        user.addProperty("points_balance", points);
        // The user object itself goes into backend.users, so tests read backend changes through
        // the returned object.
        backend.users.put(id, user);
        String token = "t" + id;
        backend.sessions.put(token, id);
        // The stored token alone is what UtilBean.isLoggedIn checks; the person id and username
        // are stored as the login screen stores them.
        new FennonorPreferences_(app).edit().token().put(token).personId().put(id)
                .username().put(user.get("username").getAsString()).apply();
        return user;
    }
}
