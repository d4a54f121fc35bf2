package com.zenrevex.hotellocator.android.fragment;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.Constants;
import com.zenrevex.hotellocator.android.adapter.ConfirmedReservationListAdapter;
import com.zenrevex.hotellocator.android.adapter.HotelsNearListAdapter;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.services.HotelSvc;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.common.gps.GpsManager;
import com.common.util.Util;

import java.util.ArrayList;

/**
 * Shows the user's confirmed reservations when the account allows it, then lists in-network hotels
 * near the current location. It receives the hotel search results as a SearchDelegate.
 */
public class ChooseHotelFragment extends BaseFragment implements SearchDelegate {
    RecyclerView recyclerview_confirmed_reservations, recyclerview_hotels_near;
    TextView tv_toolbar_back, tv_title_toolbar, tv_no_confirmed_reservation, tv_no_hotels_near;

    @Override
    public void onDestroy() {
        // This stops the GPS manager that locationPermission or onRequestPermissionsResult may
        // have started.
        super.onDestroy();
        // To Destroy GPS instance
        GpsManager.getInstance().stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_choose_hotel, container, false);
        // The toolbar title and back views are looked up in the hosting activity, not in this
        // fragment's layout.
        intializeViews(view);

        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        tv_title_toolbar.setText(R.string.carddecline);
        tv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_toolbar_back.setVisibility(View.GONE);
                tv_title_toolbar.setText(R.string.carddecline);
                // This pops the back stack up to and including the entry named "Support".
                getActivity().getSupportFragmentManager().popBackStack("Support", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        // To check if user can access cinfirmed reservations -  user logged in
        // TO check if user can access hotels near by - guest
        if (Globals.getAccount() != null && (
                Globals.getAccount().isEnableReservation() ||
                        Globals.getAccount().isEnableBookingEdit() ||
                        Globals.getAccount().isEnableBookingCancel() ||
                        Globals.getAccount().isEnableViewOnlyBooking())) {
            // Any one of the four reservation flags lets the user see confirmed reservations. A
            // null account or no flags takes the guest path, which goes straight to hotels near.
            showReservations();
        } else {
            recyclerview_confirmed_reservations.setVisibility(View.GONE);
            tv_no_confirmed_reservation.setVisibility(View.VISIBLE);
            // TO fetch hotels near user by updating or getting current location
            locationPermission();
        }

        return view;
    }

    // Method to bind views with Ids
    void intializeViews(View view) {
        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        recyclerview_confirmed_reservations = view.findViewById(R.id.recyclerview_confirmed_reservations);
        recyclerview_hotels_near = view.findViewById(R.id.recyclerview_hotels_near);
        tv_no_confirmed_reservation = view.findViewById(R.id.tv_no_confirmed_reservation);
        tv_no_hotels_near = view.findViewById(R.id.tv_no_hotels_near);
    }

