/*
 * Runs the booking flows end to end through the UI: hotel details, phone calls, directions,
 * instant booking with job numbers and guests, live availability checks, refusals, rate pages and
 * walk-in. The helpers at the top find views, pick dates, open hotel details and walk through the
 * booking form, each returning the screen the next step uses. Tests that create reservations,
 * either through the app or directly through App.server, cancel them in finally blocks so the
 * rooms are free for later runs. Dates are offsets from today in M/d/yyyy form.
 */
package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.activity.*;
import com.zenrevex.hotellocator.android.fragment.ConfirmBookWithCLCFragment;

import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.*;

/** Issue 6: hotel details, calls, directions, live availability, booking form, guests per room, confirm and book, rates, walk-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static List<String> texts(Activity a) {
        View v = Ui.layout(root(a));
        Ui.waitFor(() -> true);
        return Ui.texts(v);
    }

    static String day(int fromToday) {
        // Month and day carry no leading zeros, the form the screens show and the test's URLs
        // expect; day(0) is today.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
    }

    /** A dialog built from a layout, shown last. */
    static Dialog dialog(int id) {
        Dialog[] found = new Dialog[1];
        Ui.waitFor(() -> {
            // Scans every shown dialog and keeps the last showing one that holds the view, so a
            // dialog opened later wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks a date on the picker the field opens (by touch, or by click when touch opens nothing). */
    static void pick(TextView field, String mdy) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A field that opens its picker on touch has already shown it; otherwise a click opens it.
        if (!(ShadowDialog.getLatestDialog() instanceof DatePickerDialog) || !ShadowDialog.getLatestDialog().isShowing()) field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = mdy.split("/");
        // DatePicker months start at 0, so the month part is lowered by one, while year and day go
        // in as written.
        d.updateDate(Integer.parseInt(p[2]), Integer.parseInt(p[0]) - 1, Integer.parseInt(p[1]));
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
    }

    /** Opens the details of the named hotel from the list the main screen shows under the tag. */
    static HotelDetail details(BottomNavigationActivity main, String tag, String hotel) {
        ListView[] l = new ListView[1];
        Ui.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (f == null || !f.isVisible()) return false;
            texts(main);
            l[0] = f.getView().findViewById(android.R.id.list);
            // The wait ends only when the tagged fragment is visible and its list has rows, since
            // the rows can come later than the fragment.
            return l[0].getAdapter() != null && l[0].getAdapter().getCount() > 0;
        });
        ListView list = l[0];
        int row = -1;
        // Every row is checked and the last one containing the name is kept; -1 means none
        // matched, which fails the assert with the rows listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(hotel)) row = i;
        assertTrue(hotel + " listed in " + SearchJobsTest.rows(list), row >= 0);
        // Clicking the row makes the main screen start the details screen, which next() then
        // builds.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return App.next(main, HotelDetail.class);
    }

    static BottomNavigationActivity jsmith() throws Exception {
        return App.loginMember("jsmith", "Rail2026!");
    }

    static HotelDetail lakeshore() throws Exception {
        return searchDetails(jsmith(), "Chicago, IL", "Lakeshore Inn Chicago");
    }

    static HotelDetail searchDetails(BottomNavigationActivity main, String place, String hotel) {
        SearchJobsTest.search(main, place);
        return details(main, "HotelList", hotel);
    }

    static String tag(String xml, String name) {
        // Matches only an element with no attributes and no child elements, returning the first
        // one's text, or null when none matches; used to read a reservation id from a server
        // reply.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void cancel(String reservationId) throws Exception {
        App.server("reservations/update?action=cancel&reservation_id=" + reservationId);
    }

    /** The booking form's Next, then the confirm screen (no guests entered) or the guest list. */
    static Activity bookingForm(HotelDetail d, String job, boolean guests) {
        tapBook(d);
        BookWithCLCActivity b = App.next(d, BookWithCLCActivity.class);
        Ui.type(root(b), R.id.actv_job_number, job);
        if (guests) Ui.tap(root(b), R.id.chb_add_guests);
        Ui.tap(root(b), R.id.btn_book_next);
        // The caller casts the result to the screen it asked for: the guest list when guests is
        // true, otherwise the confirm screen.
        return guests ? App.next(b, GuestListRoomInformationActivity.class) : App.next(b, ConfirmBookWithCLCActivity.class);
    }

    /** Taps the booking button; a stay the user already has there first asks to continue. */
    static void tapBook(HotelDetail d) {
        Ui.tap(root(d), R.id.iv_book_online);
        // Any showing dialog with a message view is taken as the continue prompt and accepted;
        // with no such dialog, the tap leads straight on.
        for (Dialog dup : ShadowDialog.getShownDialogs())
            if (dup.isShowing() && dup.findViewById(R.id.tv_msg) != null) dup.findViewById(R.id.btn_positive).performClick();
    }

    /** The user grants the permission the screen asked for last. */
    static void grantAsked(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The grant goes to the application first so later permission checks pass, then the screen
        // receives the result it waits for under the same request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Answers Yes on the call prompt, which names the number; gives the number the call dials. */
    static String call(Activity a, String number) {
        AlertDialog prompt = Ui.alert();
        assertEquals("Would you like to place a call to " + number + " ?", shadowOf(prompt).getMessage().toString());
        // On this prompt, Yes is the negative button.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The number is decoded from the tel: URI so it compares as written, with spaces and
        // parentheses kept.
        return android.net.Uri.decode(App.started(a, Intent.ACTION_CALL).getDataString());
    }

    /** Taps Book and opens the main screen it returns to. */
    static BottomNavigationActivity book(ConfirmBookWithCLCActivity c) {
        Ui.tap(root(c), R.id.book_next);
        return App.next(c, BottomNavigationActivity.class);
    }

    static void later() {
        // Lets posts delayed by up to 600 ms on the main looper run before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Ui.waitFor(() -> true);
    }

    @Test
    public void detailsFromListRowShowHotelRatesPoliciesAndDateLists() throws Exception {
        HotelDetail d = lakeshore();
        List<String> t = texts(d);
        for (String s : new String[]{"Lakeshore Inn Chicago", "120 E Lake St", "Chicago, IL 60601", "0.7 MI", "(312) 555-0101", "8.5/10",
                "Complimentary Breakfast", "$89.00", "$40.00", "1 NIGHT(S)", "Cancellation Policy", "Acme Hotel No.101"})
            assertTrue(s + " in " + t, t.contains(s));
        // The rating badge opens an alert titled with the rating description; dismissing it lets
        // the next tap reach the screen.
        Ui.tap(root(d), R.id.include_rating_hotel_details);
        assertEquals(d.getString(R.string.rating_description_title), shadowOf(Ui.alert()).getTitle().toString());
        Ui.alert().dismiss();
        Ui.tap(root(d), R.id.tv_cancellation_policy);
        // The policy text is checked only by its start.
        assertTrue(Ui.msg().startsWith("Cancel by 4 PM"));
        Ui.tap(root(d), R.id.tv_seasonal_rates);
        // The first seasonal entry spans 60 to 90 days ahead, with its rate on a second line; the
        // first blackout entry spans 30 to 33 days ahead.
        assertEquals(day(60) + " - " + day(90) + "\n$99.00", texts(App.next(d, SeasonalDateList.class)).get(0));
        Ui.tap(root(d), R.id.tv_blackout_dates);
        assertEquals(day(30) + " - " + day(33), texts(App.next(d, BlackoutDateList2.class)).get(0));
    }

    @Test
    public void callHotelAndReservationTeamAfterConfirming() throws Exception {
        HotelDetail d = lakeshore();
        // Granted beforehand, so the tap goes straight to the call prompt with no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Ui.tap(root(d), R.id.phone_call);
        // The hotel's number reaches the dialer still formatted as the screen shows it.
        assertEquals("tel:(312) 555-0101", call(d, "(312) 555-0101"));
        Ui.tap(root(d), R.id.iv_book_reservation_call);
        // The reservation team's call prompt is answered the same way, through its negative
        // button.
        Ui.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:555-555-0100", android.net.Uri.decode(App.started(d, Intent.ACTION_CALL).getDataString()));
    }

    @Test
    public void directionsFromCurrentLocationToHotel() throws Exception {
        HotelDetail d = lakeshore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is set after the details open and before directions are asked for, so the map
        // link starts at these coordinates and ends near the hotel.
        App.locate(d, 41.8781, -87.6298);
        Ui.tap(root(d), R.id.hotel_detail_directions);
        Ui.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String url = App.started(d, Intent.ACTION_VIEW).getData().toString();
        assertTrue(url, url.contains("saddr=41.8781,-87.6298&daddr=41.88"));
    }

    @Test
    public void bookSearchResultWithJobNumberNotesAndCrewFax() throws Exception {
        BottomNavigationActivity main = jsmith();
        // Picked on the main screen before the search, these dates, 20 and 21 days ahead, carry
        // into the booking and the later checks.
        pick(main.findViewById(R.id.tv_search_check_in), day(20));
        pick(main.findViewById(R.id.tv_search_check_out), day(21));
        HotelDetail d = searchDetails(main, "Chicago, IL", "Lakeshore Inn Chicago");
        tapBook(d);
        BookWithCLCActivity b = App.next(d, BookWithCLCActivity.class);
        AutoCompleteTextView job = b.findViewById(R.id.actv_job_number);
        Ui.waitFor(() -> job.getAdapter() != null);
        // The first job number the field suggests is the one used below.
        assertEquals("WO-7781", job.getAdapter().getItem(0));
        Ui.type(root(b), R.id.actv_job_number, "WO-0000");
        Ui.tap(root(b), R.id.btn_book_next);
        // An unknown job number stops Next with this message and keeps the form open for the
        // corrected entry.
        assertEquals("Please enter a valid job number.", Ui.msg());
        Ui.type(root(b), R.id.actv_job_number, "WO-7781");
        Ui.type(root(b), R.id.et_book_notes, "Late arrival");
        Ui.tap(root(b), R.id.chb_crewfax);
        Ui.tap(root(b), R.id.btn_book_next);
        ConfirmBookWithCLCActivity c = App.next(b, ConfirmBookWithCLCActivity.class);
        List<String> t = texts(c);
        for (String s : new String[]{"Lakeshore Inn Chicago", "Job Number:", "WO-7781", "Late arrival", "Send crew fax:", "Yes", "$89.00"})
            assertTrue(s + " in " + t, t.contains(s));
        // The hotel's phone: the call permission is asked for first, and its grant goes on to the prompt.
        Ui.tap(root(c), R.id.clc_phone);
        // The first tap only asks for the call permission; granting it leads on to the call
        // prompt.
        grantAsked(c);
        assertEquals("tel:3125550101", call(c, "3125550101"));
        // Denied again so that the reservation's phone later asks for the permission anew, which
        // gives grantAsked a fresh request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        BottomNavigationActivity done = book(c);
        t = texts(done);
        assertTrue(t.toString(), t.contains("Add a Flight") && t.contains("Add a Car") && t.contains("Job Number:") && t.contains("WO-7781"));
        Ui.tap(root(done), R.id.btn_add_flight);
        // The new reservation's id is read from the flights fragment's arguments; the try starts
        // only once it is known, so the finally can cancel it.
        String id = done.getSupportFragmentManager().findFragmentByTag("FlightsNavigation").getArguments().getString("ReserID");
        try {
            assertTrue(t.toString(), t.contains("Your reservation " + id + " at Lakeshore Inn Chicago is confirmed. Confirmation number HC" + id + "."));
            String list = App.server("reservations?airandcar=true");
            // DOTALL lets .*? cross line breaks, so the job number and the notes may sit on later
            // lines of the entry with this id and status CF.
            assertTrue(list, Pattern.compile("<reservation id=\"" + id + "\" status=\"CF\"[^>]*>.*?WO-7781.*?Late arrival", Pattern.DOTALL).matcher(list).find());
            // Flights, then cars, for this stay; back returns to the confirmation.
            String url = TripJobsTest.page(done, R.id.wbv_flights);
            // The flights page is opened for this stay, with the session token and the reservation
            // id in its query.
            assertTrue(url, url.startsWith("https://portal.example/app_xml2/aircar/index.cfm?type=air&session_token=") && url.endsWith("&reservationid=" + id));
            // Loading that page shows the stay's hotel and check-in day.
            assertTrue(App.get(url).contains("For your stay at Lakeshore Inn Chicago, " + day(20)));
            ReservationJobsTest.back(done);
            assertTrue(ReservationJobsTest.top(done) instanceof ConfirmBookWithCLCFragment && ReservationJobsTest.top(done).isVisible());
            Ui.tap(root(done), R.id.btn_add_car);
            // The car page loads in the same web view, with type=car and the same reservation id.
            assertTrue(TripJobsTest.page(done, R.id.wbv_flights).contains("type=car&session_token=") && TripJobsTest.page(done, R.id.wbv_flights).endsWith("&reservationid=" + id));
            ReservationJobsTest.back(done);
            // The reservations tab lists the new stay.
            assertEquals("CONFIRMED", ReservationJobsTest.status(ReservationJobsTest.tab(done), id));
            ReservationJobsTest.open(done, id);
            ReservationJobsTest.assertShows(done, "Lakeshore Inn Chicago", "Hotel Confirmation No. HC" + id, ReservationJobsTest.day(20), ReservationJobsTest.day(21),
                    "Job Number:", "WO-7781");
            // The stay's hotel phone calls it the same way.
            ReservationJobsTest.tap(done, R.id.hotel_detail_addr1);
            grantAsked(done);
            assertEquals("tel:3125550101", call(done, "3125550101"));
        } finally {
            // Cancelled whatever the outcome, so the dates are free for the next run.
            cancel(id);
        }
    }

    @Test
    public void guestsPerRoomFromEmployeeListWithFieldErrorsAndDuplicateCheck() throws Exception {
        BottomNavigationActivity main = jsmith();
        // One extra double room beside the default single, so the guest form shows two rooms.
        Ui.tap(main.findViewById(R.id.rooms_double), R.id.bt_plus);
        pick(main.findViewById(R.id.tv_search_check_in), day(22));
        pick(main.findViewById(R.id.tv_search_check_out), day(23));
        SearchJobsTest.search(main, "Chicago, IL");
        // Carl Brown already stays somewhere on these dates: the duplicate check finds it.
        String other = tag(App.server("reservations/create?hotel1=103&singles=1&doubles=0&date_in=" + day(22) + "&date_out=" + day(23)
                + "&singleEmpID0=1002&singleEmpName0=&email=x@y.example&phone=1"), "reservationID");
        // The reservation made above directly on the server, for employee 1002 on the same dates,
        // gives the app's duplicate check something to find; it is cancelled whatever happens.
        try {
            bookGuests(main, other);
        } finally {
            cancel(other);
        }
    }

    static void bookGuests(BottomNavigationActivity main, String other) throws Exception {
        // Opened from the list the search above left on the main screen, with an empty job number
        // and guests turned on.
        GuestListRoomInformationActivity g = (GuestListRoomInformationActivity) bookingForm(details(main, "HotelList", "Lakeshore Inn Chicago"), "", true);
        RecyclerView rooms = g.findViewById(R.id.recyclerview_guest_information_single_double);
        Ui.waitFor(() -> rooms.getAdapter() != null);
        List<String> t = texts(g);
        assertTrue(t.toString(), t.contains("ROOM 1 - SINGLE") && t.contains("ROOM 2 - DOUBLE") && t.contains("JANE SMITH [ E1001 ]"));
        AutoCompleteTextView single = g.findViewById(R.id.attv_single_guest_list);
        // The single room's field offers five employee choices.
        assertEquals(5, single.getAdapter().getCount());
        single.requestFocus();
        single.setText("Nobody");
        Ui.tap(root(g), R.id.btn_guest_information_next);
        later();
        // A name that is not among the choices is marked on the field, and the form refuses to go
        // on.
        assertEquals("Please enter valid guest name", single.getError().toString());
        assertEquals("Please check the required fields", Ui.msg());
        // Picks Carl Brown from the employee choices.
        single.requestFocus();
        single.showDropDown();
        Ui.waitFor(single::isPopupShowing);
        // Index 1 is the second choice in the list, employee E1002.
        single.setListSelection(1);
        single.performCompletion();
        assertEquals("Carl Brown [ E1002 ]", single.getText().toString());
        // Typed in full as the double room's second guest, he is named there too.
        AutoCompleteTextView second = rooms.getChildAt(1).findViewById(R.id.attv_double_guest_list_2);
        second.requestFocus();
        // Typed in lower case, the same employee is still recognised in the double room's second
        // slot.
        second.setText("carl brown [ e1002 ]");
        Ui.tap(root(g), R.id.btn_guest_information_next);
        later();
        Dialog dup = dialog(R.id.tv_msg);
        // Splitting on the duplicate line gives 3 parts only if the line appears twice, once for
        // each room the employee was put in.
        assertEquals(3, ((TextView) dup.findViewById(R.id.tv_msg)).getText().toString().split("Carl Brown: reservation " + other).length);
        // Accepting the warning goes on to the confirm screen.
        dup.findViewById(R.id.btn_positive).performClick();
        ConfirmBookWithCLCActivity c = App.next(g, ConfirmBookWithCLCActivity.class);
        t = texts(c);
        // The confirm screen shows the guest's name in capitals.
        assertTrue(t.toString(), t.contains("CARL BROWN"));
        BottomNavigationActivity done = book(c);
        Ui.tap(root(done), R.id.btn_add_car);
        // The new stay's id comes from the cars fragment's arguments, as it came from the flights
        // fragment in the earlier test.
        String id = done.getSupportFragmentManager().findFragmentByTag("CarsNavigation").getArguments().getString("ReserID");
        try {
            assertTrue(App.server("reservations?airandcar=true").contains("<name>Carl Brown</name>"));
        } finally {
            cancel(id);
        }
    }

    @Test
    public void favouriteAsksDatesAndRoomsThenChecksLiveAvailability() throws Exception {
        BottomNavigationActivity main = jsmith();
        App.tab(R.id.menu_favourites);
        HotelDetail d = details(main, "HotelListFav", "Lakeshore Inn Chicago");
        Ui.waitFor(() -> d.findViewById(R.id.tv_cancellation_policy_fav).isShown());
        Ui.tap(root(d), R.id.iv_book_online);
        // Booking a favourite first opens a rooms and dates dialog, whose checkroom button runs
        // the checks.
        Dialog pre = dialog(R.id.checkroom);
        // Removing the only single room leaves no rooms, which the check refuses.
        Ui.tap(pre.findViewById(R.id.rooms_single), R.id.bt_minus);
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        assertEquals("You must set at least one room!", Ui.msg());
        Ui.tap(pre.findViewById(R.id.rooms_single), R.id.bt_plus);
        // The last check-in day the picker allows pushes the check-out a day past the limit.
        pick(pre.findViewById(R.id.checkintime), day(365));
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        assertEquals("Check-out date cannot exceed the current two-week period.", Ui.msg());
        pick(pre.findViewById(R.id.checkintime), day(3));
        pick(pre.findViewById(R.id.checkouttime), day(5));
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        // Valid dates and rooms start the booking form flagged as coming from a favourite, with
        // the picked dates kept on the shared booking.
        Intent form = App.started(d, BookWithCLCActivity.class.getName());
        assertTrue(form.getBooleanExtra("EXTR_ISFAV_RESULT", false));
        assertEquals(day(3) + "|" + day(5), Globals.getBooking().getCheckInDate() + "|" + Globals.getBooking().getCheckOutDate());
    }

    @Test
    public void favouriteChecksThatFailCloseTheProgressAndShowTheServerError() throws Exception {
        BottomNavigationActivity main = jsmith();
        App.tab(R.id.menu_favourites);
        HotelDetail d = details(main, "HotelListFav", "Lakeshore Inn Chicago");
        Ui.waitFor(() -> d.findViewById(R.id.tv_cancellation_policy_fav).isShown());
        // The session has ended on the server: the live availability check fails, then the policy check.
        ReflectionHelpers.setField(ServiceFactory.getAuthenticationSvcSharedInstance(), "sessionToken", "ended");
        Ui.tap(root(d), R.id.iv_book_online);
        Ui.tap(dialog(R.id.checkroom).getWindow().getDecorView(), R.id.checkroom);
        assertEquals(d.getString(R.string.server_error), Ui.msg());
        // The details screen is built again from the same intent so its own checks run with the
        // ended token; the wait passes once the latest dialog is no longer showing.
        Robolectric.buildActivity(HotelDetail.class, d.getIntent()).setup();
        Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void soldOutForDatesOfStay() throws Exception {
        BottomNavigationActivity main = jsmith();
        // From the search: Union Station Suites has no rooms 7 and 8 days from today.
        pick(main.findViewById(R.id.tv_search_check_in), day(7));
        pick(main.findViewById(R.id.tv_search_check_out), day(9));
        // The list offers instant booking at Lakeshore Inn, which has rooms then, and not there.
        for (List<String> row : SearchJobsTest.rows(SearchJobsTest.search(main, "Chicago, IL")))
            if (row.contains("Union Station Suites") || row.contains("Lakeshore Inn Chicago"))
                assertEquals(row.toString(), row.contains("Lakeshore Inn Chicago"), row.contains("Instant Booking"));
        // The row loop above passes when assertEquals compares true with true on the row of the
        // hotel that has rooms, and false with false on the sold-out one.
        HotelDetail d = details(main, "HotelList", "Union Station Suites");
        assertTrue(texts(d).contains("SOLD OUT FOR DATES OF STAY"));
        assertFalse(d.findViewById(R.id.iv_book_online).isShown());
        // From the live check: a favourite asked for more double rooms than the hotel has.
        App.tab(R.id.menu_favourites);
        d = details(main, "HotelListFav", "Union Yard Hotel Denver");
        Ui.tap(root(d), R.id.iv_book_online);
        Dialog pre = dialog(R.id.checkroom);
        Ui.tap(pre.findViewById(R.id.rooms_single), R.id.bt_minus);
        // With the single room removed and four doubles added, the check asks for four double
        // rooms.
        for (int i = 0; i < 4; i++) Ui.tap(pre.findViewById(R.id.rooms_double), R.id.bt_plus);
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        HotelDetail sold = d;
        Ui.waitFor(() -> texts(sold).contains("SOLD OUT FOR DATES OF STAY"));
        assertFalse(sold.findViewById(R.id.iv_book_online).isShown());
        // Sold out, so no screen follows the tap; permission requests are skipped before this
        // check.
        assertNull(App.nextStarted(sold));
    }

    @Test
    public void bookingRefusedOrFailedShowsTheCodesMessages() throws Exception {
        BottomNavigationActivity main = jsmith();
        pick(main.findViewById(R.id.tv_search_check_in), day(40));
        pick(main.findViewById(R.id.tv_search_check_out), day(41));
        // Dates 40 and 41 days ahead, with no job number and no guests, so the form goes straight
        // to the confirm screen.
        ConfirmBookWithCLCActivity c = (ConfirmBookWithCLCActivity) bookingForm(searchDetails(main, "Denver, CO", "Lakewood Lodge"), "", false);
        // Someone else takes a room meanwhile: the server refuses, the confirmation says why.
        String other = tag(App.server("reservations/create?hotel1=205&singles=2&doubles=0&date_in=" + day(40) + "&date_out=" + day(41)
                + "&email=x@y.example&phone=1"), "reservationID");
        try {
            BottomNavigationActivity done = book(c);
            assertEquals("Sold out for the dates of stay at Lakewood Lodge.", Ui.msg());
            assertTrue(texts(done).contains("Attention!"));
        } finally {
            cancel(other);
        }
        // The session has ended on the server: the request fails.
        c = Robolectric.buildActivity(ConfirmBookWithCLCActivity.class, c.getIntent()).setup().get();
        ReflectionHelpers.setField(ServiceFactory.getAuthenticationSvcSharedInstance(), "sessionToken", "ended");
        // The confirm screen rebuilt from the same intent above lets the same booking be tried
        // again, now with the ended token, which yields this message and REQUEST FAILED.
        Ui.tap(root(c), R.id.book_next);
        assertEquals("Error. Unable to complete reservation.", Ui.msg());
        assertTrue(texts(c).contains("REQUEST FAILED"));
    }

    @Test
    public void dailyStayRatesAndEmail() throws Exception {
        HotelDetail d = lakeshore();
        Ui.tap(root(d), R.id.check_daily_rate);
        TotalChargeSummaryWebview w = App.next(d, TotalChargeSummaryWebview.class);
        String url = shadowOf((WebView) w.findViewById(R.id.my_browser)).getLastLoadedUrl();
        // The daily rates page is loaded for a check-in of today, with the date's slashes encoded
        // as %2F.
        assertTrue(url, url.contains("/reservations/summary.cfm?hotel_id=101&checkin=" + day(0).replace("/", "%2F") + "&"));
        String page = App.get(url);
        // One night at the hotel's rate.
        assertTrue(page, page.contains("$89.00") && page.contains("Total (1 nights)"));
        shadowOf(w).clickMenuItem(R.id.email);
        Dialog mail = dialog(R.id.addr);
        // The address field starts with the logged-in user's email.
        assertEquals("jane.smith@acme-rail.example", ((TextView) mail.findViewById(R.id.addr)).getText().toString());
        for (String notAnAddress : new String[] {"jane@rail", "to ops@acme-rail.example now"}) {
            ((TextView) mail.findViewById(R.id.addr)).setText(notAnAddress);
            mail.findViewById(R.id.send).performClick();
            // Neither entry is sent, so the dialog stays open after each.
            assertTrue(notAnAddress, mail.isShowing());
        }
        ((TextView) mail.findViewById(R.id.addr)).setText("ops@acme-rail.example");
        mail.findViewById(R.id.send).performClick();
        Dialog sent = dialog(R.id.progressPart);
        String mailed = shadowOf((WebView) sent.findViewById(R.id.my_browser)).getLastLoadedUrl();
        // Sending reloads the same summary URL with the address appended, its @ encoded as %40.
        assertEquals(url + "&email=ops%40acme-rail.example", mailed);
        assertTrue(App.get(mailed).contains("sent to ops@acme-rail.example"));
    }

    @Test
    public void fourWeekRatesAndTheirTotal() throws Exception {
        HotelDetail d = lakeshore();
        Ui.tap(root(d), R.id.four_week_rate);
        FourWeekRateActivity f = App.next(d, FourWeekRateActivity.class);
        List<String> t = texts(f);
        // More than 20 texts shows that the rate table was filled.
        assertTrue(t.toString(), t.contains("Member Rates*") && t.contains("Savings") && t.size() > 20);
        Ui.tap(root(f), R.id.totalsum);
        Dialog sum = dialog(R.id.submit);
        // One double room added beside the default single gives single=1&double=1 in the summary
        // URL.
        Ui.tap(sum.findViewById(R.id.rooms_double), R.id.bt_plus);
        sum.findViewById(R.id.submit).performClick();
        String url = App.started(f, TotalChargeSummaryWebview.class.getName()).getStringExtra("url");
        assertTrue(url, url.contains("hotel_id=101&checkin=" + day(0).replace("/", "%2F")) && url.contains("&single=1&double=1&fourweek=Y&session_token="));
    }

    @Test
    public void walkInFromDetails() throws Exception {
        HotelDetail d = lakeshore();
        // For this member, the walk-in button only opens an explanation alert.
        Ui.tap(root(d), R.id.iv_book_walkin);
        assertEquals(d.getString(R.string.walkin_direct_description_title), shadowOf(Ui.alert()).getTitle().toString());
        // A traveler login on the same hotel opens the walk-in screen, which names the hotel.
        d = searchDetails(App.loginTraveler("K", "Lee", "FD5500"), "Chicago, IL", "Lakeshore Inn Chicago");
        Ui.tap(root(d), R.id.iv_book_walkin);
        assertTrue(texts(App.next(d, HotelWalkinActivity.class)).contains("Lakeshore Inn Chicago"));
    }
}
