package com.zenrevex.hotellocator.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.login.LoginActivity;

import org.robolectric.Robolectric;

/** Drives the app from its start as a user would: the login screen, then the main screen. */
public final class App {
    private App() {
    }

    /** The app's start: the launcher activity, with the stand-in server running. */
    public static Activity start() throws Exception {
        ServerLauncher.ensureRunning();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.waitFor(() -> true);
        return login;
    }

    /** Logs in on the member form and opens the main screen that the login starts. */
    public static BottomNavigationActivity loginMember(String userName, String password) throws Exception {
        Activity login = start();
        Ui.type(login.getWindow().getDecorView(), R.id.memberLogInUserName, userName);
        Ui.type(login.getWindow().getDecorView(), R.id.memberLogInPassword, password);
        Ui.tap(login.getWindow().getDecorView(), R.id.logInLogInButton);
        return mainScreen(login);
    }

    /** Logs in on the traveler form and opens the main screen that the login starts. */
    public static BottomNavigationActivity loginTraveler(String firstInitial, String lastName, String id) throws Exception {
        Activity login = start();
        Ui.tap(login.getWindow().getDecorView(), R.id.rb_login_traveler);
        Ui.type(login.getWindow().getDecorView(), R.id.travelerLogInFirstInitial, firstInitial);
        Ui.type(login.getWindow().getDecorView(), R.id.travelerLogInLastName, lastName);
        Ui.type(login.getWindow().getDecorView(), R.id.travelerLogInIdentity, id);
        Ui.tap(login.getWindow().getDecorView(), R.id.logInLogInButton);
        return mainScreen(login);
    }

    /** Waits for the login's reply, then opens the activity it started. */
    public static BottomNavigationActivity mainScreen(Activity login) {
        Intent[] next = new Intent[1];
        Ui.waitFor(() -> {
            Intent started;
            while ((started = shadowOf(login).getNextStartedActivity()) != null) {
                if (started.getComponent() != null
                        && started.getComponent().getClassName().equals(BottomNavigationActivity.class.getName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class, next[0]).setup().get();
        Ui.waitFor(() -> true);
        return main;
    }
}
