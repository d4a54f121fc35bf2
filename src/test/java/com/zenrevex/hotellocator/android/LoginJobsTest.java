/*
 * Drives the login screen and the main screen it opens. The checks cover the member and traveler
 * forms, the tabs each kind of login gets, logout from Settings and from Support, the
 * invalid-credentials and server-error dialogs, remember-me refilling, the assistance and join
 * links, and Back. Each test starts from App.start or one of App's login helpers and acts through
 * Ui taps and typing. It then reads the result from the views, Globals, the shared authentication
 * service, the latest alert dialog, or App.nextStarted, the next intent the activity launched. The
 * fragment in the main container is found with ReservationJobsTest.top.
 */
package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.fragment.ListSearchFragment;
import com.zenrevex.hotellocator.android.fragment.SettingsFragment;
import com.zenrevex.hotellocator.android.fragment.SupportFragment;
import com.zenrevex.hotellocator.android.login.LoginActivity;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 4 (and the login screen of issue 3): login, remember me, links, the main screen's tabs, logout, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Searches from the window's decor view, so lookups reach every view the activity's window
     * holds, not only its content view.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The id must name an EditText in the window; a missing view throws NullPointerException and a
     * view of another class throws ClassCastException, either of which fails the test.
     */
    private static String text(Activity a, int id) {
        return ((EditText) root(a).findViewById(id)).getText().toString();
    }

    /** The bottom navigation's visible tabs, by title. */
    static List<String> tabs() {
        // Reads the static navigation field, so it describes whichever main screen last set that
        // field; hidden items are skipped, so the list is the tabs this login can use in menu
        // order.
        List<String> out = new ArrayList<>();
        Menu m = BottomNavigationActivity.navigation.getMenu();
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) out.add(m.getItem(i).getTitle().toString());
        return out;
    }

    /**
     * The member form is shown first, and the traveler form's last-name field is not in the
     * hierarchy at all, so findViewById gives null rather than a hidden view; the traveler radio
     * button swaps the two forms completely.
     */
    @Test
    public void startShowsMemberFormAndSwitchesToTravelerForm() throws Exception {
        Activity login = App.start();
        assertTrue(Ui.texts(root(login)).contains("User name"));
        assertNotNull(root(login).findViewById(R.id.memberLogInUserName));
        assertNull(root(login).findViewById(R.id.travelerLogInLastName));
        Ui.tap(root(login), R.id.rb_login_traveler);
        assertNotNull(root(login).findViewById(R.id.travelerLogInLastName));
        assertNull(root(login).findViewById(R.id.memberLogInUserName));
    }

    @Test
    public void memberLoginOpensMainScreenWithAllTabsAndSearch() throws Exception {
        // A member login passes the user name and isAccount true to the main screen, loads the
        // account into Globals, authenticates the shared service, and opens on the search fragment
        // with all five tabs.
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        assertEquals("jsmith", main.getIntent().getStringExtra("USERNAME"));
        assertTrue(main.getIntent().getBooleanExtra("isAccount", false));
        assertEquals("25100", Globals.getAccount().getIdentity());
        assertTrue(ServiceFactory.getAuthenticationSvcSharedInstance().isAuthenticated());
        assertEquals(List.of("Search", "Favorites", "Reservations", "Settings", "Support"), tabs());
        assertTrue(ReservationJobsTest.top(main) instanceof ListSearchFragment);
    }

    @Test
    public void travelerLoginOpensMainScreen() throws Exception {
        // A traveler's USERNAME extra is the first initial and last name joined by a space, "J"
        // and "Doe" giving "J Doe"; isAccount is false and there is no Favorites tab.
        BottomNavigationActivity main = App.loginTraveler("J", "Doe", "AB1234");
        assertEquals("J Doe", main.getIntent().getStringExtra("USERNAME"));
        assertFalse(main.getIntent().getBooleanExtra("isAccount", true));
        assertEquals(List.of("Search", "Reservations", "Settings", "Support"), tabs());
        assertTrue(ReservationJobsTest.top(main) instanceof ListSearchFragment);
    }

    @Test
    public void travelerWithTermedCardSeesSupportAloneAndLogsOutThere() throws Exception {
        // For this traveler only Support is visible and it is the first fragment shown; its logout
        // button clears the account, starts LoginActivity and finishes the main screen.
        BottomNavigationActivity main = App.loginTraveler("M", "Garcia", "CH7788");
        assertEquals(List.of("Support"), tabs());
        assertTrue(ReservationJobsTest.top(main) instanceof SupportFragment);
        Ui.tap(root(main), R.id.btn_support_logout);
        assertNull(Globals.getAccount());
        assertEquals(LoginActivity.class.getName(), App.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        // The tap on the Settings tab replaces the fragment asynchronously, so the wait lets the
        // logout button of the settings view be found by the next tap.
        Ui.tap(root(main), R.id.menu_settings);
        Ui.waitFor(() -> ReservationJobsTest.top(main) instanceof SettingsFragment);
        Ui.tap(root(main), R.id.btn_logout);
        assertNull(Globals.getAccount());
        // Logout leaves the session token as an empty string.
        assertEquals("", ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
        assertEquals(LoginActivity.class.getName(), App.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void wrongCredentialsShowInvalidDialog() throws Exception {
        Activity login = App.start();
        // The same login activity takes a bad member password and, after the first dialog is
        // dismissed, a bad traveler identity; both end in the Error dialog and neither launches an
        // intent.
        App.member(login, "jsmith", "wrong");
        AlertDialog d = Ui.alert();
        assertEquals(shadowOf(d).getMessage().toString(), "Error", shadowOf(d).getTitle().toString());
        assertEquals("Credentials are not valid!", shadowOf(d).getMessage().toString());
        d.dismiss();
        App.traveler(login, "J", "Doe", "ZZ0000");
        d = Ui.alert();
        assertEquals("Error", shadowOf(d).getTitle().toString());
        assertEquals("Credentials are not valid!", shadowOf(d).getMessage().toString());
        assertNull(App.nextStarted(login));
    }

    @Test
    public void serverErrorShowsItsTexts() throws Exception {
        Activity login = App.start();
        // This login is expected to be refused by the server, and the dialog then carries the
        // title and message from that reply instead of the fixed invalid-credentials texts.
        App.member(login, "kwhite", "Switch77");
        AlertDialog d = Ui.alert();
        assertEquals("Stand-in server error", shadowOf(d).getTitle().toString());
        assertEquals("This login is locked. Please call support to unlock it.", shadowOf(d).getMessage().toString());
        assertNull(App.nextStarted(login));
    }

    @Test
    public void emptyFieldShowsNoticeAndSendsNothing() throws Exception {
        Activity login = App.start();
        // An empty field gives the invalid-credentials message with an empty title, which tells
        // this local check apart from a refused login's Error title.
        App.member(login, "jsmith", "");
        AlertDialog d = Ui.alert();
        assertEquals("Credentials are not valid!", shadowOf(d).getMessage().toString());
        assertEquals("", shadowOf(d).getTitle().toString());
        d.dismiss();
        App.traveler(login, "J", "", "AB1234");
        d = Ui.alert();
        assertEquals("", shadowOf(d).getTitle().toString());
        // Nothing was sent: no reply replaces the notice, no screen opens.
        Thread.sleep(500);
        Ui.waitFor(() -> true);
        // Identity comparison with the latest dialog shows that no later dialog appeared during
        // the pause, and isShowing shows the notice is still up.
        assertTrue(d == ShadowAlertDialog.getLatestAlertDialog() && d.isShowing());
        assertNull(App.nextStarted(login));
    }

    @Test
    public void rememberMeRefillsBothFormsOnNextStart() throws Exception {
        // Each round logs in, moves on to the main screen, then calls App.start again, so the new
        // login screen shows only what was stored.
        Activity login = App.start();
        ((Switch) root(login).findViewById(R.id.sb_acct_logInRememberMe)).setChecked(true);
        App.member(login, "jsmith", "Rail2026!");
        App.mainScreen(login);
        login = App.start();
        // With remember me on, both the user name and the password come back exactly as typed.
        assertEquals("jsmith", text(login, R.id.memberLogInUserName));
        assertEquals("Rail2026!", text(login, R.id.memberLogInPassword));
        // Switched off: the next start leaves the form empty.
        ((Switch) root(login).findViewById(R.id.sb_acct_logInRememberMe)).setChecked(false);
        App.member(login, "jsmith", "Rail2026!");
        App.mainScreen(login);
        login = App.start();
        assertEquals("", text(login, R.id.memberLogInUserName));
        assertEquals("", text(login, R.id.memberLogInPassword));

        Ui.tap(root(login), R.id.rb_login_traveler);
        ((Switch) root(login).findViewById(R.id.sb_trav_logInRememberMe)).setChecked(true);
        App.traveler(login, "J", "Doe", "AB1234");
        App.mainScreen(login);
        // The traveler form has its own remember-me switch; the traveler fields being found at all
        // shows that this start opens on the traveler form, with initial, last name and identity
        // refilled.
        login = App.start();
        assertEquals("J", text(login, R.id.travelerLogInFirstInitial));
        assertEquals("Doe", text(login, R.id.travelerLogInLastName));
        assertEquals("AB1234", text(login, R.id.travelerLogInIdentity));
    }

    @Test
    public void forgotLoginAndJoinNowOpenTheirPages() throws Exception {
        Activity login = App.start();
        List<String> urls = new ArrayList<>();
        // Both links are tapped on the member form, then on the traveler form; each tap must start
        // an ACTION_VIEW intent, and its data string is collected in tap order.
        for (int form = 0; form < 2; form++) {
            if (form == 1) Ui.tap(root(login), R.id.rb_login_traveler);
            for (int id : new int[]{R.id.tv_forgot_login, R.id.tv_new_member}) {
                Ui.tap(root(login), id);
                Intent i = App.nextStarted(login);
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                urls.add(i.getDataString());
            }
        }
        // The four entries are member forgot, member join, traveler forgot, traveler join: the
        // forgot-login page differs between the forms, while the join page is the same on both.
        assertEquals(List.of("https://account.hotelfinder.example/access/USERloginassistance.cfm",
                "https://www.hotelfinder.example/join-now.html?keycode=mobile",
                "https://account.hotelfinder.example/access/USERassistance.cfm",
                "https://www.hotelfinder.example/join-now.html?keycode=mobile"), urls);
    }

    @Test
    public void backOnLoginEndsTheApp() throws Exception {
        Activity login = App.start();
        // Back on the login screen finishes the activity rather than returning to an earlier
        // screen.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
