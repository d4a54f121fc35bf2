/*
 * Covers hotel search on the main screen: the search form, the results list and its paging, sort,
 * the amenity filter, the map, favourites, and the Settings radius and default view. Fragments are
 * found by tag: ListSearch for the form, HotelList and HotelMap for results, and HotelListFav,
 * Settings and Radius. shown means a fragment is present and visible. Rows are read by asking the
 * list's adapter for each row view, so rows off screen count too. Dialogs are read through
 * Ui.alert and dismissed, and markers come from the map held by the SupportMapFragment inside
 * HotelMap.
 */
package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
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
import com.zenrevex.hotellocator.android.activity.BookWithCLCActivity;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.HotelDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Issue 5: the hotel search form, the results list, paging, sort, filter, map, favourites, radius and the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private static View root(BottomNavigationActivity main) {
        return main.getWindow().getDecorView();
    }

    private static Fragment tagged(BottomNavigationActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A fragment that is added but hidden, such as the list while the map shows, counts as not
     * shown.
     */
    private static boolean shown(BottomNavigationActivity main, String tag) {
        return tagged(main, tag) != null && tagged(main, tag).isVisible();
    }

    private static String text(BottomNavigationActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Types the place on the search form and taps Search. */
    private static void submit(BottomNavigationActivity main, String place) {
        Ui.type(root(main), R.id.et_search_location, place);
        Ui.tap(root(main), R.id.btn_search);
    }

    /** Searches and waits for the results list's rows. */
    /** Also used by BookingJobsTest. */
    static ListView search(BottomNavigationActivity main, String place) {
        submit(main, place);
        return list(main, "HotelList");
    }

    /** The list under the tag, once it shows rows. */
    private static ListView list(BottomNavigationActivity main, String tag) {
        // It waits until the tagged fragment is visible and its adapter holds at least one row, so
        // a search with no results never ends this wait.
        Ui.waitFor(() -> shown(main, tag) && listView(main, tag).getAdapter() != null && listView(main, tag).getAdapter().getCount() > 0);
        return listView(main, tag);
    }

    private static ListView listView(BottomNavigationActivity main, String tag) {
        // The window is laid out before every lookup, so the fragment's list view is current when
        // it is read.
        Ui.layout(root(main));
        return tagged(main, tag).getView().findViewById(android.R.id.list);
    }

    /** Each row's texts as shown. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Each row view is built fresh with a null convertView, so rows scrolled off screen are
        // read as well; the first text of a row is the hotel name, which names relies on.
        for (int i = 0; i < a.getCount(); i++) out.add(Ui.texts(a.getView(i, null, list)));
        return out;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> r : rows(list)) out.add(r.get(0));
        return out;
    }

    /** The number after the prefix in each row, e.g. its distance ("0.7 MI") or rate. */
    private static List<Double> numbers(ListView list, String prefix, String suffix) {
        List<Double> out = new ArrayList<>();
        for (List<String> r : rows(list))
            for (String t : r)
                if (t.startsWith(prefix) && t.endsWith(suffix)) out.add(Double.valueOf(t.substring(prefix.length(), t.length() - suffix.length())));
        return out;
    }

    private static void assertOrdered(List<Double> values, boolean ascending) {
        // Equal neighbours pass in either direction, and an empty or one-item list passes at once.
        for (int i = 1; i < values.size(); i++) assertTrue(values.toString(), ascending ? values.get(i - 1) <= values.get(i) : values.get(i - 1) >= values.get(i));
    }

    /** The message dialog shown last (the progress dialog is not one): its title and message. */
    private static String dialog() {
        AlertDialog a = Ui.alert();
        // The dialog is dismissed before its texts are read, so the next call finds a later one;
        // the result is "title / message", and a null title reads "null".
        a.dismiss();
        return shadowOf(a).getTitle() + " / " + shadowOf(a).getMessage();
    }

    /** The list reports a fling that stopped at its last row, as the user's scroll does. */
    private static void scrollToEnd(ListView list) {
        // The last row is selected and laid out on screen. Then the fling and idle states are sent
        // through AbsListView's reportScrollStateChange, called by reflection because it is not
        // public, so the list's scroll listener gets them as from a real scroll.
        list.setSelection(list.getAdapter().getCount() - 1);
        Ui.layout(list.getRootView());
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE})
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
        Ui.waitFor(() -> true);
    }

    private static GoogleMap map(BottomNavigationActivity main) {
        Ui.waitFor(() -> shown(main, "HotelMap"));
        GoogleMap map = ((SupportMapFragment) tagged(main, "HotelMap").getChildFragmentManager().findFragmentById(R.id.mapview)).getMap();
        // The wait lasts until a marker exists, which is why the test whose filter leaves no hotel
        // reads the markers without it.
        Ui.waitFor(() -> map.markers.size() > 0);
        return map;
    }

    @Test
    public void searchByPlaceListsTheHotelsInRangeWithDistancesAndRates() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        List<List<String>> rows = rows(search(main, "Chicago, IL"));
        // 20 miles by default: 5 Chicago-area hotels, the first page of 4 by savings.
        assertEquals(4, rows.size());
        // Row texts come in a fixed order: name, rating, distance, street, city line, booking
        // mode, nightly rate, savings, member rate and published rate; savings is published minus
        // member, 149.00 − 95.00 = 54.00.
        assertEquals(List.of("O'Hare Crew Hotel", "8/10", "15.7 MI", "6600 N Mannheim Rd", "Rosemont, IL 60018", "Instant Booking",
                "AVERAGE NIGHTLY RATE: $95.00", "Save up to $54.00", "$95.00 member rate", "$149.00 published rate"), rows.get(0));
        // The toolbar title is the place searched, and its subtitle is the room count.
        assertEquals("Chicago, IL", text(main, R.id.tv_title_toolbar));
        assertEquals("1 Room", text(main, R.id.tv_subtitle_room));
    }

    @Test
    public void searchByCurrentLocationNeedsAFixThenListsTheHotelsAroundIt() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        // Without the location permission or a fix, Current Location ends in the Error dialog.
        // After granting fine location and setting a position with App.locate, the same search
        // lists the nearest hotel at 0.0 MI.
        Ui.tap(root(main), R.id.tv_current_location);
        Ui.tap(root(main), R.id.btn_search);
        assertEquals("Error / " + main.getString(R.string.locationUnavailableMsg), dialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        App.locate(main, 39.753, -105.0);
        Ui.tap(root(main), R.id.btn_search);
        ListView list = list(main, "HotelList");
        assertEquals("Current Location", text(main, R.id.tv_title_toolbar));
        assertTrue(rows(list).toString(), rows(list).get(0).containsAll(List.of("Union Yard Hotel Denver", "0.0 MI")));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheLast() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        ListView list = search(main, "Chicago, IL");
        List<String> first = names(list);
        // The first scroll to the end appends the second page: five rows in all, the first four
        // unchanged.
        scrollToEnd(list);
        Ui.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(first, names(list).subList(0, 4));
        assertEquals("Blue Island Motor Court", names(list).get(4));
        // The last page said no more: another scroll asks for nothing.
        scrollToEnd(list);
        assertEquals(5, list.getAdapter().getCount());
        // The load-more button stays hidden once the last page has come.
        assertEquals(View.GONE, main.findViewById(R.id.btn_load_more).getVisibility());
    }

    @Test
    public void sortBySavingsDistanceAndPriceThenNewSearchStartsFromTheDefault() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        ListView list = search(main, "Denver, CO");
        // Savings, highest first, is the default order; tapping distance sorts nearest first,
        // tapping rates sorts cheapest first, and each check reads the list afresh through list().
        assertOrdered(numbers(list, "Save up to $", ""), false);
        Ui.tap(root(main), R.id.tv_distance);
        assertOrdered(numbers(list(main, "HotelList"), "", " MI"), true);
        assertEquals("Front Range Suites", names(list(main, "HotelList")).get(0));
        Ui.tap(root(main), R.id.tv_rates);
        assertOrdered(numbers(list(main, "HotelList"), "AVERAGE NIGHTLY RATE: $", ""), true);
        assertEquals("Aurora Truck Stop Motel", names(list(main, "HotelList")).get(0));

        // A new search after going back starts from savings order again, so the chosen sort is not
        // kept.
        Ui.tap(root(main), R.id.tv_toolbar_back);
        Ui.waitFor(() -> shown(main, "ListSearch") && !shown(main, "HotelList"));
        assertEquals("O'Hare Crew Hotel", names(search(main, "Chicago, IL")).get(0));
    }

    @Test
    public void amenityFilterKeepsTheHotelsThatHaveThemAndIsLogged() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        search(main, "Chicago, IL");
        Ui.tap(root(main), R.id.tv_toolbar_filter);
        // The filter opens as a dialog, so its switches and apply button are found in the dialog's
        // own window, not the activity's.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Switch) d.findViewById(R.id.sb_truckparking)).setChecked(true);
        Ui.tap(d, R.id.applyAmenityFilter);
        assertTrue(dialog().endsWith(" / Success"));
        assertEquals(List.of("Lakeshore Inn Chicago", "Midway Rail Lodge"), names(list(main, "HotelList")));
        // Fewer than 20 rows pass the filter while the server has more: "Load more" is offered.
        Ui.tap(root(main), R.id.btn_load_more);
        // Load more fetches the next page, and the filtered list grows from two rows to three.
        Ui.waitFor(() -> listView(main, "HotelList").getAdapter().getCount() == 3);
        assertEquals("Blue Island Motor Court", names(list(main, "HotelList")).get(2));
        // The map shows the same filter.
        App.tab(R.id.menu_search);
        List<String> titles = new ArrayList<>();
        for (Marker m : map(main).markers) titles.add(m.getTitle());
        assertEquals(List.of("Lakeshore Inn Chicago", "Midway Rail Lodge", "Blue Island Motor Court"), titles);
    }

    @Test
    public void mapOfAFilterThatKeepsNoHotelShowsNoMarkers() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        search(main, "Chicago, IL");
        Ui.tap(root(main), R.id.tv_toolbar_filter);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With all four amenity switches on, no hotel passes; the map is read after one
        // global-layout dispatch, and its marker list must be empty.
        for (int id : new int[]{R.id.sb_breakfast, R.id.sb_truckparking, R.id.sb_checkinncert, R.id.sb_petfriendly}) ((Switch) d.findViewById(id)).setChecked(true);
        Ui.tap(d, R.id.applyAmenityFilter);
        dialog();
        App.tab(R.id.menu_search);
        Ui.waitFor(() -> shown(main, "HotelMap"));
        // the map's first layout pass
        root(main).getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, ((SupportMapFragment) tagged(main, "HotelMap").getChildFragmentManager().findFragmentById(R.id.mapview)).getMap().markers.size());
    }

    @Test
    public void searchTabTogglesListAndMapAndMarkersOrRowsOpenDetails() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        ListView list = search(main, "Chicago, IL");
        // Clicking the row at position 1 starts a detail intent whose EXTR_HOTEL text holds that
        // hotel's name.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(App.nextStarted(main).getStringExtra("EXTR_HOTEL").contains("Lakeshore Inn Chicago"));
        Fragment hotelList = tagged(main, "HotelList");

        // The search tab toggles to the map and relabels itself Map; the list fragment is hidden
        // rather than removed, and the same instance is shown again when toggled back.
        App.tab(R.id.menu_search);
        GoogleMap map = map(main);
        assertFalse(hotelList.isVisible());
        assertEquals("Map", BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_search).getTitle().toString());
        List<String> titles = new ArrayList<>();
        for (Marker m : map.markers) titles.add(m.getTitle());
        assertEquals(5, titles.size());
        assertTrue(titles.containsAll(List.of("O'Hare Crew Hotel", "Blue Island Motor Court")));
        Marker m = map.markers.get(titles.indexOf("Midway Rail Lodge"));
        // The first tap on a marker opens nothing, and the second tap on the same marker starts
        // HotelDetail.
        map.getOnMarkerClickListener().onMarkerClick(m);
        assertNull(App.nextStarted(main));
        map.getOnMarkerClickListener().onMarkerClick(m);
        Intent detail = App.nextStarted(main);
        assertEquals(HotelDetail.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("EXTR_HOTEL").contains("Midway Rail Lodge"));

        App.tab(R.id.menu_search);
        Ui.waitFor(() -> shown(main, "HotelList") && !shown(main, "HotelMap"));
        assertSame(hotelList, tagged(main, "HotelList"));
        Ui.tap(root(main), R.id.tv_toolbar_back);
        Ui.waitFor(() -> shown(main, "ListSearch") && !shown(main, "HotelList") && !shown(main, "HotelMap"));
        // The marker's details (no list row behind them) show the hotel and book it.
        HotelDetail d = Robolectric.buildActivity(HotelDetail.class, detail).setup().get();
        assertTrue(BookingJobsTest.texts(d).contains("5600 S Cicero Ave"));
        BookingJobsTest.tapBook(d);
        assertEquals("Midway Rail Lodge", BookingJobsTest.texts(App.next(d, BookWithCLCActivity.class)).get(0));
    }

    @Test
    public void favouritesTabListsThemAndDetailsAddAndRemoveOne() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        // Each call visits the search tab and then favourites, so the favourites list is shown
        // anew before its names are read.
        Function<Void, List<String>> favourites = v -> {
            App.tab(R.id.menu_search);
            App.tab(R.id.menu_favourites);
            return names(list(main, "HotelListFav"));
        };
        assertTrue(favourites.apply(null).containsAll(List.of("Lakeshore Inn Chicago", "Union Yard Hotel Denver")));
        assertFalse(favourites.apply(null).contains("Union Station Suites"));

        App.tab(R.id.menu_search);
        ListView list = search(main, "Chicago, IL");
        int row = names(list).indexOf("Union Station Suites");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The started intent is not launched by itself here, so the details activity is built from
        // it and set up by hand.
        HotelDetail detail = Robolectric.buildActivity(HotelDetail.class, App.nextStarted(main)).setup().get();
        TextView fav = detail.findViewById(R.id.fav_text);
        // Each tap on fav_bt toggles the label between ADD and Favorite!, and the favourites tab
        // follows each change.
        assertEquals("ADD", fav.getText().toString());
        detail.findViewById(R.id.fav_bt).performClick();
        Ui.waitFor(() -> fav.getText().toString().equals("Favorite!"));
        assertTrue(favourites.apply(null).contains("Union Station Suites"));
        detail.findViewById(R.id.fav_bt).performClick();
        Ui.waitFor(() -> fav.getText().toString().equals("ADD"));
        assertFalse(favourites.apply(null).contains("Union Station Suites"));
    }

    @Test
    public void radiusChosenInSettingsIsShownThereAndSearched() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        App.tab(R.id.menu_settings);
        // The Settings row shows the current radius followed by " >".
        assertEquals("20 >", text(main, R.id.tv_radius_value));
        Ui.tap(root(main), R.id.linear_radius);
        Ui.waitFor(() -> shown(main, "Radius"));
        ((RadioGroup) main.findViewById(R.id.rg_radius)).check(10);
        // Going back from the radius screen returns to Settings, whose row now shows the radius
        // chosen.
        Ui.tap(root(main), R.id.tv_toolbar_back);
        Ui.waitFor(() -> shown(main, "Settings"));
        assertEquals("10 >", text(main, R.id.tv_radius_value));
        App.tab(R.id.menu_search);
        // O'Hare (15.7 mi) and Blue Island (15.5 mi) are beyond 10 miles.
        assertEquals(List.of("Lakeshore Inn Chicago", "Union Station Suites", "Midway Rail Lodge"), names(search(main, "Chicago, IL")));
    }

    @Test
    public void defaultViewSwitchOpensTheMapFirstThenTheListFetchesItsPage() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        App.tab(R.id.menu_settings);
        // With the default-view switch on, a search opens the map first and no list fragment
        // exists yet; toggling to the list then shows a first page of four.
        Ui.tap(root(main), R.id.sb_default_view);
        App.tab(R.id.menu_search);
        submit(main, "Dallas, TX");
        assertEquals(4, map(main).markers.size());
        assertNull(tagged(main, "HotelList"));
        App.tab(R.id.menu_search);
        assertEquals(4, list(main, "HotelList").getAdapter().getCount());
    }

    @Test
    public void searchWithNoHotelInRangeEndsInNoResultsFound() throws Exception {
        BottomNavigationActivity main = App.loginMember("jsmith", "Rail2026!");
        submit(main, "Nowhere Junction");
        // With nothing in range, a dialog reports it and the search form stays shown.
        assertEquals("No Results Found / Try Search Again", dialog());
        assertTrue(shown(main, "ListSearch"));
    }
}
