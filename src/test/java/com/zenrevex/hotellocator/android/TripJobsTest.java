package com.zenrevex.hotellocator.android;

import static com.zenrevex.hotellocator.android.ReservationJobsTest.answer;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.back;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.get;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.open;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.reservations;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.screen;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.tapText;
import static com.zenrevex.hotellocator.android.ReservationJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.fragment.CarReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.CarsNavigationFragment;
import com.zenrevex.hotellocator.android.fragment.ChooseHotelFragment;
import com.zenrevex.hotellocator.android.fragment.FlightReservationDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.FlightsNavigationFragment;
import com.zenrevex.hotellocator.android.fragment.ReservationListFragment;
import com.zenrevex.hotellocator.android.fragment.TravelPolicyFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardListFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Flights and cars of a trip, the flight and car search pages, trip cards and the travel policy, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

    static void assertShows(BottomNavigationActivity main, String... texts) {
        List<String> t = screen(main);
        for (String s : texts) assertTrue(s + " in " + t, t.contains(s));
    }

    static String page(BottomNavigationActivity main, int webView) {
        return shadowOf((WebView) main.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void flightDetailsAndBackToTheList() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        open(main, "60002");
        assertTrue(top(main) instanceof FlightReservationDetailsFragment);
        assertShows(main, "Flight Details", "QX7Y2Z", "CONFIRMED", "Prairie Air", "Chicago, IL (ORD) to Denver, CO (DEN)", "1182 Prairie Air",
                "Total Rate: $412.60", "7:05 AM", "O'Hare International (ORD)", "2h 35m", "9:40 AM", "Denver International (DEN)", "TR5001", "Jane Smith");
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment && top(main).isVisible());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("FlightReservationDetails"));
        assertShows(main, "Reservations", "Summit Car Rental");
    }

    @Test
    public void carDetailsAndBackToTheList() throws Exception {
        BottomNavigationActivity main = reservations("jsmith", "Rail2026!");
        open(main, "60003");
        assertTrue(top(main) instanceof CarReservationDetailsFragment);
        assertShows(main, "Car Details", "CAR8841", "CONFIRMED", "TR5001", "Jane Smith", "Summit Car Rental (DEN)", "10:30 AM", "6:00 PM",
                "DEN Airport, 24530 E 78th Ave, Denver (CO) 80249".replace(", ", ", "), "Unlimited Mileage",
                "Intermediate SUV/ Air Conditioning/ Automatic Transmission", "Total Rate: $158.00");
        back(main);
        assertTrue(top(main) instanceof ReservationListFragment && top(main).isVisible());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("CarReservationDetails"));
    }

    @Test
    public void flightAndCarSearchPagesFromTheTabBar() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        Ui.tap(main.getWindow().getDecorView(), R.id.ll_air_car_flight_search);
        assertTrue(top(main) instanceof FlightsNavigationFragment);
        String url = page(main, R.id.wbv_flights);
        assertTrue(url, url.startsWith("https://portal.example/app_xml2/aircar/index.cfm?type=air&session_token=") && !url.contains("reservationid"));
        assertTrue(get(url).contains("Prairie Air 1182, Chicago - Denver"));
        Ui.tap(main.getWindow().getDecorView(), R.id.ll_air_car_car_search);
        assertTrue(top(main) instanceof CarsNavigationFragment);
        url = page(main, R.id.wbv_cars);
        assertTrue(url, url.startsWith("https://portal.example/app_xml2/aircar/index.cfm?type=car&session_token="));
        assertTrue(get(url).contains("Summit Car Rental, Intermediate SUV"));
        // the hotel tab brings the search form back
        Ui.tap(main.getWindow().getDecorView(), R.id.ll_air_car_hotel_search);
        assertTrue(screen(main).contains("Search Hotels"));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("CarsNavigation"));
    }

    @Test
    public void tripCardsTransactionsAndActivity() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        Ui.tap(main.getWindow().getDecorView(), R.id.ll_trip_card);
        Ui.waitFor(() -> screen(main).contains("ACTIVE"));
        assertShows(main, "Trip Cards", "XXXX-XXXX-XXXX-7788", "ACTIVE", "$1,250.00", "View Activity", "XXXX-XXXX-XXXX-9911", "INACTIVE", "$0.00");
        tapText(main, "View Activity");
        Ui.waitFor(() -> screen(main).contains("Prairie Fuel"));
        assertTrue(top(main) instanceof TripCardDetailsFragment);
        assertShows(main, "Trip Card Details", "XXXX-XXXX-XXXX-7788", "Fuel", "11/28/2026 08:14", "POSTED", "Joliet, IL 60431 (USD)",
                "Authorized: $84.20", "Depot Diner", "Union Station Suites", "Authorized: $104.00", "Posted: $0.00");
        // the card number opens its activity page
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_card_no);
        assertTrue(top(main) instanceof TripCardViewFragment);
        String url = page(main, R.id.wbv_tripcard);
        assertTrue(url, url.startsWith("https://portal.example/app_xml2/tripcard/activity.cfm?viewcard=VC7788&session_token="));
        assertTrue(get(url).contains("<td>Prairie Fuel, Joliet</td><td>POSTED</td><td class=n>$84.20</td>"));
        back(main);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TripCardDetails").isVisible());
        back(main);
        assertTrue(top(main) instanceof TripCardListFragment && top(main).isVisible());

        // a card with no activity; then the card number in the list opens its page straight away
        RecyclerView cards = main.findViewById(R.id.recyclerview_tripcard_list);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tripcard_view_activity).performClick();
        assertEquals("There has been no activity on this card.", answer());
        back(main);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tripcard_number).performClick();
        Ui.waitFor(() -> true);
        assertTrue(page(main, R.id.wbv_tripcard).contains("viewcard=VC9911"));
        back(main);
        assertTrue(top(main) instanceof TripCardListFragment && top(main).isVisible());
    }

    @Test
    public void travelPolicyForAHotelOutsideTheWalkInClause() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7047);
        here.setLongitude(-105.0814);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        Ui.tap(main.getWindow().getDecorView(), R.id.menu_support);
        Ui.tap(main.getWindow().getDecorView(), R.id.tv_checkinsupport_card_declining);
        Ui.waitFor(() -> screen(main).contains("Lakewood Lodge"));
        ((RecyclerView) main.findViewById(R.id.recyclerview_hotels_near)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.waitFor(() -> top(main) instanceof TravelPolicyFragment);
        System.out.println(screen(main));
        back(main);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ChooseHotel").isVisible());
        back(main);
        System.out.println(top(main));
    }
}