    // Method to fetch reservations which are confirmed and can be checked in of that date
    void showReservations() {
        ((BottomNavigationActivity) getActivity()).showProgress(R.string.fetchHotelDataMsg);
        // Every callback below ends by calling locationPermission, so the hotels-near search
        // always follows the reservation fetch, whatever its outcome.
        ReservationSync.getInstance().fetch(new ReservationSync.RequestListener() {
            @Override
            public void onReservationFetchSuccess(String code, String msg, String reservationId) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();
                // Listener callbacks may arrive off the main thread, so all view changes are
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        recyclerview_confirmed_reservations.setVisibility(View.GONE);
                        tv_no_confirmed_reservation.setVisibility(View.VISIBLE);
                        // TO fetch hotels near user by updating or getting current location
                        locationPermission();
                    }
                });
            }

            @Override
            public void onReservationFetchSuccess(ArrayList<Reservation> reservationList) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // Displays message when  user do not have any upcoming trips
                        if (reservationList.size() == 0) {
                            recyclerview_confirmed_reservations.setVisibility(View.GONE);
                            tv_no_confirmed_reservation.setVisibility(View.VISIBLE);
                        } else {
                            ArrayList<Reservation> eligibleReservations = new ArrayList<>();
                            boolean isAnyEligible = false;
                            // A reservation is kept only if its status is "CONFIRMED", its hotel's
                            // in-network value is "YES", its type is "HOTEL", and
                            // TimeUtil.compareDateRange accepts its check-in date with 0 and true.
                            // The literals must match exactly, since equals is case-sensitive.
                            for (int index = 0; index <= reservationList.size() - 1; index++) {
                                if ((reservationList.get(index).getStatusString().equals("CONFIRMED"))
                                        && (reservationList.get(index).getHotel().getInNetwork().equals("YES"))
                                        && (reservationList.get(index).getResType().equals("HOTEL"))
                                        && (TimeUtil.compareDateRange(reservationList.get(index).getCheckINDate(), 0, true))
                                ) {
                                    eligibleReservations.add(reservationList.get(index));
                                    isAnyEligible = true;
                                }
                            }
                            // Displays messsage when list is empty
                            if (!isAnyEligible) {
                                recyclerview_confirmed_reservations.setVisibility(View.GONE);
                                tv_no_confirmed_reservation.setVisibility(View.VISIBLE);
                                tv_no_confirmed_reservation.setText("There is no confirmed reservations with todays check in date.");
                            } else {
                                // Sets adpater and displays list of reservations of that particular date which are in confirmed status
                                setConfirmedReservationAdapter(eligibleReservations);
                            }
                        }
                        // TO fetch hotels near user by updating or getting current location
                        locationPermission();
                    }
                });
            }

            @Override
            public void onReservationFetchFailed(String error) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).showError(error);
                // A failed fetch shows the error and a failure message, and the hotels-near search
                // still runs afterwards.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        recyclerview_confirmed_reservations.setVisibility(View.GONE);
                        tv_no_confirmed_reservation.setVisibility(View.VISIBLE);
                        tv_no_confirmed_reservation.setText("Failed to find the confirmed reservations.");
                        // TO fetch hotels near user by updating or getting current location
                        locationPermission();
                    }
                });
            }

            // This overload is treated like having no reservations: the empty message is shown and
            // the hotels-near search follows.
            @Override
            public void onReservationFetchSuccess(int hotelID, Booking booking) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        recyclerview_confirmed_reservations.setVisibility(View.GONE);
                        tv_no_confirmed_reservation.setVisibility(View.VISIBLE);
                        // TO fetch hotels near user by updating or getting current location
                        locationPermission();
                    }
                });
            }
        });
    }

    //Method to set Confirmed Reservations adapter
    void setConfirmedReservationAdapter(ArrayList<Reservation> eligibleReservations) {
        ConfirmedReservationListAdapter mAdapter = new ConfirmedReservationListAdapter(
                getActivity(),
                getActivity().getSupportFragmentManager(),
                R.layout.fragment_confirmed_reservation_list_cell, eligibleReservations);
        // Each call builds a new adapter from the filtered list. The layout manager, animator and
        // divider are set on the same RecyclerView.
        recyclerview_confirmed_reservations.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_confirmed_reservations.setItemAnimator(new DefaultItemAnimator());
        recyclerview_confirmed_reservations.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_confirmed_reservations.setAdapter(mAdapter);
    }

    //  Method to check which should be called; to fetch hotels near after getting or update location
    void locationPermission() {
        // No known location yet, so the location permission may be needed first
        if (GpsManager.getInstance().getLastLocation() == null) {
            // Runtime permissions start at API 23. Below that, the permission is granted at
            // install, so the search runs straight away even if no location is known yet.
            if (Build.VERSION.SDK_INT >= 23) {
                // Check the permission (request code 101 is the location request)
                if (checkAndRequestPermission(Constants.PERMISSIONS[0], 101)) {
                    // If Location permission is already granted;
                    //Starting GPS manager to fetch GPS coordinates and then hotels near by
                    ((BottomNavigationActivity) getActivity()).showProgress(R.string.request_location);
                    GpsManager.getInstance().start();
                    // GPS gets 2000 ms to produce a fix. If the last location is still null then,
                    // the progress is dismissed and the hotels-near views are left as they were,
                    // with no message.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            ((BottomNavigationActivity) getActivity()).dismiss();
                            if (GpsManager.getInstance().getLastLocation() != null) {
                                // Api To fetch hotels near
                                recyclerview_hotels_near.setVisibility(View.VISIBLE);
                                tv_no_hotels_near.setVisibility(View.GONE);
                                hotelsNearBy();
                            }
                        }
                    }, 2000);
                } else {
                    // User has denied
                    recyclerview_hotels_near.setVisibility(View.GONE);
                    tv_no_hotels_near.setVisibility(View.VISIBLE);
                    tv_no_hotels_near.setText("Denied location permission by user.");
                }
            } else {
                // For version lower than 23 , no need to grant permission at runtime from user
                // Api To fetch hotels near
                hotelsNearBy();
            }
        } else {
            // Api To fetch hotels near
            hotelsNearBy();
        }
    }

    // Method to check permission and request perssion from user
    boolean checkAndRequestPermission(String permission, int permissionRequestCode) {
        // Activity.checkSelfPermission exists only from API 23, so callers must guard on the SDK
        // level. When it returns false, the request has been sent and the answer arrives later in
        // onRequestPermissionsResult with the same request code.
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted
            requestPermissions(new String[]{permission}, permissionRequestCode);
            return false;
        }
        return true;
    }

    // Method to show custom dialog with details of request
    void showPermissionAlertDialog(String permission, String message, int permissionRequestCode) {
        // "OK" runs the check again, which asks the system a second time if the permission is
        // still missing. "Don't Allow" only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("Allow Permission")
                .setMessage(message)
                .setPositiveButton("OK", (dialogInterface, i) ->
                        checkAndRequestPermission(permission, permissionRequestCode))
                .setNegativeButton("Don't Allow", (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
    }

    //  Callback on Runtime Permision, notified i permission  status changes
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop returns on the first denied entry, so any entries after it are not looked at.
        for (int i = 0; i < grantResults.length; i++) {
            // Check for denied permissions
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denied permission with a rationale allowed means the user refused without
                // choosing "never ask again", so the explanation dialog is shown. A false value
                // means it was refused for good.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    // Only request code 101, the location request made from locationPermission, is
                    // acted on. Other codes fall through silently.
                    if (requestCode == 101) {
                        //Location Permission is denied and we have to show the dialog again for this permission as it is important for app
                        //Need  to show alert dialog with custom(explanation for the app to use the feature) message.

                        showPermissionAlertDialog(permissions[i],
                                "\"CLC Lodging\" Would like to use your Current Location", requestCode);

                    }
                } else {
                    // This code will run if user has clicked on never ask again for the requested permission
                    if (requestCode == 101) {
                        // The permission was refused for good. The dialog from Util is shown, and
                        // the hotels-near list is replaced by the denial message.
                        Util.showPermissionDeniedAlertDialog(getActivity(),
                                "\"CLC Lodging\" Would like to use your Current Location");
                        recyclerview_hotels_near.setVisibility(View.GONE);
                        tv_no_hotels_near.setVisibility(View.VISIBLE);
                        tv_no_hotels_near.setText("Denied location permission by user.");
                    }
                }
                return;
            } else {
                // if User has granted the location permission
                if (requestCode == 101) {
                    // Starting GPS manager to fetch GPS coordinates and then hotels near by
                    GpsManager.getInstance().start();
                    ((BottomNavigationActivity) getActivity()).showProgress(R.string.request_location);

                    // This is the same 2000 ms wait as in locationPermission. A missing fix after
                    // the wait shows nothing, and the search is not retried.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            ((BottomNavigationActivity) getActivity()).dismiss();
                            if (GpsManager.getInstance().getLastLocation() != null) {
                                // Api To fetch hotels near
                                recyclerview_hotels_near.setVisibility(View.VISIBLE);
                                tv_no_hotels_near.setVisibility(View.GONE);
                                hotelsNearBy();
                            }
                        }
                    }, 2000);
                }

            }
        }
    }

    // Api To fetch Hotels near by using Gps coordinates
    void hotelsNearBy() {
        HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();

        // A fresh booking is built for every search. Check-in and check-out come from TimeUtil,
        // and the booking is stored in Globals.
        Booking booking = new Booking();
        booking.setCheckInDate(TimeUtil.getCurDayForCurMonth());
        booking.setCheckOutDate(TimeUtil.getNextDate());
        Globals.setBooking(booking);

        // To check if user can set room
        if (Globals.getAccount() != null && Globals.getAccount().isEnableRoomSet()) {
            // When room setting is enabled, the search asks for exactly one single room and no
            // double rooms.
            booking.setSingleRooms(1);
            booking.setDoubleRooms(0);
        }

        // TO clear previous results if any
        ServiceFactory.getHotelSvcSharedInstance().getSearchResults().clear();
        // The shared result list was cleared just above, so results from an earlier search cannot
        // mix in. The fetch below reads the first entry of Globals.getAccounts(), so that list
        // must be non-empty.
        ApplicationModel.getInstance().setMapAPIRequest(false);

        // Api To get hotels near
        hotelSvc.fetch(GpsManager.getInstance().getLastLocation(), booking,
                Globals.getAccounts().get(0).getIdentity(), 1, 0,
                this);
        // Show Progress bar on UI til the data fetched
        ((BottomNavigationActivity) getActivity()).showProgress(R.string.fetchHotelDataMsg);
    }


    // SearchDelegate callback methods
    @Override
    public void searchCompleted() {
        if (getActivity() == null) return;
        ((BottomNavigationActivity) getActivity()).dismiss();
        // The delegate callbacks only dismiss the progress; this call decides what the hotels-near
        // list shows.
        processDataAvailableNotification();
    }

    @Override
    public void searchCompletedWithException(Exception e) {
        if (getActivity() == null) return;
        ((BottomNavigationActivity) getActivity()).dismiss();
        // Failure, time-out, cancel and authentication-required all end the same way: no list, and
        // the standard no-hotels message.
        recyclerview_hotels_near.setVisibility(View.GONE);
        tv_no_hotels_near.setVisibility(View.VISIBLE);
        tv_no_hotels_near.setText(getResources().getString(R.string.tv_no_hotels_near));
    }

    @Override
    public void searchTimedOut() {
        if (getActivity() == null) return;
        ((BottomNavigationActivity) getActivity()).dismiss();
        recyclerview_hotels_near.setVisibility(View.GONE);
        tv_no_hotels_near.setVisibility(View.VISIBLE);
        tv_no_hotels_near.setText(getResources().getString(R.string.tv_no_hotels_near));
    }

    @Override
    public void searchCanceled() {
        if (getActivity() == null) return;
        ((BottomNavigationActivity) getActivity()).dismiss();
        recyclerview_hotels_near.setVisibility(View.GONE);
        tv_no_hotels_near.setVisibility(View.VISIBLE);
        tv_no_hotels_near.setText(getResources().getString(R.string.tv_no_hotels_near));
    }

    @Override
    public void authenticationRequired() {
        if (getActivity() == null) return;
        ((BottomNavigationActivity) getActivity()).dismiss();
        recyclerview_hotels_near.setVisibility(View.GONE);
        tv_no_hotels_near.setVisibility(View.VISIBLE);
        tv_no_hotels_near.setText(getResources().getString(R.string.tv_no_hotels_near));
    }

    // This method dictates what to do when search completes.
    protected void processDataAvailableNotification() {
        // Only hotels whose network is exactly "IN" are kept.
        ArrayList<HotelItem> hotels = ServiceFactory.getHotelSvcSharedInstance().getSearchResults();
        // An empty result list shows the no-hotels message instead of an adapter.
        if (hotels.size() > 0) {
            ArrayList<HotelItem> hotelsNear = new ArrayList<>();
            for (int index = 0; index <= hotels.size() - 1; index++) {
                if (hotels.get(index).getHotel().getNetwork().equals("IN")) {
                    hotelsNear.add(hotels.get(index));
                }
            }
            // Method to set hotels near adapter
            setHotelsNearAdapter(hotelsNear);

        } else {
            recyclerview_hotels_near.setVisibility(View.GONE);
            tv_no_hotels_near.setVisibility(View.VISIBLE);
            tv_no_hotels_near.setText(getResources().getString(R.string.tv_no_hotels_near));
        }
    }

    //Method to set Hotels near adapter
    void setHotelsNearAdapter(ArrayList<HotelItem> hotelsNear) {
        // The adapter receives the activity's fragment manager along with the list-cell layout.
        HotelsNearListAdapter mAdapter = new HotelsNearListAdapter(
                getActivity(),
                getActivity().getSupportFragmentManager(),
                R.layout.fragment_hotels_near_list_cell, hotelsNear);
        recyclerview_hotels_near.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_hotels_near.setItemAnimator(new DefaultItemAnimator());
        recyclerview_hotels_near.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_hotels_near.setAdapter(mAdapter);
    }
}
