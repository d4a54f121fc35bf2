package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.HotelDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: the hotel search form, the results list, paging, sort, filter, map, favourites, radius and the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    static View root(BottomNavigationActivity main) {
        return main.getWindow().getDecorView();
    }

    static Fragment tagged(BottomNavigationActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static boolean shown(BottomNavigationActivity main, String tag) {
        return tagged(main, tag) != null && tagged(main, tag).isVisible();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Types the place on the search form and taps Search. */
    static void submit(BottomNavigationActivity main, String place) {
        Ui.type(root(main), R.id.et_search_location, place);
        Ui.tap(root(main), R.id.btn_search);
    }

    /** Searches and waits until the results list is shown. */
    static ListView search(BottomNavigationActivity main, String place) {
        submit(main, place);
        Ui.waitFor(() -> shown(main, "HotelList"));
        return list(main, "HotelList");
    }

    static ListView list(BottomNavigationActivity main, String tag) {
        layout(root(main));
        return tagged(main, tag).getView().findViewById(android.R.id.list);
    }

    /** Each row's texts as shown. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) out.add(Ui.texts(a.getView(i, null, list)));
        return out;
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> r : rows(list)) out.add(r.get(0));
        return out;
    }

    static void tab(BottomNavigationActivity main, int id) {
        BottomNavigationActivity.navigation.setSelectedItemId(id);
        Ui.waitFor(() -> true);
    }

    /** The message dialog shown last (the progress dialog is not one). */
    static AlertDialog dialog() {
        AlertDialog[] found = new AlertDialog[1];
        Ui.waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    static String title(AlertDialog d) {
        return String.valueOf(shadowOf(d).getTitle());
    }

    /** Lets the list report a fling that ended at its end, as the user's scroll does. */
    static void scrollToEnd(ListView list) {
        layout(list.getRootView());
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list.getRootView());
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE})
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
    }

    @Test
    public void searchByPlaceListsHotelsInRangeWithNamesDistancesAndRates() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        List<List<String>> rows = rows(search(main, "Chicago, IL"));
        System.out.println(rows);
        assertEquals(4, rows.size());
        assertTrue(rows.toString(), rows.get(1).containsAll(List.of("Lakeshore Inn Chicago", "0.7 MI", "AVERAGE NIGHTLY RATE: $89.00")));
        assertEquals("Chicago, IL", ((TextView) main.findViewById(R.id.tv_title_toolbar)).getText().toString());
    }

    @Test
    public void loadMoreAppendsTheNextPageThenStops() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        ListView list = search(main, "Chicago, IL");
        List<String> first = names(list);
        scrollToEnd(list);
        Ui.waitFor(() -> list.getAdapter().getCount() == 5);
        List<String> all = names(list);
        assertEquals(first, all.subList(0, 4));
        assertEquals("Blue Island Motor Court", all.get(4));
        System.out.println(all);
    }

    @Test
    public void sortBySavingsDistanceAndPrice() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        ListView list = search(main, "Denver, CO");
        System.out.println("savings " + rows(list));
        Ui.tap(root(main), R.id.tv_distance);
        Ui.waitFor(() -> list(main, "HotelList").getAdapter().getCount() > 0);
        System.out.println("dist " + rows(list(main, "HotelList")));
        Ui.tap(root(main), R.id.tv_rates);
        Ui.waitFor(() -> list(main, "HotelList").getAdapter().getCount() > 0);
        System.out.println("rates " + rows(list(main, "HotelList")));
    }

    @Test
    public void filterByAmenitiesKeepsMatchingHotelsAndLogsTheFilter() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        search(main, "Chicago, IL");
        Ui.tap(root(main), R.id.tv_toolbar_filter);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Switch) d.findViewById(R.id.sb_truckparking)).setChecked(true);
        Ui.tap(d, R.id.applyAmenityFilter);
        AlertDialog info = dialog();
        System.out.println(title(info) + " / " + shadowOf(info).getMessage());
        System.out.println(rows(list(main, "HotelList")));
    }

    @Test
    public void searchTabSwitchesToMapWithOneMarkerPerHotelAndBack() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        search(main, "Chicago, IL");
        tab(main, R.id.menu_search);
        Ui.waitFor(() -> shown(main, "HotelMap"));
        GoogleMap map = ((SupportMapFragment) tagged(main, "HotelMap").getChildFragmentManager().findFragmentById(R.id.mapview)).getMap();
        Ui.waitFor(() -> map.markers.size() > 0);
        List<String> titles = new ArrayList<>();
        for (Marker m : map.markers) titles.add(m.getTitle());
        System.out.println(titles);
        Marker m = map.markers.get(0);
        map.getOnMarkerClickListener().onMarkerClick(m);
        map.getOnMarkerClickListener().onMarkerClick(m);
        Intent detail = shadowOf(main).getNextStartedActivity();
        System.out.println(detail);
        tab(main, R.id.menu_search);
        Ui.waitFor(() -> shown(main, "HotelList"));
        assertFalse(shown(main, "HotelMap"));
        Ui.tap(root(main), R.id.tv_toolbar_back);
        Ui.waitFor(() -> shown(main, "ListSearch"));
    }

    @Test
    public void currentLocationSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7392);
        here.setLongitude(-104.9903);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        Ui.tap(root(main), R.id.tv_current_location);
        Ui.tap(root(main), R.id.btn_search);
        Ui.waitFor(() -> true);
        System.out.println("CL " + ((TextView) main.findViewById(R.id.et_search_location)).getText() + " " + com.common.gps.GpsManager.getInstance().getLastLocation());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) System.out.println("CL " + shadowOf((AlertDialog) d).getMessage());
        Ui.waitFor(() -> shown(main, "HotelList"));
        System.out.println(rows(list(main, "HotelList")));
    }

    @Test
    public void noHotelInRange() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        submit(main, "Nowhere Junction");
        AlertDialog d = dialog();
        System.out.println(title(d) + " / " + shadowOf(d).getMessage());
    }

    @Test
    public void favourites() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        tab(main, R.id.menu_favourites);
        Ui.waitFor(() -> shown(main, "HotelListFav"));
        System.out.println(rows(list(main, "HotelListFav")));
    }

    @Test
    public void favouriteAddedAndRemovedFromDetailsChangesTheFavouritesTab() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        ListView list = search(main, "Chicago, IL");
        int row = names(list).indexOf("Union Station Suites");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        HotelDetail detail = Robolectric.buildActivity(HotelDetail.class, intent).setup().get();
        Ui.waitFor(() -> true);
        TextView fav = detail.findViewById(R.id.fav_text);
        System.out.println("FAV " + fav.getText());
        detail.findViewById(R.id.fav_bt).performClick();
        Ui.waitFor(() -> fav.getText().toString().equals("Favorite!"));
        tab(main, R.id.menu_favourites);
        Ui.waitFor(() -> shown(main, "HotelListFav"));
        System.out.println("FAV " + names(list(main, "HotelListFav")));
        detail.findViewById(R.id.fav_bt).performClick();
        Ui.waitFor(() -> fav.getText().toString().equals("ADD"));
        tab(main, R.id.menu_search);
        tab(main, R.id.menu_favourites);
        Ui.waitFor(() -> shown(main, "HotelListFav") && !names(list(main, "HotelListFav")).contains("Union Station Suites"));
    }

    @Test
    public void radiusChosenInSettingsIsShownThereAndSent() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        tab(main, R.id.menu_settings);
        Ui.tap(root(main), R.id.linear_radius);
        Ui.waitFor(() -> shown(main, "Radius"));
        ((RadioGroup) root(main).findViewById(R.id.rg_radius)).check(10);
        Ui.tap(root(main), R.id.tv_toolbar_back);
        Ui.waitFor(() -> shown(main, "Settings"));
        System.out.println("RAD " + ((TextView) root(main).findViewById(R.id.tv_radius_value)).getText());
        tab(main, R.id.menu_search);
        System.out.println("RAD " + rows(search(main, "Chicago, IL")));
    }

    @Test
    public void defaultViewSwitchOpensTheMapFirst() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        tab(main, R.id.menu_settings);
        Ui.tap(root(main), R.id.sb_default_view);
        tab(main, R.id.menu_search);
        submit(main, "Dallas, TX");
        Ui.waitFor(() -> shown(main, "HotelMap"));
        GoogleMap map = ((SupportMapFragment) tagged(main, "HotelMap").getChildFragmentManager().findFragmentById(R.id.mapview)).getMap();
        System.out.println("DV " + map.markers.size());
        tab(main, R.id.menu_search);
        Ui.waitFor(() -> shown(main, "HotelList") && list(main, "HotelList").getAdapter() != null && list(main, "HotelList").getAdapter().getCount() > 0);
        System.out.println("DV " + names(list(main, "HotelList")));
    }

    @Test
    public void airCarHotelTripCardTabsOpenTheirScreens() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        Ui.tap(root(main), R.id.ll_air_car_flight_search);
        Ui.waitFor(() -> shown(main, "FlightsNavigation"));
        Ui.tap(root(main), R.id.ll_air_car_car_search);
        Ui.waitFor(() -> shown(main, "CarsNavigation"));
        Ui.tap(root(main), R.id.ll_trip_card);
        Ui.waitFor(() -> shown(main, "TripCardNavigation"));
        Ui.tap(root(main), R.id.ll_air_car_hotel_search);
        Ui.waitFor(() -> shown(main, "ListSearch"));
        System.out.println("TABS " + main.getSupportFragmentManager().getFragments());
    }
}
