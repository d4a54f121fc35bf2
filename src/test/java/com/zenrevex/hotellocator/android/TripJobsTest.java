/*
 * Exercises the trip screens of a logged-in BottomNavigationActivity under Robolectric: flight and
 * car details reached from the reservation list, the flight, car and trip card pages shown in
 * WebViews, trip card transactions, and the travel policy screen reached from Support. The
 * navigation and assertion helpers (open, back, tap, tapText, screen, assertShows, answer, top)
 * come from ReservationJobsTest. Each test walks forward and then back, checking after every back
 * which fragment is on top and that the one it left is removed or hidden. A web page is checked
 * twice: first the URL the WebView last loaded, then the content App.get fetches for that URL.
 */
package com.zenrevex.hotellocator.android;

import static com.zenrevex.hotellocator.android.ReservationJobsTest.answer;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.assertShows;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.back;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.open;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.reservations;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.screen;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.tab;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.tap;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.tapText;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.fragment.CarReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.CarsNavigationFragment;
import com.zenrevex.hotellocator.android.fragment.FlightReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.FlightsNavigationFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationListFragment;
import com.zenrevex.hotellocator.android.fragment.SupportFragment;
import com.zenrevex.hotellocator.android.fragment.TravelPolicyFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardListFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Flights and cars of a trip, the flight and car search pages, trip cards and the travel policy, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

    static String page(BottomNavigationActivity main, int webView) {
        // Robolectric's WebView shadow records the last URL the app asked to load, which is what
        // the tests compare, so this must be read after the tap that triggers the load.
        return shadowOf((WebView) main.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void flightAndCarDetailsAndBackToTheList() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        open(main, "60002");
        // The reservation number decides the screen: the fragment class on top shows whether the
        // flight or the car details were opened.
        assertTrue(top(main) instanceof FlightReservationDetailsFragment);
        assertShows(main, "Flight Details", "QX7Y2Z", "CONFIRMED", "Prairie Air", "Chicago, IL (ORD) to Denver, CO (DEN)", "1182 Prairie Air",
                "Total Rate: $412.60", "7:05 AM", "O'Hare International (ORD)", "2h 35m", "9:40 AM", "Denver International (DEN)", "TR5001", "Jane Smith");
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment && top(main).isVisible());
        // The details fragment must be removed, not just hidden, so the lookup by its tag returns
        // null after back.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("FlightReservationDetails"));
        open(main, "60003");
        assertTrue(top(main) instanceof CarReservationDetailsFragment);
        assertShows(main, "Car Details", "CAR8841", "CONFIRMED", "TR5001", "Jane Smith", "Summit Car Rental (DEN)", "10:30 AM", "6:00 PM",
                "Unlimited Mileage", "Intermediate SUV/ Air Conditioning/ Automatic Transmission", "Total Rate: $158.00");
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment && top(main).isVisible());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("CarReservationDetails"));
    }

    @Test
    public void flightAndCarSearchPagesFromTheTabBar() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        tap(main, R.id.ll_air_car_flight_search);
        assertTrue(top(main) instanceof FlightsNavigationFragment);
        String url = page(main, R.id.wbv_flights);
        // Opened from the tab bar, the flight page carries type=air and a session token but no
        // reservation id.
        assertTrue(url, url.startsWith("https://portal.example/app_xml2/aircar/index.cfm?type=air&session_token=") && !url.contains("reservationid"));
        // App.get fetches the page behind the URL so the server's content for it can be checked.
        assertTrue(App.get(url).contains("Prairie Air 1182, Chicago - Denver"));
        tap(main, R.id.ll_air_car_car_search);
        assertTrue(top(main) instanceof CarsNavigationFragment);
        // Both search pages load into the WebView with the wbv_flights id, so it is read again
        // after the car tap.
        url = page(main, R.id.wbv_flights);
        assertTrue(url, url.startsWith("https://portal.example/app_xml2/aircar/index.cfm?type=car&session_token="));
        assertTrue(App.get(url).contains("Summit Car Rental, Intermediate SUV"));
        // the hotel tab brings the search form back
        tap(main, R.id.ll_air_car_hotel_search);
        assertTrue(screen(main).contains("Search Hotels"));
        // Back on the hotel tab exactly one fragment may remain, so the search fragments must be
        // removed rather than stacked.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tripCardsTransactionsAndActivity() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        tap(main, R.id.ll_trip_card);
        // The card list loads asynchronously; waiting for a status text makes sure rows are bound
        // before assertShows reads the screen.
        Ui.waitFor(() -> screen(main).contains("ACTIVE"));
        assertShows(main, "Trip Cards", "XXXX-XXXX-XXXX-7788", "ACTIVE", "$1,250.00", "View Activity", "XXXX-XXXX-XXXX-9911", "INACTIVE", "$0.00");
        tapText(main, "View Activity");
        Ui.waitFor(() -> screen(main).contains("Prairie Fuel"));
        assertTrue(top(main) instanceof TripCardDetailsFragment);
        assertShows(main, "Trip Card Details", "XXXX-XXXX-XXXX-7788", "Fuel", "11/28/2026 08:14", "POSTED", "Joliet, IL 60431 (USD)",
                "Authorized: $84.20", "Depot Diner", "Union Station Suites", "Authorized: $104.00", "Posted: $0.00");
        // the card number opens its activity page
        tap(main, R.id.tv_card_no);
        assertTrue(top(main) instanceof TripCardViewFragment);
        String url = page(main, R.id.wbv_tripcard);
        assertTrue(url, url.startsWith("https://portal.example/app_xml2/tripcard/activity.cfm?viewcard=VC7788&session_token="));
        assertTrue(App.get(url).contains("<td>Prairie Fuel, Joliet</td><td>POSTED</td><td class=n>$84.20</td>"));
        back(main);
        // The first back leaves the details fragment added and visible again; the second back
        // reaches the card list.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TripCardDetails").isVisible());
        back(main);
        assertTrue(top(main) instanceof TripCardListFragment && top(main).isVisible());

        // a card with no activity; then the card number in the list opens its page straight away
        RecyclerView cards = main.findViewById(R.id.recyclerview_tripcard_list);
        // Adapter position 1 is the inactive card; its View Activity link gives the no-activity
        // answer instead of opening details.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tripcard_view_activity).performClick();
        assertEquals("There has been no activity on this card.", answer());
        back(main);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tripcard_number).performClick();
        Ui.waitFor(() -> true);
        // Only the viewcard value is checked, which is enough to show the second card's page was
        // opened from the list.
        assertTrue(page(main, R.id.wbv_tripcard).contains("viewcard=VC9911"));
        back(main);
        assertTrue(top(main) instanceof TripCardListFragment && top(main).isVisible());
    }

    @Test
    public void travelPolicyForAHotelOutsideTheWalkInClause() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both location permissions and the location are set on the application before login, so
        // the chooser has a fix as soon as it opens.
        App.locate(RuntimeEnvironment.getApplication(), 39.7047, -105.0814);
        // A traveler of a walk-in account: Support shows "My card is declining".
        BottomNavigationActivity main = App.loginTraveler("T", "Brown", "GN4400");
        tap(main, R.id.menu_support);
        // isShown is true only when the row and all its ancestors are visible, confirming the
        // walk-in account shows it.
        assertTrue(main.findViewById(R.id.tv_checkinsupport_card_declining).isShown());
        tap(main, R.id.tv_checkinsupport_card_declining);
        Ui.waitFor(() -> screen(main).contains("Lakewood Lodge"));
        ((RecyclerView) main.findViewById(R.id.recyclerview_hotels_near)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking this nearby hotel opens TravelPolicyFragment instead of the walk-in request
        // screen.
        Ui.waitFor(() -> top(main) instanceof TravelPolicyFragment);
        assertShows(main, "Card Declined", "Lakewood Lodge", "Acme Hotel No.205", "(303) 555-0205", "7150 W Colfax Ave\nLakewood, CO 80214",
                "Acme Rail\nTom Brown");
        // back: the hotels near, then Support
        back(main);
        // Back from the policy screen shows the chooser again, so it was hidden rather than
        // removed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ChooseHotel").isVisible());
        back(main);
        assertTrue(top(main) instanceof SupportFragment);
        // the toolbar back works again on the other tabs
        App.tab(R.id.menu_settings);
        ((RecyclerView) Ui.layout(main.getWindow().getDecorView()).findViewById(R.id.recyclerview_app_information)).getChildAt(2).performClick();
        Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SharingAndQR") != null);
        back(main);
        // The condition passes only once the fragment is no longer added, that is, back removed
        // it.
        Ui.waitFor(() -> !main.getSupportFragmentManager().findFragmentByTag("SharingAndQR").isAdded());
    }
}
