package com.zenrevex.hotellocator.android.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.adapter.SpinnerDataAdapter;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CorpAccount;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.services.HotelSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.zenrevex.view.RoomsView;
import com.common.gps.GpsManager;
import com.common.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The hotel search form: a place (or the current location), the stay dates, the rooms and the
 * corporate account. It fetches the first page itself and then shows the results as a list, or
 * as a map when the "DEFAULTVIEW" setting is on. It stays hidden under the results under the tag
 * "ListSearch", so "New Search" shows it again with the last input.
 */
public class ListSearchFragment extends BaseFragment implements SearchDelegate {

    /**
     * The last search, read by the list, the map and the booking services: the place text (the
     * literal "Current Location" means a search by GPS fix), the toolbar title over the results,
     * the dates as M/D/YYYY, the number of rooms, the corporate account and the radius in miles.
     */
    public static String text = "", location = "", checkInDate = "", checkOutDate = "", corpAccountId = "";
    public static int totalRoom, radius = 20;

    static final String CURRENT_LOCATION = "Current Location";

    EditText et_search_location;
    TextView tv_current_location, tv_search_check_in, tv_search_check_out;
    Spinner spn_corp_account;
    LinearLayout ll_search_rooms;
    RoomsView rooms_single, rooms_double;
    boolean isMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_search, container, false);
        intializeViews(view);

        tv_search_check_in.setText(TimeUtil.getCurDayForCurMonth());
        tv_search_check_out.setText(TimeUtil.getNextDate());
        rooms_double.setRooms(0);
        // Without the room setting the search sends no rooms; the booking asks for them later.
        if (Globals.getAccount() != null && !Globals.getAccount().isEnableRoomSet()) {
            ll_search_rooms.setVisibility(View.GONE);
        }

        List<CorpAccount> accounts = Globals.getAccounts();
        String[] descriptions = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            descriptions[i] = accounts.get(i).getDescription();
        }
        spn_corp_account.setAdapter(new SpinnerDataAdapter(getContext(), R.layout.spinner_row_item, descriptions, false));
        spn_corp_account.setVisibility(accounts.size() > 1 ? View.VISIBLE : View.GONE);

        tv_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search_location.setText(CURRENT_LOCATION);
            }
        });
        tv_search_check_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_search_check_in);
            }
        });
        tv_search_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_search_check_out);
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        return view;
    }

    /**
     * The results hide the air/car tab bar; it comes back with the form on "New Search".
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            airCarCheck();
        }
    }

    void intializeViews(View view) {
        et_search_location = view.findViewById(R.id.et_search_location);
        tv_current_location = view.findViewById(R.id.tv_current_location);
        tv_search_check_in = view.findViewById(R.id.tv_search_check_in);
        tv_search_check_out = view.findViewById(R.id.tv_search_check_out);
        spn_corp_account = view.findViewById(R.id.spn_corp_account);
        ll_search_rooms = view.findViewById(R.id.ll_search_rooms);
        rooms_single = view.findViewById(R.id.rooms_single);
        rooms_double = view.findViewById(R.id.rooms_double);
    }

    /**
     * Dates run from today to one year ahead. Whenever the check-out is not after the check-in, it
     * moves to the day after the check-in.
     */
    void showDatePicker(final TextView tv_date) {
        Calendar cl = Calendar.getInstance();
        cl.setTime(TimeUtil.getDate(tv_date.getText().toString()));
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_date.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                String checkIn = tv_search_check_in.getText().toString();
                if (!TimeUtil.getDate(tv_search_check_out.getText().toString()).after(TimeUtil.getDate(checkIn))) {
                    tv_search_check_out.setText(TimeUtil.getNextDateFromDate(checkIn));
                }
            }
        }, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.getDatePicker().setMaxDate(TimeUtil.getMaxCheckoutTime().getTime());
        datePickerDialog.show();
    }

    /**
     * Checks the input, stores the search in the static fields and Globals' booking, clears the
     * earlier results and asks for the first page: the paged list request with the default sort
     * key, or the unpaged map request.
     */
    void search() {
        String place = et_search_location.getText().toString().trim();
        if (place.length() == 0) {
            showError("Please enter a city, address or airport.");
            return;
        }
        int singleRooms = 0, doubleRooms = 0;
        if (ll_search_rooms.getVisibility() == View.VISIBLE) {
            singleRooms = rooms_single.getRoomsValue();
            doubleRooms = rooms_double.getRoomsValue();
            if (singleRooms == 0 && doubleRooms == 0) {
                showError("You must set at least one room!");
                return;
            }
        }
        boolean isCurrentLocation = CURRENT_LOCATION.equals(place);
        if (isCurrentLocation && GpsManager.getInstance().getLastLocation() == null) {
            showError(getString(R.string.locationUnavailableMsg));
            return;
        }
        Util.hideKeySoftKeyBoard(getActivity());

        Booking booking = new Booking();
        booking.setCheckInDate(tv_search_check_in.getText().toString());
        booking.setCheckOutDate(tv_search_check_out.getText().toString());
        booking.setSingleRooms(singleRooms);
        booking.setDoubleRooms(doubleRooms);
        Globals.setBooking(booking);

        text = place;
        location = place;
        checkInDate = booking.getCheckInDate();
        checkOutDate = booking.getCheckOutDate();
        totalRoom = singleRooms + doubleRooms;
        corpAccountId = Globals.getAccounts().get(Math.max(spn_corp_account.getSelectedItemPosition(), 0)).getIdentity();
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("APPPREFERENCE", Context.MODE_PRIVATE);
        radius = Integer.parseInt(sharedpreferences.getString("RADIUSVALUE", "20"));
        isMapView = sharedpreferences.getBoolean("DEFAULTVIEW", false);

        HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();
        hotelSvc.getSortBasedResults().clear();
        hotelSvc.getSearchResultsForMap().clear();
        ApplicationModel.getInstance().setMapAPIRequest(isMapView);
        showProgress(R.string.fetchHotelDataMsg);
        try {
            if (isMapView) {
                if (isCurrentLocation) {
                    hotelSvc.fetch(GpsManager.getInstance().getLastLocation(), booking, corpAccountId, radius, 0, this);
                } else {
                    hotelSvc.fetch(text, booking, corpAccountId, radius, 0, this);
                }
            } else {
                // The same default sort the list starts with, so the page lands in its cache.
                Preferences preferences = Preferences.getInstance();
                preferences.reset();
                if (Globals.getAccount() != null) {
                    preferences.setDefaultSortBy(Globals.getAccount().isEnablePreferedSort());
                }
                String keySort = preferences.getSortType() == 0 ? "Savings" : preferences.getSortType() == 2 ? "Dist" : "Min_Price";
                if (isCurrentLocation) {
                    hotelSvc.fetch(GpsManager.getInstance().getLastLocation(), booking, corpAccountId, radius, 0, 1, keySort, this);
                } else {
                    hotelSvc.fetch(text, booking, corpAccountId, radius, 0, 1, keySort, this);
                }
            }
        } catch (Exception e) {
            // A search still running (code 104) leaves this one unsent.
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * With results, the form is hidden and the list or the map is added over it; the list and map
     * then toggle through the search tab.
     */
    @Override
    public void searchCompleted() {
        dismiss();
        HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();
        ApplicationModel.getInstance().setSearchID(hotelSvc.getSearchID());
        ApplicationModel.getInstance().setMultiCodeEnable(hotelSvc.getMultiCostCodeEnable());
        ArrayList<HotelItem> results = isMapView ? hotelSvc.getSearchResultsForMap() : hotelSvc.getSortBasedResults();
        if (results.size() == 0) {
            showInfo("No Results Found", "Try Search Again", null);
            return;
        }
        Fragment fragment = isMapView ? new HotelMapFragment() : new HotelListFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().hide(this).commit();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, isMapView ? "HotelMap" : "HotelList")
                .addToBackStack(null).commit();
    }

    @Override
    public void searchCompletedWithException(Exception ex) {
        dismiss();
        if (ex != null && ex.getMessage() != null) {
            showInfo("No Results Found", "Please try again", null);
        } else {
            showInfo("Error Occurred", "Please try again", null);
        }
    }

    @Override
    public void searchTimedOut() {
        dismiss();
    }

    @Override
    public void searchCanceled() {
        dismiss();
    }

    @Override
    public void authenticationRequired() {
        dismiss();
    }
}
