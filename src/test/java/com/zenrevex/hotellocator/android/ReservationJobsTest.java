/*
 * Exercises the main screen's reservations tab: the list, a stay's details, cancelling, the
 * billing authorization card and resending a crew fax. The upper helpers act as a user would,
 * locating rows through the shared hotel service's reservation list and fragments in the main
 * container, and answering dialogs with their positive button. book and cancelElsewhere change the
 * server's state directly, as another device or the hotel would, and tests that book open that
 * stay in the app afterwards. The helpers are static and package-visible so other test classes
 * reuse them, as LoginJobsTest does with top.
 */
package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.TotalChargeSummaryWebview;
import com.zenrevex.hotellocator.android.fragment.BillingAuthorizationFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationInformationsFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationListFragment;
import com.zenrevex.hotellocator.android.fragment.SettingsFragment;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The reservations tab, a stay's details, cancel, billing card and crew fax, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReservationJobsTest {

    // ---- what a user sees and does ----

    /** The texts on screen, after a layout pass (the lists bind their rows then). */
    static List<String> screen(BottomNavigationActivity main) {
        return Ui.texts(Ui.layout(main.getWindow().getDecorView()));
    }

    static void assertShows(BottomNavigationActivity main, String... texts) {
        List<String> t = screen(main);
        // Each expected string must equal one whole text, so multi-line texts such as an address
        // are given with their line breaks.
        for (String s : texts) assertTrue(s + " in " + t, t.contains(s));
    }

    static Fragment top(BottomNavigationActivity main) {
        // findFragmentById gives the fragment now in fragment_container, so after a replace or a
        // back step it reports the screen being shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void tap(BottomNavigationActivity main, int id) {
        Ui.tap(main.getWindow().getDecorView(), id);
    }

    static BottomNavigationActivity tab(BottomNavigationActivity main) {
        // Returns the same activity so calls can chain, as in open(tab(main), id).
        tap(main, R.id.menu_reservations);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        return main;
    }

    static BottomNavigationActivity reservations(String user, String pass) throws Exception {
        return tab(App.loginMember(user, pass));
    }

    /** The list row of the reservation, scrolled into view. */
    static View row(BottomNavigationActivity main, String id) {
        // The index in the service's list is used as the adapter position; an id not in the list
        // runs past its end and throws IndexOutOfBoundsException.
        List<Reservation> list = ServiceFactory.getHotelSvcSharedInstance().getReservationList();
        int pos = 0;
        while (!list.get(pos).getId().equals(id)) pos++;
        RecyclerView rv = main.findViewById(R.id.recyclerview_reservation_list);
        // It scrolls, then lays out, because findViewHolderForAdapterPosition gives null for a row
        // that is not bound on screen.
        rv.scrollToPosition(pos);
        screen(main);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void open(BottomNavigationActivity main, String id) {
        row(main, id).performClick();
        Ui.waitFor(() -> true);
    }

    static String status(BottomNavigationActivity main, String id) {
        // The status is read from the row in the list, not from the details screen.
        return ((TextView) row(main, id).findViewById(R.id.tv_confirmed_reservation_status)).getText().toString();
    }

    static void back(BottomNavigationActivity main) {
        // Back here is the toolbar's back view, not the system Back key.
        tap(main, R.id.tv_toolbar_back);
    }

    /** The message of the dialog in front (other than the progress dialog), answered with its positive button. */
    static String answer() {
        // A one-element array lets the lambda keep the dialog it found, since a lambda cannot
        // assign a local variable.
        AlertDialog[] d = new AlertDialog[1];
        // A ProgressDialog is an AlertDialog too, so it is ruled out, as are dismissed dialogs;
        // the wait ends at the first showing message dialog.
        Ui.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        // String.valueOf turns a null message into the text "null" rather than throwing.
        String msg = String.valueOf(shadowOf(d[0]).getMessage());
        d[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
        return msg;
    }

    static void tapText(BottomNavigationActivity main, String text) {
        assertTrue("no link " + text, tapText(main.getWindow().getDecorView(), text));
    }

    static boolean tapText(View v, String text) {
        // Hidden subtrees are skipped whole, so a matching text inside a GONE or INVISIBLE parent
        // is never tapped.
        if (v.getVisibility() != View.VISIBLE) return false;
        // Only a TextView with exactly this text and a click listener counts; the search is
        // depth-first and stops at the first match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.hasOnClickListeners()) {
            v.performClick();
            Ui.waitFor(() -> true);
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static String in(int days) {
        // Month and day are zero-padded, giving 03/09 rather than 3/9, unlike the M/d/yyyy format
        // that book sends to the server.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** The date with its day name, as the stay details show it. */
    static String day(int days) {
        // Locale.US fixes the English short day name, so the expected text does not depend on the
        // machine's locale.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy EEE", Locale.US));
    }

    // ---- the server's state changed from elsewhere (another device, the hotel) ----

    /** Books a two-night single-room stay far ahead at the hotel; returns its reservation id. */
    static String book(int hotel) throws Exception {
        DateTimeFormatter mdy = DateTimeFormatter.ofPattern("M/d/yyyy");
        // nextInt(300) gives 0 to 299, so arrival is 200 to 499 days ahead; the stay is two nights
        // and a single room.
        LocalDate in = LocalDate.now().plusDays(200 + new Random().nextInt(300));
        // The reply is cut down to the text between the reservationID tags, with (?s) letting .*
        // span lines; if the tag is missing, replaceAll returns the whole reply unchanged.
        return App.server("reservations/create?hotel1=" + hotel + "&singles=1&doubles=0&date_in=" + in.format(mdy) + "&date_out=" + in.plusDays(2).format(mdy))
                .replaceAll("(?s).*<reservationID>(.*)</reservationID>.*", "$1");
    }

    static void cancelElsewhere(String id) throws Exception {
        // The cancel goes straight to the server, so a details screen already open still shows the
        // old state.
        App.server("reservations/update?reservation_id=" + id + "&action=cancel");
    }

    // ---- jobs ----

    @Test
    public void listsUpcomingReservations() throws Exception {
        // Flights, cars and other hotels appear in the list beside the main stay; each row's dates
        // are in the MM/dd/yyyy form from in().
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        assertShows(main, "Reservations", "Union Yard Hotel Denver", "1701 Wynkoop St\nDenver, CO 80202", in(3), in(6), "Prairie Air",
                "Summit Car Rental", "Union Station Suites");
        assertEquals("CONFIRMED", status(main, "60001"));
        assertEquals("PENDING", status(main, "60004"));
    }

    @Test
    public void noUpcomingReservations() throws Exception {
        // This member has no upcoming reservations, so opening the tab only brings a notice;
        // answering it lands on Settings, and the bottom bar's selection moves there too.
        BottomNavigationActivity main = App.loginMember("bjones", "Freight99");
        tap(main, R.id.menu_reservations);
        assertEquals("You have no upcoming reservations.", answer());
        // with its card expired, the user is sent back to Settings rather than to the search
        Ui.waitFor(() -> top(main) instanceof SettingsFragment);
        assertEquals(R.id.menu_settings, BottomNavigationActivity.navigation.getSelectedItemId());
    }

    @Test
    public void stayDetails() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        // The details screen is checked text by text: the confirmation number is HC plus the id,
        // dates carry day names, and the guest name per room is in capitals.
        open(main, "60001");
        assertShows(main, "Stay Details", "Union Yard Hotel Denver", "1701 Wynkoop St\nDenver, CO 80202", "(303) 555-0201",
                "CONFIRMED", "60001", "Hotel Confirmation No. HC60001", day(3), day(6), "3 NIGHT(S)", "$357.00", "$150.00",
                "Work Order:", "WO-7781", "Jane Smith", "jane.smith@acme-rail.example", "ROOM 1:", "JANE SMITH",
                "12/01/2026 - Late arrival, about 11 PM.\n\n", "Modification Policy", "Cancel Reservation");
        // Cancellation Policy is a tappable text; its dialog holds the policy and is answered to
        // close it.
        tapText(main, "Cancellation Policy");
        assertEquals("Cancel by 4 PM on the day of arrival to avoid a charge of one night.", answer());
        // The daily-rates link starts TotalChargeSummaryWebview with a url extra; that url carries
        // the id as RID, and the page fetched through App.get shows a nightly rate.
        tapText(main, "View Daily Stay Rates  >");
        Intent rates = App.nextStarted(main);
        assertEquals(TotalChargeSummaryWebview.class.getName(), rates.getComponent().getClassName());
        String url = rates.getStringExtra("url");
        assertTrue(url, url.contains("RID=60001"));
        assertTrue(App.get(url).contains("$119.00"));

        // back to the list, then a pending stay: no confirmation line, its guests per room
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment);
        open(main, "60004");
        assertShows(main, "PENDING", "ROOM 1:", "CARL BROWN", "ROOM 2:", "DANA WHITE", "ELI GREEN");
        // The whole text list is joined by toString, so even a partial Confirmation No. text
        // anywhere on the screen fails the check.
        assertFalse(screen(main).toString().contains("Confirmation No."));
    }

    @Test
    public void cancelledStayOffersNoCancel() throws Exception {
        // A traveler sees this cancelled stay with a cancellation number, and neither cancelling
        // nor a crew fax resend is offered for it.
        BottomNavigationActivity main = tab(App.loginTraveler("J", "Doe", "AB1234"));
        assertEquals("CANCELLED", status(main, "60006"));
        open(main, "60006");
        assertShows(main, "Dallas Union Hotel", "CANCELLED", "Hotel Cancellation No. HC60006");
        assertFalse(screen(main).contains("Cancel Reservation") || screen(main).contains("Resend Crew Fax"));
    }

    @Test
    public void cancelInNetworkStayPendsUntilTheHotelConfirms() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        // The stay is booked on the server after login; opening the tab fetches the list that now
        // holds it.
        String id = book(101);
        open(tab(main), id);
        tap(main, R.id.cancel_reservation);
        // Cancelling here shows the hotel's policy followed by AGREE AND CONTINUE?, and agreeing
        // leaves the stay pending, with HC plus the id as its pending cancellation number and no
        // cancel button.
        assertEquals("Cancel by 4 PM on the day of arrival to avoid a charge of one night.\n\nAGREE AND CONTINUE?", answer());
        Ui.waitFor(() -> screen(main).contains("PENDING CANCELLATION"));
        assertShows(main, "Hotel Pending Cancellation No. HC" + id);
        assertFalse(screen(main).contains("Cancel Reservation"));
        back(main);
        assertEquals("PENDING CANCELLATION", status(main, id));
        // the next fetch of the list shows the server's state
        tap(main, R.id.menu_search);
        assertEquals("PENDING CANCELLATION", status(tab(main), id));
    }

    @Test
    public void cancelOutOfNetworkStayAtOnce() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        String id = book(105);
        // A stay at this hotel lists as PENDING; its cancel asks a plain question with no policy
        // text and cancels at once, showing cancellation number 0.
        assertEquals("PENDING", status(tab(main), id));
        open(main, id);
        tap(main, R.id.cancel_reservation);
        assertEquals("Would you like to cancel this reservation?", answer());
        Ui.waitFor(() -> screen(main).contains("CANCELLED"));
        assertShows(main, "Hotel Cancellation No. 0");
        back(main);
        assertEquals("CANCELLED", status(main, id));
    }

    @Test
    public void cancelRefusedShowsTheServersMessage() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        String id = book(102);
        open(tab(main), id);
        // The stay is cancelled on the server after its details are open, so the screen still
        // offers Cancel; the first answer accepts the policy, the second reads the refusal, and
        // the screen keeps its CONFIRMED state.
        cancelElsewhere(id);
        tap(main, R.id.cancel_reservation);
        answer();
        assertEquals("This reservation is already cancelled.", answer());
        assertShows(main, "CONFIRMED", "Cancel Reservation");
    }

    @Test
    public void billingAuthorizationCard() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        open(main, "60001");
        // The billing-card icon opens the rooms screen, and tapping the authorizer's name there
        // opens the card itself.
        tap(main, R.id.iv_view_billing_card);
        assertTrue(top(main) instanceof ReservationInformationsFragment);
        assertShows(main, "Reservation Information", "ROOM 1", "Acme Rail", "Authorized By:Jane Smith");
        tapText(main, "Jane Smith");
        assertTrue(top(main) instanceof BillingAuthorizationFragment);
        assertShows(main, "Billing Authorization", "Authorized By: Jane Smith", "Jane Smith\nAcme Rail\nE1001", "Union Yard Hotel Denver (201)",
                "Reservation No.\n60001", "(303) 555-0201", "1701 Wynkoop St\nDenver, CO 80202");
        // the card can be zoomed and panned
        assertTrue(((GestureFrameLayout) main.findViewById(R.id.lv)).getController().getSettings().isZoomEnabled());
        // back: rooms, stay details, list
        back(main);
        assertTrue(top(main) instanceof ReservationInformationsFragment);
        back(main);
        assertTrue(top(main) instanceof ReservationDetailsFragment);
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment);
    }

    @Test
    public void resendCrewFaxFromSupportAndStayDetails() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        // The plain stay's resend is expected to be faxed, and the gone stay is cancelled on the
        // server just before its resend, so that resend fails with the support message.
        String plain = book(102), gone = book(202);
        // Support's crew fax link leads to the list; a certified hotel reads the fax on its web portal, another gets it faxed
        tap(main, R.id.menu_support);
        // The crew fax link on Support is waited for until it is visible before it is tapped.
        Ui.waitFor(() -> main.findViewById(R.id.tv_checkinsupport_crewfax_resent).getVisibility() == View.VISIBLE);
        tap(main, R.id.tv_checkinsupport_crewfax_resent);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        open(main, "60001");
        tap(main, R.id.btn_reser_resen_crewfax);
        // The messages are checked with startsWith because more text follows the submitted
        // sentence.
        assertTrue(answer().startsWith("Crew Fax 60001 has been submitted to the hotel."));
        back(main);
        open(main, plain);
        tap(main, R.id.btn_reser_resen_crewfax);
        assertTrue(answer().startsWith("Crew Fax " + plain + " has been submitted to be faxed to the hotel."));
        back(main);
        open(main, gone);
        cancelElsewhere(gone);
        tap(main, R.id.btn_reser_resen_crewfax);
        assertEquals("There was a problem sending this crewfax. Please call our support team at 1.800.555.0100", answer());
        // the main screen is recreated (a rotation) on Support: it starts again, and Support shows the link again
        ActivityController<BottomNavigationActivity> turned = Robolectric.buildActivity(BottomNavigationActivity.class, main.getIntent()).setup();
        tap(turned.get(), R.id.menu_support);
        // recreate destroys and rebuilds the activity, so turned.get() then returns a new
        // instance, and Support is tapped again on it.
        turned.recreate();
        tap(turned.get(), R.id.menu_support);
        Ui.waitFor(() -> turned.get().findViewById(R.id.tv_checkinsupport_crewfax_resent).getVisibility() == View.VISIBLE);
    }
}
