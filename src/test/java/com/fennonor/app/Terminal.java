/*
 * Drives the app from standard input inside Robolectric, keeping a stack of activity controllers
 * whose top is the current screen. Each command line is parsed and acted on, then settle idles the
 * main looper in rounds. In each round it opens activities the app started, runs its started
 * services and pops finished screens, and print then dumps the visible views, the front dialog,
 * any new toast and any new notifications. The fields lastToast and notified keep print from
 * repeating output. lastOutside remembers the last intent that left the app, so the answer command
 * can reply to it.
 */
package com.fennonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's start in the terminal: the manifest's Application, then its launcher activity, with
 * the backend stand-in running. Prints the screen and reads commands (see README).
 */
public class Terminal extends AppTest {

    /**
     * Runs this class through JUnit so that run gets the same setup as the other tests; the exit
     * code is 0 only when that run passed.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(Terminal.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Top is the current screen. open pushes and settle pops, and settle always keeps at least one
     * screen.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
    /**
     * Compared by identity, so each toast is printed once even though ShadowToast keeps returning
     * the latest one.
     */
    private Toast lastToast;
    /**
     * Set by settle when the app starts an activity outside its own package; read by the answer
     * command.
     */
    private Intent lastOutside;
    /**
     * Grows with each notification object printed, so later prints skip it.
     */
    private final Set<Notification> notified = new HashSet<Notification>();

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity answering MAIN/LAUNCHER within the app's package. get(0) throws if
        // the manifest declares none.
        ResolveInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        open(new Intent(launcher).setClassName(app, main.activityInfo.name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        print();
        // Split into at most three words so the third keeps its inner spaces: "type sharedTxt
        // Filling up at Harbor Fuel" gives ["type", "sharedTxt", "Filling up at Harbor Fuel"].
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                command(line.trim().split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // The covered screen is paused and stopped first, as when a new activity comes to the
        // front. The new one goes through setup, so it reaches the resumed state.
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity current() {
        return screens.peek().get();
    }

    private View find(String name) {
        // Names are looked up in the app's package first, then among android ids, so "list" finds
        // android.R.id.list on a list screen.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        // An open dialog of the current screen is searched before the screen, so a dialog view
        // wins over a screen view with the same id.
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        view = view != null ? view : current().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return view;
    }

    /** The newest shown dialog of the current screen, or null: a closed screen's dialog is not in front. */
    private Dialog dialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            Context owner = dialog.getContext();
            // A dialog's context may wrap its activity in one or more ContextWrappers, so base
            // contexts are followed until the current activity or a non-wrapper is reached.
            while (owner instanceof ContextWrapper && owner != current()) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == current()) {
                return dialog;
            }
        }
        return null;
    }

