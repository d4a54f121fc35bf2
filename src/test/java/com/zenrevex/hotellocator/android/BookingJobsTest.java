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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zenrevex.hotellocator.android.activity.*;
import com.zenrevex.hotellocator.android.model.entity.*;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        View v = root(a);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Ui.waitFor(() -> true);
        return Ui.texts(v);
    }

    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
    }

    /** The next intent the activity started (permission requests skipped) whose action or class matches. */
    static Intent started(Activity from, String actionOrClass) {
        Intent[] found = new Intent[1];
        Ui.waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null)
                if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(actionOrClass)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Follows the activity that the given one started: builds and shows it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        T a = Robolectric.buildActivity(cls, started(from, cls.getName())).setup().get();
        Ui.waitFor(() -> true);
        return a;
    }

    /** The message dialog shown last (not the progress one). */
    static AlertDialog alert() {
        AlertDialog[] found = new AlertDialog[1];
        Ui.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /** The message of the dialog shown last, which the user then closes. */
    static String msg() {
        AlertDialog a = alert();
        a.dismiss();
        return shadowOf(a).getMessage().toString();
    }

    /** A dialog built from a layout, shown last. */
    static Dialog dialog(int id) {
        Dialog[] found = new Dialog[1];
        Ui.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks a date on the picker the field opens (by touch, or by click when touch opens nothing). */
    static void pick(TextView field, String mdy) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (!(ShadowDialog.getLatestDialog() instanceof DatePickerDialog) || !ShadowDialog.getLatestDialog().isShowing()) field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = mdy.split("/");
        d.updateDate(Integer.parseInt(p[2]), Integer.parseInt(p[0]) - 1, Integer.parseInt(p[1]));
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
    }

    static void tab(int id) {
        BottomNavigationActivity.navigation.setSelectedItemId(id);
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
            return l[0].getAdapter() != null && l[0].getAdapter().getCount() > 0;
        });
        ListView list = l[0];
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(hotel)) row = i;
        assertTrue(hotel + " listed in " + SearchJobsTest.rows(list), row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(main, HotelDetail.class);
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

    /** Calls the stand-in server as the logged-in user (to set up a competing booking, or clean up). */
    static String server(String pathAndQuery) throws Exception {
        String token = java.net.URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken(), "UTF-8");
        try (InputStream in = new URL("http://api.travel-app.example/app_xml2/" + pathAndQuery + "&session_token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void cancel(String reservationId) throws Exception {
        server("reservations/update?action=cancel&reservation_id=" + reservationId);
    }

    /** The booking form's Next, then the confirm screen (no guests entered) or the guest list. */
    static Activity bookingForm(HotelDetail d, String job, boolean guests) {
        tapBook(d);
        BookWithCLCActivity b = next(d, BookWithCLCActivity.class);
        Ui.type(root(b), R.id.actv_job_number, job);
        if (guests) Ui.tap(root(b), R.id.chb_add_guests);
        Ui.tap(root(b), R.id.btn_book_next);
        return guests ? next(b, GuestListRoomInformationActivity.class) : next(b, ConfirmBookWithCLCActivity.class);
    }

    /** Taps the booking button; a stay the user already has there first asks to continue. */
    static void tapBook(HotelDetail d) {
        Ui.tap(root(d), R.id.iv_book_online);
        for (Dialog dup : ShadowDialog.getShownDialogs())
            if (dup.isShowing() && dup.findViewById(R.id.tv_msg) != null) dup.findViewById(R.id.btn_positive).performClick();
    }

    /** Taps Book and opens the main screen it returns to. */
    static BottomNavigationActivity book(ConfirmBookWithCLCActivity c) {
        Ui.tap(root(c), R.id.book_next);
        return next(c, BottomNavigationActivity.class);
    }

    static void later() {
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
        Ui.tap(root(d), R.id.include_rating_hotel_details);
        assertEquals(d.getString(R.string.rating_description_title), shadowOf(alert()).getTitle().toString());
        alert().dismiss();
        Ui.tap(root(d), R.id.tv_cancellation_policy);
        assertTrue(msg().startsWith("Cancel by 4 PM"));
        Ui.tap(root(d), R.id.tv_seasonal_rates);
        assertEquals(day(60) + " - " + day(90) + "\n$99.00", texts(next(d, SeasonalDateList.class)).get(0));
        Ui.tap(root(d), R.id.tv_blackout_dates);
        assertEquals(day(30) + " - " + day(33), texts(next(d, BlackoutDateList2.class)).get(0));
    }

    @Test
    public void detailsFromMapMarker() throws Exception {
        BottomNavigationActivity main = jsmith();
        SearchJobsTest.search(main, "Chicago, IL");
        tab(R.id.menu_search);
        Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("HotelMap") != null);
        GoogleMap map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag("HotelMap").getChildFragmentManager()
                .findFragmentById(R.id.mapview)).getMap();
        Ui.waitFor(() -> map.markers.size() > 0);
        Marker m = map.markers.stream().filter(x -> x.getTitle().equals("Union Station Suites")).findFirst().get();
        map.getOnMarkerClickListener().onMarkerClick(m);
        map.getOnMarkerClickListener().onMarkerClick(m);
        HotelDetail d = next(main, HotelDetail.class);
        List<String> t = texts(d);
        assertTrue(t.toString(), t.contains("Union Station Suites") && t.contains("225 S Canal St"));
        tapBook(d);
        assertEquals("Union Station Suites", texts(next(d, BookWithCLCActivity.class)).get(0));
    }

    @Test
    public void callHotelAndReservationTeamAfterConfirming() throws Exception {
        HotelDetail d = lakeshore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Ui.tap(root(d), R.id.phone_call);
        AlertDialog a = alert();
        assertEquals("Would you like to place a call to (312) 555-0101 ?", shadowOf(a).getMessage().toString());
        a.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:(312) 555-0101", android.net.Uri.decode(started(d, Intent.ACTION_CALL).getDataString()));
        Ui.tap(root(d), R.id.iv_book_reservation_call);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:555-555-0100", android.net.Uri.decode(started(d, Intent.ACTION_CALL).getDataString()));
    }

    @Test
    public void directionsFromCurrentLocationToHotel() throws Exception {
        HotelDetail d = lakeshore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8781);
        here.setLongitude(-87.6298);
        shadowOf((LocationManager) d.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Ui.tap(root(d), R.id.hotel_detail_directions);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String url = started(d, Intent.ACTION_VIEW).getData().toString();
        assertTrue(url, url.contains("saddr=41.8781,-87.6298&daddr=41.88"));
    }

    @Test
    public void bookSearchResultWithJobNumberNotesAndCrewFax() throws Exception {
        BottomNavigationActivity main = jsmith();
        pick(main.findViewById(R.id.tv_search_check_in), day(20));
        pick(main.findViewById(R.id.tv_search_check_out), day(21));
        HotelDetail d = searchDetails(main, "Chicago, IL", "Lakeshore Inn Chicago");
        tapBook(d);
        BookWithCLCActivity b = next(d, BookWithCLCActivity.class);
        AutoCompleteTextView job = b.findViewById(R.id.actv_job_number);
        Ui.waitFor(() -> job.getAdapter() != null);
        assertEquals("WO-7781", job.getAdapter().getItem(0));
        Ui.type(root(b), R.id.actv_job_number, "WO-0000");
        Ui.tap(root(b), R.id.btn_book_next);
        assertEquals("Please enter a valid job number.", msg());
        Ui.type(root(b), R.id.actv_job_number, "WO-7781");
        Ui.type(root(b), R.id.et_book_notes, "Late arrival");
        Ui.tap(root(b), R.id.chb_crewfax);
        Ui.tap(root(b), R.id.btn_book_next);
        ConfirmBookWithCLCActivity c = next(b, ConfirmBookWithCLCActivity.class);
        List<String> t = texts(c);
        for (String s : new String[]{"Lakeshore Inn Chicago", "WO-7781", "Late arrival", "Send crew fax:", "Yes", "$89.00"})
            assertTrue(s + " in " + t, t.contains(s));
        BottomNavigationActivity done = book(c);
        t = texts(done);
        assertTrue(t.contains("Add a Flight") && t.contains("Add a Car"));
        Ui.tap(root(done), R.id.btn_add_flight);
        String id = done.getSupportFragmentManager().findFragmentByTag("FlightsNavigation").getArguments().getString("ReserID");
        try {
            assertTrue(t.toString(), t.contains("Your reservation " + id + " at Lakeshore Inn Chicago is confirmed. Confirmation number HC" + id + "."));
            String list = server("reservations?airandcar=true");
            assertTrue(list, Pattern.compile("<reservation id=\"" + id + "\" status=\"CF\"[^>]*>.*?WO-7781.*?Late arrival", Pattern.DOTALL).matcher(list).find());
        } finally {
            cancel(id);
        }
    }

    @Test
    public void guestsPerRoomFromEmployeeListWithFieldErrorsAndDuplicateCheck() throws Exception {
        BottomNavigationActivity main = jsmith();
        Ui.tap(main.findViewById(R.id.rooms_double), R.id.bt_plus);
        pick(main.findViewById(R.id.tv_search_check_in), day(22));
        pick(main.findViewById(R.id.tv_search_check_out), day(23));
        SearchJobsTest.search(main, "Chicago, IL");
        // Carl Brown already stays somewhere on these dates: the duplicate check finds it.
        String other = tag(server("reservations/create?hotel1=103&singles=1&doubles=0&date_in=" + day(22) + "&date_out=" + day(23)
                + "&singleEmpID0=1002&singleEmpName0=&email=x@y.example&phone=1"), "reservationID");
        try {
            bookGuests(main, other);
        } finally {
            cancel(other);
        }
    }

    static void bookGuests(BottomNavigationActivity main, String other) throws Exception {
        GuestListRoomInformationActivity g = (GuestListRoomInformationActivity) bookingForm(details(main, "HotelList", "Lakeshore Inn Chicago"), "", true);
        RecyclerView rooms = g.findViewById(R.id.recyclerview_guest_information_single_double);
        Ui.waitFor(() -> rooms.getAdapter() != null);
        List<String> t = texts(g);
        assertTrue(t.toString(), t.contains("ROOM 1 - SINGLE") && t.contains("ROOM 2 - DOUBLE") && t.contains("JANE SMITH [ E1001 ]"));
        AutoCompleteTextView single = g.findViewById(R.id.attv_single_guest_list);
        assertEquals(5, single.getAdapter().getCount());
        single.requestFocus();
        single.setText("Nobody");
        Ui.tap(root(g), R.id.btn_guest_information_next);
        later();
        assertEquals("Please enter valid guest name", single.getError().toString());
        assertEquals("Please check the required fields", msg());
        // Picks Carl Brown from the employee choices.
        single.requestFocus();
        single.showDropDown();
        Ui.waitFor(single::isPopupShowing);
        single.setListSelection(1);
        single.performCompletion();
        assertEquals("Carl Brown [ E1002 ]", single.getText().toString());
        Ui.tap(root(g), R.id.btn_guest_information_next);
        later();
        Dialog dup = dialog(R.id.tv_msg);
        assertTrue(((TextView) dup.findViewById(R.id.tv_msg)).getText().toString().contains("Carl Brown: reservation " + other));
        dup.findViewById(R.id.btn_positive).performClick();
        ConfirmBookWithCLCActivity c = next(g, ConfirmBookWithCLCActivity.class);
        t = texts(c);
        assertTrue(t.toString(), t.contains("CARL BROWN"));
        BottomNavigationActivity done = book(c);
        Ui.tap(root(done), R.id.btn_add_car);
        String id = done.getSupportFragmentManager().findFragmentByTag("CarsNavigation").getArguments().getString("ReserID");
        try {
            assertTrue(server("reservations?airandcar=true").contains("<name>Carl Brown</name>"));
        } finally {
            cancel(id);
        }
    }

    @Test
    public void favouriteAsksDatesAndRoomsThenChecksLiveAvailability() throws Exception {
        BottomNavigationActivity main = jsmith();
        tab(R.id.menu_favourites);
        HotelDetail d = details(main, "HotelListFav", "Lakeshore Inn Chicago");
        Ui.waitFor(() -> d.findViewById(R.id.tv_cancellation_policy_fav).isShown());
        Ui.tap(root(d), R.id.iv_book_online);
        Dialog pre = dialog(R.id.checkroom);
        Ui.tap(pre.findViewById(R.id.rooms_single), R.id.bt_minus);
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        assertEquals("You must set at least one room!", msg());
        Ui.tap(pre.findViewById(R.id.rooms_single), R.id.bt_plus);
        // The last check-in day the picker allows pushes the check-out a day past the limit.
        pick(pre.findViewById(R.id.checkintime), day(365));
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        assertEquals("Check-out date cannot exceed the current two-week period.", msg());
        pick(pre.findViewById(R.id.checkintime), day(3));
        pick(pre.findViewById(R.id.checkouttime), day(5));
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        Intent form = started(d, BookWithCLCActivity.class.getName());
        assertTrue(form.getBooleanExtra("EXTR_ISFAV_RESULT", false));
        assertEquals(day(3) + "|" + day(5), Globals.getBooking().getCheckInDate() + "|" + Globals.getBooking().getCheckOutDate());
    }

    @Test
    public void soldOutForDatesOfStay() throws Exception {
        BottomNavigationActivity main = jsmith();
        // From the search: Union Station Suites has no rooms 7 and 8 days from today.
        pick(main.findViewById(R.id.tv_search_check_in), day(7));
        pick(main.findViewById(R.id.tv_search_check_out), day(9));
        HotelDetail d = searchDetails(main, "Chicago, IL", "Union Station Suites");
        assertTrue(texts(d).contains("SOLD OUT FOR DATES OF STAY"));
        assertFalse(d.findViewById(R.id.iv_book_online).isShown());
        // From the live check: a favourite asked for more double rooms than the hotel has.
        tab(R.id.menu_favourites);
        d = details(main, "HotelListFav", "Union Yard Hotel Denver");
        Ui.tap(root(d), R.id.iv_book_online);
        Dialog pre = dialog(R.id.checkroom);
        Ui.tap(pre.findViewById(R.id.rooms_single), R.id.bt_minus);
        for (int i = 0; i < 4; i++) Ui.tap(pre.findViewById(R.id.rooms_double), R.id.bt_plus);
        Ui.tap(pre.getWindow().getDecorView(), R.id.checkroom);
        HotelDetail sold = d;
        Ui.waitFor(() -> texts(sold).contains("SOLD OUT FOR DATES OF STAY"));
        assertFalse(sold.findViewById(R.id.iv_book_online).isShown());
        assertNull(shadowOf(sold).getNextStartedActivity());
    }

    @Test
    public void bookingRefusedOrFailedShowsTheCodesMessages() throws Exception {
        BottomNavigationActivity main = jsmith();
        pick(main.findViewById(R.id.tv_search_check_in), day(40));
        pick(main.findViewById(R.id.tv_search_check_out), day(41));
        ConfirmBookWithCLCActivity c = (ConfirmBookWithCLCActivity) bookingForm(searchDetails(main, "Denver, CO", "Lakewood Lodge"), "", false);
        // Someone else takes a room meanwhile: the server refuses, the confirmation says why.
        String other = tag(server("reservations/create?hotel1=205&singles=2&doubles=0&date_in=" + day(40) + "&date_out=" + day(41)
                + "&email=x@y.example&phone=1"), "reservationID");
        try {
            BottomNavigationActivity done = book(c);
            assertEquals("Sold out for the dates of stay at Lakewood Lodge.", msg());
            assertTrue(texts(done).contains("Attention!"));
        } finally {
            cancel(other);
        }
        // The session has ended on the server: the request fails.
        c = Robolectric.buildActivity(ConfirmBookWithCLCActivity.class, c.getIntent()).setup().get();
        ReflectionHelpers.setField(ServiceFactory.getAuthenticationSvcSharedInstance(), "sessionToken", "ended");
        Ui.tap(root(c), R.id.book_next);
        assertEquals("Error. Unable to complete reservation.", msg());
        assertTrue(texts(c).contains("REQUEST FAILED"));
    }

    @Test
    public void dailyStayRatesAndEmail() throws Exception {
        HotelDetail d = lakeshore();
        Ui.tap(root(d), R.id.check_daily_rate);
        TotalChargeSummaryWebview w = next(d, TotalChargeSummaryWebview.class);
        String url = shadowOf((WebView) w.findViewById(R.id.my_browser)).getLastLoadedUrl();
        assertTrue(url, url.contains("/reservations/summary.cfm?hotel_id=101&checkin=" + day(0).replace("/", "%2F") + "&"));
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("$89.00") && page.contains("Total (1 nights)"));
        shadowOf(w).clickMenuItem(R.id.email);
        Dialog mail = dialog(R.id.addr);
        assertEquals("jane.smith@acme-rail.example", ((TextView) mail.findViewById(R.id.addr)).getText().toString());
        ((TextView) mail.findViewById(R.id.addr)).setText("jane@rail");
        mail.findViewById(R.id.send).performClick();
        assertTrue(mail.isShowing());
        ((TextView) mail.findViewById(R.id.addr)).setText("ops@acme-rail.example");
        mail.findViewById(R.id.send).performClick();
        Dialog sent = dialog(R.id.progressPart);
        String mailed = shadowOf((WebView) sent.findViewById(R.id.my_browser)).getLastLoadedUrl();
        assertEquals(url + "&email=ops%40acme-rail.example", mailed);
        assertTrue(new String(new URL(mailed).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("sent to ops@acme-rail.example"));
    }

    @Test
    public void fourWeekRatesAndTheirTotal() throws Exception {
        HotelDetail d = lakeshore();
        Ui.tap(root(d), R.id.four_week_rate);
        FourWeekRateActivity f = next(d, FourWeekRateActivity.class);
        List<String> t = texts(f);
        assertTrue(t.toString(), t.contains("Member Rates*") && t.contains("Savings") && t.size() > 20);
        Ui.tap(root(f), R.id.totalsum);
        Dialog sum = dialog(R.id.submit);
        Ui.tap(sum.findViewById(R.id.rooms_double), R.id.bt_plus);
        sum.findViewById(R.id.submit).performClick();
        String url = started(f, TotalChargeSummaryWebview.class.getName()).getStringExtra("url");
        assertTrue(url, url.contains("hotel_id=101&checkin=" + day(0).replace("/", "%2F")) && url.contains("&single=1&double=1&fourweek=Y&session_token="));
    }

    @Test
    public void walkInFromDetails() throws Exception {
        HotelDetail d = lakeshore();
        Ui.tap(root(d), R.id.iv_book_walkin);
        assertEquals(d.getString(R.string.walkin_direct_description_title), shadowOf(alert()).getTitle().toString());
        d = searchDetails(App.loginTraveler("K", "Lee", "FD5500"), "Chicago, IL", "Lakeshore Inn Chicago");
        Ui.tap(root(d), R.id.iv_book_walkin);
        assertTrue(texts(next(d, HotelWalkinActivity.class)).contains("Lakeshore Inn Chicago"));
    }

    @Test
    public void availabilityAndCreateUrlsCarryRoomsAndAutoBookings() throws Exception {
        jsmith();
        Booking b = new Booking();
        b.setSingleRooms(2);
        b.setDoubleRooms(1);
        b.setCheckInDate("3/4/2027");
        b.setCheckOutDate("3/6/2027");
        b.setGuest(ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser());
        HotelItem item = new HotelItem();
        item.setHotel(new Hotel(101));
        String none = "&srphb=&drphb=&shbkey=&dhbkey=";
        String tail = ReservationSync.getInstance().getPreCreateUrl("101", b, item);
        assertTrue(tail, tail.startsWith("reservations/available?session_token=") && tail.endsWith(
                "&hotel_id=101&singles=2&doubles=1&date_in=3/4/2027&date_out=3/6/2027&corp_acct=25100" + none));
        item.setListOfAutoBookings(auto("D", "RACK", "HB9"));
        assertTrue(ReservationSync.getInstance().getPreCreateUrl("101", b, item).endsWith("&srphb=&drphb=RACK&shbkey=&dhbkey=HB9"));
        item.getListOfAutoBookings().add(0, auto("S", "MEMBER", "HB1"));
        assertTrue(ReservationSync.getInstance().getPreCreateUrl("101", b, item).endsWith("&srphb=MEMBER&drphb=RACK&shbkey=HB1&dhbkey=HB9"));
        String create = ReservationSync.getInstance().getCreateUrl("101", b, new java.util.ArrayList<>(), "", "N", "", "$240.00", item);
        assertTrue(create, create.contains("&hotel1=101&singles=2&doubles=1&date_in=3/4/2027&date_out=3/6/2027&")
                && create.contains("&authTotal=240.00&srphb=MEMBER&drphb=RACK&shbkey=HB1&dhbkey=HB9"));
    }

    static AutoBooking auto(String type, String plan, String key) {
        AutoBooking a = new AutoBooking();
        a.setClcRoomType(type);
        a.setRatePlan(plan);
        a.setHbKey(key);
        return a;
    }
}
