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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Random;

/** The reservations tab, a stay's details, cancel, billing card and crew fax, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReservationJobsTest {
    static final String RESERVATIONS = "http://account.booking-service.example/app_xml2/reservations";

    // ---- what a user sees and does ----

    static List<String> screen(BottomNavigationActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return Ui.texts(root);
    }

    static Fragment top(BottomNavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static BottomNavigationActivity reservations(String user, String pass) throws Exception {
        BottomNavigationActivity main = App.loginMember(user, pass);
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ReservationList") != null);
        return main;
    }

    /** Scrolls the list to the reservation and taps its row. */
    static void open(BottomNavigationActivity main, String id) {
        List<Reservation> list = ServiceFactory.getHotelSvcSharedInstance().getReservationList();
        int pos = 0;
        while (!list.get(pos).getId().equals(id)) pos++;
        RecyclerView rv = main.findViewById(R.id.recyclerview_reservation_list);
        rv.scrollToPosition(pos);
        screen(main);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Ui.waitFor(() -> true);
    }

    static void back(BottomNavigationActivity main) {
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_toolbar_back);
        Ui.waitFor(() -> true);
    }

    /** The message of the dialog in front (other than the progress dialog), answered with its positive button. */
    static String answer() {
        AlertDialog[] d = new AlertDialog[1];
        Ui.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        String msg = String.valueOf(shadowOf(d[0]).getMessage());
        d[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
        return msg;
    }

    static void tapText(BottomNavigationActivity main, String text) {
        assertTrue("no link " + text, tapText(main.getWindow().getDecorView(), text));
    }

    static boolean tapText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.hasOnClickListeners()) {
            v.performClick();
            Ui.waitFor(() -> true);
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    // ---- setting up the server's state (as another device or the hotel would) ----

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String token() {
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken(), StandardCharsets.UTF_8);
    }

    /** Books a two-night single-room stay far ahead at the hotel; returns its reservation id. */
    static String book(int hotel, String extra) throws Exception {
        DateTimeFormatter mdy = DateTimeFormatter.ofPattern("M/d/yyyy");
        LocalDate in = LocalDate.now().plusDays(200 + new Random().nextInt(300));
        String reply = get(RESERVATIONS + "/create?session_token=" + token() + "&hotel1=" + hotel + "&singles=1&doubles=0&date_in="
                + in.format(mdy) + "&date_out=" + in.plusDays(2).format(mdy) + extra);
        return reply.replaceAll("(?s).*<reservationID>(.*)</reservationID>.*", "$1");
    }

    static void cancelElsewhere(String id) throws Exception {
        get(RESERVATIONS + "/update?session_token=" + token() + "&reservation_id=" + id + "&action=cancel");
    }

    static String in(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    // ---- jobs ----

    @Test
    public void listsUpcomingReservations() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        List<String> t = screen(main);
        assertTrue(t.contains("Reservations"));
        String[] rows = {"Union Yard Hotel Denver", "CONFIRMED", "Prairie Air", "CONFIRMED", "Summit Car Rental", "CONFIRMED", "Union Station Suites", "PENDING"};
        int at = 0;
        for (String row : rows) assertTrue(row, (at = t.subList(at, t.size()).indexOf(row) + at) >= 0 && t.contains(row));
        assertTrue(t.contains(in(3)) && t.contains(in(6)) && t.contains("1701 Wynkoop St\nDenver, CO 80202"));
    }

    @Test
    public void noUpcomingReservations() throws Exception {
        BottomNavigationActivity main = App.loginMember("bjones", "Freight99");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        assertEquals("You have no upcoming reservations.", answer());
        // with its card expired, the user is sent back to Settings rather than to the search
        Ui.waitFor(() -> top(main) instanceof SettingsFragment);
        assertEquals(R.id.menu_settings, BottomNavigationActivity.navigation.getSelectedItemId());
    }

    @Test
    public void stayDetails() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        open(main, "60001");
        List<String> t = screen(main);
        for (String s : new String[]{"Stay Details", "Union Yard Hotel Denver", "1701 Wynkoop St\nDenver, CO 80202", "(303) 555-0201",
                "CONFIRMED", "60001", "Hotel Confirmation No. HC60001", in(3) + " Fri", in(6) + " Mon", "3 NIGHT(S)", "$357.00", "$150.00",
                "Work Order:", "WO-7781", "Jane Smith", "jane.smith@acme-rail.example", "ROOM 1:", "JANE SMITH",
                "Cancellation Policy", "Modification Policy", "Cancel Reservation", "View Daily Stay Rates  >"})
            assertTrue(s + " in " + t, t.contains(s));
        assertTrue(t.contains("12/01/2026 - Late arrival, about 11 PM.\n\n"));
        tapText(main, "Cancellation Policy");
        assertEquals("Cancel by 4 PM on the day of arrival to avoid a charge of one night.", answer());
        tapText(main, "View Daily Stay Rates  >");
        Intent rates = shadowOf(main).getNextStartedActivity();
        assertEquals(TotalChargeSummaryWebview.class.getName(), rates.getComponent().getClassName());
        String url = rates.getStringExtra("url");
        assertTrue(url, url.contains("RID=60001"));
        assertTrue(get(url).contains("$119.00"));

        // back to the list, then a pending stay: no confirmation line, its guests per room
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment);
        open(main, "60004");
        t = screen(main);
        assertTrue(t.contains("PENDING") && !t.toString().contains("Confirmation No."));
        assertTrue(t.toString(), t.contains("CARL BROWN") && t.contains("DANA WHITE") && t.contains("ELI GREEN"));
    }

    @Test
    public void cancelInNetworkStayPendsUntilTheHotelConfirms() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        String id = book(101, "");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        open(main, id);
        Ui.tap(main.getWindow().getDecorView(), R.id.cancel_reservation);
        assertEquals("Cancel by 4 PM on the day of arrival to avoid a charge of one night.\n\nAGREE AND CONTINUE?", answer());
        Ui.waitFor(() -> screen(main).contains("PENDING CANCELLATION"));
        List<String> t = screen(main);
        assertTrue(t.contains("Hotel Pending Cancellation No. HC" + id) && !t.contains("Cancel Reservation"));
        back(main);
        assertEquals("PENDING CANCELLATION", status(main, id));
        // the next fetch of the list shows the server's state
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_search);
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        assertEquals("PENDING CANCELLATION", status(main, id));
    }

    @Test
    public void cancelOutOfNetworkStayAtOnce() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        String id = book(105, "");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        assertEquals("PENDING", status(main, id));
        open(main, id);
        Ui.tap(main.getWindow().getDecorView(), R.id.cancel_reservation);
        assertEquals("Would you like to cancel this reservation?", answer());
        Ui.waitFor(() -> screen(main).contains("CANCELLED"));
        assertTrue(screen(main).contains("Hotel Cancellation No. 0"));
        back(main);
        assertEquals("CANCELLED", status(main, id));
    }

    @Test
    public void cancelRefusedShowsTheServersMessage() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        String id = book(102, "");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        open(main, id);
        cancelElsewhere(id);
        Ui.tap(main.getWindow().getDecorView(), R.id.cancel_reservation);
        answer();
        assertEquals("This reservation is already cancelled.", answer());
        assertTrue(screen(main).contains("CONFIRMED") && screen(main).contains("Cancel Reservation"));
    }

    @Test
    public void billingAuthorizationCard() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        open(main, "60001");
        Ui.tap(main.getWindow().getDecorView(), R.id.iv_view_billing_card);
        assertTrue(top(main) instanceof ReservationInformationsFragment);
        List<String> t = screen(main);
        assertTrue(t.toString(), t.contains("Reservation Information") && t.contains("ROOM 1") && t.contains("Acme Rail"));
        tapText(main, "Jane Smith");
        assertTrue(top(main) instanceof BillingAuthorizationFragment);
        t = screen(main);
        assertTrue(t.toString(), t.contains("Authorized By: Jane Smith") && t.contains("Union Yard Hotel Denver (201)")
                && t.contains("Reservation No.\n60001") && t.contains("Jane Smith\nAcme Rail\nE1001"));
        // the card can be zoomed and panned
        assertTrue(((GestureFrameLayout) main.findViewById(R.id.lv)).getController().getSettings().isZoomEnabled());
        // back: card, rooms, stay details, list
        back(main);
        assertTrue(top(main) instanceof ReservationInformationsFragment);
        back(main);
        assertTrue(top(main) instanceof ReservationDetailsFragment);
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment);
    }

    @Test
    public void resendCrewFaxFromStayDetails() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        String plain = book(102, ""), gone = book(202, "");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_reservations);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        // a certified hotel reads it on its web portal
        open(main, "60001");
        Ui.tap(main.getWindow().getDecorView(), R.id.btn_reser_resen_crewfax);
        assertTrue(answer().startsWith("Crew Fax 60001 has been submitted to the hotel."));
        back(main);
        open(main, plain);
        Ui.tap(main.getWindow().getDecorView(), R.id.btn_reser_resen_crewfax);
        assertTrue(answer().startsWith("Crew Fax " + plain + " has been submitted to be faxed to the hotel."));
        back(main);
        open(main, gone);
        cancelElsewhere(gone);
        Ui.tap(main.getWindow().getDecorView(), R.id.btn_reser_resen_crewfax);
        assertEquals("There was a problem sending this crewfax. Please call our support team at 1.800.555.0100", answer());
    }

    @Test
    public void resendCrewFaxFromSupport() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_support);
        Ui.waitFor(() -> main.findViewById(R.id.tv_checkinsupport_crewfax_resent).getVisibility() == View.VISIBLE);
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_checkinsupport_crewfax_resent);
        Ui.waitFor(() -> top(main) instanceof ReservationListFragment);
        open(main, "60001");
        Ui.tap(main.getWindow().getDecorView(), R.id.btn_reser_resen_crewfax);
        assertTrue(answer().startsWith("Crew Fax 60001 has been submitted to the hotel."));
    }

    static String status(BottomNavigationActivity main, String id) {
        List<Reservation> list = ServiceFactory.getHotelSvcSharedInstance().getReservationList();
        int pos = 0;
        while (!list.get(pos).getId().equals(id)) pos++;
        RecyclerView rv = main.findViewById(R.id.recyclerview_reservation_list);
        rv.scrollToPosition(pos);
        screen(main);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_confirmed_reservation_status)).getText().toString();
    }
}
