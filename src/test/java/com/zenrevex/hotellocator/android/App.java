/*
 * Collects the helpers the UI tests share to start the app, log in, switch tabs, set a location,
 * call the server and follow the activities one screen starts. Robolectric builds each next
 * activity from the intent the previous one recorded, so a test walks through the screens in the
 * order a user would. Each helper returns the activity the next step acts on.
 */
package com.zenrevex.hotellocator.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.login.LoginActivity;

import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Drives the app from its start as a user would: the login screen, then the main screen. */
public final class App {
    private App() {
    }

    /** The app's start: the launcher activity, with the stand-in server running. */
    public static Activity start() throws Exception {
        ServerLauncher.ensureRunning();
        // setup() takes the login screen through create, start and resume before any form is
        // filled.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.waitFor(() -> true);
        return login;
    }

    /** Fills the member form and taps Log In. */
    public static void member(Activity login, String userName, String password) {
        Ui.type(login.getWindow().getDecorView(), R.id.memberLogInUserName, userName);
        Ui.type(login.getWindow().getDecorView(), R.id.memberLogInPassword, password);
        Ui.tap(login.getWindow().getDecorView(), R.id.logInLogInButton);
    }

    /** Switches to the traveler form, fills it and taps Log In. */
    public static void traveler(Activity login, String firstInitial, String lastName, String id) {
        Ui.tap(login.getWindow().getDecorView(), R.id.rb_login_traveler);
        Ui.type(login.getWindow().getDecorView(), R.id.travelerLogInFirstInitial, firstInitial);
        Ui.type(login.getWindow().getDecorView(), R.id.travelerLogInLastName, lastName);
        Ui.type(login.getWindow().getDecorView(), R.id.travelerLogInIdentity, id);
        Ui.tap(login.getWindow().getDecorView(), R.id.logInLogInButton);
    }

    /** Logs in on the member form and opens the main screen that the login starts. */
    public static BottomNavigationActivity loginMember(String userName, String password) throws Exception {
        Activity login = start();
        member(login, userName, password);
        return mainScreen(login);
    }

    /** Logs in on the traveler form and opens the main screen that the login starts. */
    public static BottomNavigationActivity loginTraveler(String firstInitial, String lastName, String id) throws Exception {
        Activity login = start();
        traveler(login, firstInitial, lastName, id);
        return mainScreen(login);
    }

    /** Selects a tab of the main screen's bottom navigation. */
    public static void tab(int id) {
        // Goes through the static navigation field, so a main screen must already have been
        // created.
        BottomNavigationActivity.navigation.setSelectedItemId(id);
        Ui.waitFor(() -> true);
    }

    /** The device's last known GPS fix, as the context's location service gives it. */
    public static void locate(Context c, double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        // Sets the fix on the shadow of the context's location manager, stamped with the current
        // time, so code that asks that manager for the last GPS location gets these coordinates.
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The body of a page or reply the app would load from the URL. */
    public static String get(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails, and the body is decoded as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Calls the stand-in server as the logged-in user (a change made elsewhere, or a clean-up); path and query start with the service. */
    public static String server(String pathAndQuery) throws Exception {
        // Reads the session token from the app's authentication service, so this works only after
        // a login. pathAndQuery must already hold a '?', because the token is appended with '&':
        // "reservations?airandcar=true" gains "&session_token=" followed by the encoded token.
        String token = URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken(), StandardCharsets.UTF_8);
        return get("http://api.travel-app.example/app_xml2/" + pathAndQuery + "&session_token=" + token);
    }

    /** Waits for the login's reply, then opens the activity it started. */
    public static BottomNavigationActivity mainScreen(Activity login) {
        return next(login, BottomNavigationActivity.class);
    }

    /** The next intent the activity started (others skipped) whose action or class matches, once it comes. */
    public static Intent started(Activity from, String actionOrClass) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        Ui.waitFor(() -> {
            Intent i;
            // Each intent taken here is consumed, so non-matching ones are skipped for good. Since
            // && binds tighter than ||, a match is either an equal action or a component whose
            // class name is equal.
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null)
                if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(actionOrClass)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen the activity started, past any permission request (their timing varies), or null. */
    public static Intent nextStarted(Activity from) {
        Intent i;
        // Permission requests are drained and dropped; null means no other screen was started.
        do i = shadowOf(from).getNextStartedActivity();
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        return i;
    }

    /** Follows the activity that the given one started: builds and shows it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The recorded intent becomes the new activity's intent, so its extras reach the screen as
        // they would in the app.
        T a = Robolectric.buildActivity(cls, started(from, cls.getName())).setup().get();
        Ui.waitFor(() -> true);
        return a;
    }
}
