/*
 * Drives the Support tab of a logged-in BottomNavigationActivity under Robolectric and checks what
 * the app does with each account: the dial and mail intents it starts, which card-decline message
 * or hotel chooser appears, and the walk-in request outcome. The static helpers support, declining
 * and hotelsNear form the navigation path the tests share. Each helper waits with Ui.waitFor until
 * the target fragment is resumed, so the test reads that fragment's views only after they exist.
 */
package com.zenrevex.hotellocator.android;

import static com.zenrevex.hotellocator.android.ReservationJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.fragment.CardDeclineFragment;
import com.zenrevex.hotellocator.android.fragment.HotelWalkinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.List;

/** Issue 8: Support (call, e-mail), card declining, choosing a hotel and the walk-in request, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SupportWalkInJobsTest {

    static BottomNavigationActivity support(BottomNavigationActivity main) {
        // Selects the tab only when it is not already selected, so calling support again on the
        // same activity, as after backing out of card declining, just waits for the resumed
        // Support fragment.
        if (BottomNavigationActivity.navigation.getSelectedItemId() != R.id.menu_support) {
            BottomNavigationActivity.navigation.setSelectedItemId(R.id.menu_support);
        }
        Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Support") != null
                && main.getSupportFragmentManager().findFragmentByTag("Support").isResumed());
        return main;
    }

    /** Taps Support's card declining row and waits for the screen it leads to. */
    static Fragment declining(BottomNavigationActivity main, Class<? extends Fragment> shown) {
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_checkinsupport_card_declining);
        // The screen that replaces Support depends on the account, so the caller names the
        // expected fragment class and the wait lasts until the top fragment is an instance of it
        // and resumed.
        Ui.waitFor(() -> shown.isInstance(top(main)) && top(main).isResumed());
        return top(main);
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView and NullPointerException when no
        // view has it, either of which fails the calling test at that point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void callAndEmailTheSupportTeam() throws Exception {
        // CALL_PHONE is granted before login because the number tap below is expected to start
        // ACTION_CALL, the direct-dial action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        BottomNavigationActivity main = support(App.loginMember("jsmith", "Rail2026!"));
        View v = main.getWindow().getDecorView();
        assertEquals("1.800.555.0123", text(v, R.id.tv_support_no_value));
        // For this member login the card declining row is GONE, unlike the traveler logins in the
        // other tests.
        assertEquals(View.GONE, v.findViewById(R.id.tv_checkinsupport_card_declining).getVisibility());
        Ui.tap(v, R.id.tv_support_no_value);
        // Each tap is read back with App.nextStarted right after it, so every intent is paired
        // with the tap that fired it.
        Intent call = App.nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1.800.555.0123", call.getDataString());
        Ui.tap(v, R.id.tv_checkinsupport_help_hotline);
        assertEquals("tel:1.800.555.0100", App.nextStarted(main).getDataString());

        Ui.tap(v, R.id.tv_support_email_value);
        // The e-mail tap yields a chooser; the mail intent it wraps is taken from EXTRA_INTENT,
        // and its type, first recipient and subject are checked.
        Intent chooser = App.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Mobile Support Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void cardDecliningShowsTheCaseTheAccountAndCardStatusGive() throws Exception {
        // Three traveler logins, each expected to show a different message string on the same
        // CardDeclineFragment, so the text must be picked from the account and card status rather
        // than fixed in the layout.
        BottomNavigationActivity termed = support(App.loginTraveler("M", "Garcia", "CH7788"));
        Fragment f = declining(termed, CardDeclineFragment.class);
        assertEquals(termed.getString(R.string.card_decline_termed), text(f.getView(), R.id.tv_card_decline_message));
        assertEquals("1.800.555.0100", text(f.getView(), R.id.tv_card_decline_phone));

        BottomNavigationActivity funds = support(App.loginTraveler("K", "Lee", "FD5500"));
        f = declining(funds, CardDeclineFragment.class);
        assertEquals(funds.getString(R.string.card_decline_funds), text(f.getView(), R.id.tv_card_decline_message));
        // Tapping toolbar back and then calling support checks that leaving the decline screen
        // resumes Support.
        Ui.tap(funds.getWindow().getDecorView(), R.id.tv_toolbar_back);
        support(funds);

        BottomNavigationActivity noWalkIn = support(App.loginTraveler("R", "Patel", "NW3300"));
        f = declining(noWalkIn, CardDeclineFragment.class);
        assertEquals(noWalkIn.getString(R.string.card_decline_no_walkin), text(f.getView(), R.id.tv_card_decline_message));
    }

    @Test
    public void walkInRequestForTodaysConfirmedStay() throws Exception {
        BottomNavigationActivity main = support(App.loginTraveler("J", "Doe", "AB1234"));
        // For this traveler the declining row leads to ChooseHotelFragment instead of
        // CardDeclineFragment.
        Fragment choose = declining(main, com.zenrevex.hotellocator.android.fragment.ChooseHotelFragment.class);
        RecyclerView stays = choose.getView().findViewById(R.id.recyclerview_confirmed_reservations);
        // The list fills asynchronously, so the wait needs an adapter, a laid-out decor view and
        // at least one child before any row is read.
        Ui.waitFor(() -> stays.getAdapter() != null && Ui.layout(main.getWindow().getDecorView()) != null && stays.getChildCount() > 0);
        // No location permission is granted here, so the nearby section shows the denial text
        // while the confirmed stays still load.
        assertEquals("Denied location permission by user.", text(choose.getView(), R.id.tv_no_hotels_near));
        List<String> stay = Ui.texts(stays.getChildAt(0));
        assertTrue(stay.toString(), stay.contains("Midway Rail Lodge") && stay.contains("CONFIRMED"));
        // Clicking the first confirmed stay opens HotelWalkinFragment, whose card label puts the
        // company and the traveler's name on two lines.
        stays.getChildAt(0).performClick();
        Ui.waitFor(() -> top(main) instanceof HotelWalkinFragment && top(main).isResumed());
        View walkIn = top(main).getView();
        assertEquals("Midway Rail Lodge", text(walkIn, R.id.tv_hw_hotel_name));
        assertEquals("Prairie Line Crews\nJohn Doe", text(walkIn, R.id.tv_hw_hotel_name_card));
        Ui.tap(walkIn, R.id.btn_hw_send_card);
        // Ui.msg gives the message shown after sending; here the server accepts the walk-in.
        assertEquals("Your walk-in request has been sent to the hotel and is available on their CLC web portal.", Ui.msg());
    }

    @Test
    public void leavingChooseHotelWhileItWaitsForALocationFix() throws Exception {
        // Location permission is granted but no location is set, so the chooser shows a
        // ProgressDialog while it waits for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BottomNavigationActivity main = support(App.loginTraveler("T", "Brown", "GN4400"));
        declining(main, com.zenrevex.hotellocator.android.fragment.ChooseHotelFragment.class);
        // no fix yet: the screen gives the GPS two seconds; the user goes back meanwhile
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
                && main.getString(R.string.request_location).equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_toolbar_back);
        // Advancing the main looper two seconds runs whatever the screen scheduled for the end of
        // its wait after the user has left; Support must still be on top afterwards, so the late
        // callback pushed no other screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(main) instanceof com.zenrevex.hotellocator.android.fragment.SupportFragment);
    }

    /** With the location at (lat, lon): Support, card declining, then the hotels near the user. */
    static RecyclerView hotelsNear(BottomNavigationActivity main, double lat, double lon) {
        // The location is set before the navigation so the chooser's lookup can see it; hotelsNear
        // grants no permission itself, and the callers in this file grant ACCESS_FINE_LOCATION
        // first.
        App.locate(main, lat, lon);
        Fragment choose = declining(support(main), com.zenrevex.hotellocator.android.fragment.ChooseHotelFragment.class);
        RecyclerView near = choose.getView().findViewById(R.id.recyclerview_hotels_near);
        // Same readiness wait as for the confirmed stays, applied to the nearby list.
        Ui.waitFor(() -> near.getAdapter() != null && Ui.layout(main.getWindow().getDecorView()) != null && near.getChildCount() > 0);
        return near;
    }

    @Test
    public void genWalkInAccountChoosesAHotelDirectlyAndTheServerRefusesADeclinedCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BottomNavigationActivity main = App.loginTraveler("T", "Brown", "GN4400");
        // These coordinates put the hotel asserted below in the first nearby row; this account
        // goes straight to the chooser, but the server refuses the walk-in, so the error message
        // shows.
        RecyclerView near = hotelsNear(main, 39.7392, -104.9903);
        assertTrue(Ui.texts(near.getChildAt(0)).contains("Front Range Suites"));
        near.getChildAt(0).performClick();
        Ui.waitFor(() -> top(main) instanceof HotelWalkinFragment && top(main).isResumed());
        View walkIn = top(main).getView();
        assertEquals("Front Range Suites", text(walkIn, R.id.tv_hw_hotel_name));
        Ui.tap(walkIn, R.id.btn_hw_send_card);
        assertEquals("We could not authorize a walk-in for your stay. Please call our support", Ui.msg());
    }
}
