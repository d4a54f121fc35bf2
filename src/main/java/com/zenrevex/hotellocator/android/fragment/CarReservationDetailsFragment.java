/*
 * Inflates its layout and borrows the title and back views from the hosting activity's toolbar,
 * setting them up for a detail screen. It then decodes the reservation from its arguments. The
 * status decides the label and visibility of the confirmation number. The whole reservation goes
 * to CarReservationDetailsAdapter, which fills the list. Because the toolbar views belong to the
 * activity, the text and icon set here stay on them after this fragment goes until another screen
 * sets them again.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.adapter.CarReservationDetailsAdapter;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.common.util.GsonUtil;

/**
 * Shows one car reservation passed in as JSON under "EXTR_Reservation". Twin of
 * FlightReservationDetailsFragment; the toolbar views belong to the hosting activity.
 */
public class CarReservationDetailsFragment extends BaseFragment {

    /**
     * Found through getActivity rather than the fragment's view, so it points at the activity's
     * shared toolbar.
     */
    private TextView tv_title_toolbar;

    private TextView tv_toolbar_back;

    private TextView car_confirmation_no;

    private TextView car_confirmation_no_value;

    private TextView car_status_value;

    private RecyclerView recyclerview_car_reservations;

    /**
     * Decoded again on every onCreateView, so recreating the view re-reads the arguments instead
     * of keeping edits made to an earlier object.
     */
    private Reservation reservation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_reservationdetails,
                container, false);

        // Must run first: the toolbar lines below use the fields it fills.
        intializeViews(view);

        tv_toolbar_back.setVisibility(View.VISIBLE);

        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        // The back arrow is set as a left compound drawable with no top, right or bottom image.
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.toolbar_back, 0, 0, 0);

        tv_title_toolbar.setText(R.string.car_details_title);

        // Precondition: the arguments must carry "EXTR_Reservation", since getArguments returns
        // null when none were set.
        reservation = GsonUtil.fromJson(Reservation.class, getArguments().getString("EXTR_Reservation"));

        // Same status rules as the flight details.
        if (reservation.getStatusString().equals("CONFIRMED")) {

            // CONFIRMED keeps the layout's own label and only fills in the number. Status matching
            // is exact and case-sensitive on the untrimmed string.
            car_confirmation_no_value.setText(reservation.getConfirmNo().trim());

        } else if (reservation.getStatusString().equals("CANCELLED")) {

            // The same confirmation number is shown here; only the label changes to name it a
            // cancellation.
            car_confirmation_no.setText("Cancellation No.");
            car_confirmation_no_value.setText(reservation.getConfirmNo().trim());

        } else if (reservation.getStatusString().equals("PENDING CANCELLATION")) {

            car_confirmation_no.setText("Pending Cancellation No.");
            car_confirmation_no_value.setText(reservation.getConfirmNo().trim());

        } else {

            // Any other status, such as "PENDING" or "confirmed" in lower case, hides both the
            // label and the number.
            car_confirmation_no.setVisibility(View.GONE);
            car_confirmation_no_value.setVisibility(View.GONE);
        }
        // The status text is shown in every branch, including the one that hides the number.
        car_status_value.setText(reservation.getStatusString().trim());

        // The adapter receives the whole reservation rather than a list, so it alone decides how
        // many rows there are.
        CarReservationDetailsAdapter carReservationDetailsAdapter = new CarReservationDetailsAdapter(R.layout.fragment_car_reservationdetails_list_row, reservation);

        recyclerview_car_reservations.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_car_reservations.setItemAnimator(new DefaultItemAnimator());
        recyclerview_car_reservations.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        recyclerview_car_reservations.setAdapter(carReservationDetailsAdapter);

        return view;
    }

    /**
     * The first two views come from the activity and the rest from the inflated view, so this must
     * get the freshly inflated layout before any field is read.
     */
    private void intializeViews(View view) {

        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);

        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);

        car_confirmation_no = view.findViewById(R.id.car_confirmation_no);

        car_confirmation_no_value = view.findViewById(R.id.car_confirmation_no_value);

        car_status_value = view.findViewById(R.id.car_status_value);

        recyclerview_car_reservations = view.findViewById(R.id.recyclerview_car_reservations);
    }
}