    /** The map of the current screen's map fragment, or null on a screen without one. */
    private GoogleMap map() {
        Fragment fragment = current() instanceof FragmentActivity
                ? ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.map) : null;
        return fragment instanceof SupportMapFragment ? ((SupportMapFragment) fragment).getMap() : null;
    }

    private void command(String[] words) throws ClassNotFoundException {
        // Words 1 and 2 are joined with one space. "search Times Square" gives rest "Times
        // Square", and "search Harbor" gives "Harbor".
        String rest = words.length > 2 ? words[1] + " " + words[2] : words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                find(words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "row":
                // On a screen with a map, "row map n" clicks marker n and then its info window. On
                // any other screen, words[1] must name an AdapterView.
                GoogleMap map = words[1].equals("map") ? map() : null;
                if (map != null) {
                    Marker marker = map.getMarkers().get(Integer.parseInt(words[2]));
                    map.clickMarker(marker);
                    map.clickInfoWindow(marker);
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) find(words[1]);
                int n = Integer.parseInt(words[2]);
                // Only visible rows have child views, so the child index is offset by the first
                // visible position: with position 3 first on screen, row 5 is child 2. A row off
                // screen gets a fresh view from the adapter instead.
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                row = row != null ? row : list.getAdapter().getView(n, null, list);
                list.performItemClick(row, n, list.getAdapter().getItemId(n));
                break;
            case "pick":
                // Clicks item n of the newest alert dialog, whichever screen it belongs to.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(words[1]));
                break;
            case "search":
                MenuItemImpl item = searchItem(current().getWindow().getDecorView());
                // The search field is reached by expanding its action view before the query is set
                // and submitted.
                item.expandActionView();
                ((SearchView) item.getActionView()).setQuery(rest, true);
                break;
            case "answer":
                // Answers the request held in lastOutside with RESULT_OK, the file as a Uri and
                // the decoded bitmap under "data".
                File image = new File(rest);
                shadowOf(current()).receiveResult(lastOutside, Activity.RESULT_OK, new Intent()
                        .setData(Uri.fromFile(image)).putExtra("data", BitmapFactory.decodeFile(image.getPath())));
                break;
            case "facebook":
                String handle = rest.toLowerCase().replaceAll("\\W", "");
                Map<String, Object> user = new HashMap<String, Object>();
                user.put("id", "fb-" + handle);
                user.put("name", rest);
                user.put("username", handle);
                user.put("email", handle + "@mail.example");
                Session.signInAs(new GraphUser(user));
                break;
            case "menu":
                shadowOf(current()).clickMenuItem(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                break;
            case "open":
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE);
                ActivityInfo target = app.getPackageManager().resolveActivity(link.setPackage(app.getPackageName()), 0).activityInfo;
                link.setClassName(app, target.name);
                // A singleTop activity that is already current gets the link through newIntent, as
                // Android would deliver it. Any other target is opened as a new screen.
                if (target.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && current().getClass().getName().equals(target.name)) {
                    screens.peek().newIntent(link);
                } else {
                    open(link);
                }
                break;
            case "back":
                current().onBackPressed();
                break;
            case "location":
                location(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                break;
            default:
                System.out.println("? tap <id> | type <id> <text> | row <list id> <n> | menu <id> | back | location <lat> <lng>"
                        + " | search <text> | pick <n> | answer <image file> | facebook <name> | open <url> | quit");
        }
    }

    /** Lets posted work and worker threads finish, and follows the screens that were started. */
    private void settle() throws Exception {
        // Thirty rounds of a 10 ms sleep and an idle give worker threads at least 300 ms in total.
        // Each round takes at most one started activity and one started service, so a chain of
        // screens is followed one step per round.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
            // Only intents naming a component in the app's package become screens. Any other
            // started intent is printed and kept for answer.
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("-> outside the app: " + next);
                lastOutside = next;
            }
            // Services are run at once, in the same round.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                run(service);
            }
            // A finishing screen is destroyed and the one below is brought back through restart,
            // start and resume. The last screen is never popped, so print can still show it,
            // marked closed.
            while (current().isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                screens.peek().restart().start().resume();
            }
        }
    }

    /** Runs one of the app's started services (all of them are IntentServices), as the system would. */
    @SuppressWarnings("unchecked")
    private void run(Intent service) throws ClassNotFoundException {
        // The full lifecycle of one intent: create, handle the intent, destroy.
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
        Robolectric.buildIntentService(type, service).create().handleIntent().destroy();
    }

    /** The action bar's item that holds the screen's search field. */
    private static MenuItemImpl searchItem(View view) {
        // Depth-first over the view tree; the first menu item whose action view is a SearchView
        // wins. A null result makes the search command fail, and run prints that failure.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getActionView() instanceof SearchView) {
            return ((ActionMenuItemView) view).getItemData();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MenuItemImpl found = searchItem(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print() {
        // Generated class names lose their underscore, so GasStationListActivity_ prints as
        // GasStationListActivity.
        System.out.println("== " + current().getClass().getSimpleName().replace("_", "")
                + (current().isFinishing() ? " (closed)" : ""));
        print(current().getWindow().getDecorView().findViewById(android.R.id.content), "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notified.add(notification)) {
                System.out.println("-- notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private void print(View view, String indent) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : null;
        // A TextView is printed if it has an id name or some text. Switches and check boxes add
        // [on] or [off], and disabled views add [disabled].
        if (view instanceof TextView && (name != null || ((TextView) view).length() > 0)) {
            TextView text = (TextView) view;
            System.out.println(indent + (name == null ? "" : name + " ") + "\"" + text.getText() + "\""
                    + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "")
                    + (view.isEnabled() ? "" : " [disabled]"));
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + name + " (" + list.getAdapter().getCount() + " rows)");
            // Rows are built from the adapter, not taken from the child views, so rows scrolled
            // off screen are listed too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getAdapter().getView(i, null, (ViewGroup) list), row);
                System.out.println(indent + "  " + i + ":" + row);
            }
        } else if (view.getId() == R.id.map && map() != null) {
            GoogleMap map = map();
            System.out.println(indent + "map (" + map.getMarkers().size() + " markers)");
            for (int i = 0; i < map.getMarkers().size(); i++) {
                // A marker's popup text is obtained by clicking the marker, so printing the map
                // clicks every marker in turn. Runs of whitespace are then collapsed to single
                // spaces.
                View window = map.clickMarker(map.getMarkers().get(i));
                StringBuilder popup = new StringBuilder();
                if (window != null) {
                    texts(window, popup);
                }
                System.out.println(indent + "  " + i + ":" + popup.toString().replaceAll("\\s+", " "));
            }
        } else if (view instanceof ViewGroup) {
            // A named, clickable container is printed as a heading. Its children follow at the
            // same indent, because indent never grows.
            if (name != null && view.isClickable()) {
                System.out.println(indent + name + ":");
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (name != null && view.isClickable()) {
            System.out.println(indent + name);
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty visible text is appended after a space, so a row with "Harbor Fuel" and
        // an address prints as "0: Harbor Fuel <address>".
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            row.append(" ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
