/*
 * Runs as a JUnit method under Robolectric only to boot the app through App.start, then prints the
 * simple class name of the activity it lands on followed by every text that Ui.texts collects from
 * that activity's view tree.
 */
package com.zenrevex.hotellocator.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in server, launches the app's launcher activity under Robolectric
 * and prints what the login screen shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity login = App.start();
        System.out.println("== " + login.getClass().getSimpleName() + " ==");
        for (String text : Ui.texts(login.getWindow().getDecorView())) System.out.println(text);
    }
}
