/*
 * Shows the details of one flight reservation passed in as JSON under the "EXTR_Reservation"
 * argument. onCreateView inflates the layout, binds the views through intializeViews, sets up the
 * activity's shared toolbar, and then fills the header fields from the parsed Reservation. The
 * confirmation label and value depend on the reservation status. The per-leg rows are drawn by
 * FlightReservationDetailsAdapter in a vertical RecyclerView. The fragment must be created with
 * arguments, because onCreateView reads them without a null check.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.adapter.FlightReservationDetailsAdapter;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.common.util.GsonUtil;

public class FlightReservationDetailsFragment extends BaseFragment {

    /**
     * The toolbar title and back views belong to the hosting activity, not to this fragment's
     * layout, so intializeViews looks them up through getActivity().
     */
    private TextView tv_title_toolbar;

    private TextView tv_toolbar_back;

    private ImageView iv_flight_detail_image;

    private TextView air_confirmation_no;

    private TextView air_confirmation_no_value;

    private TextView air_status_value;

    private TextView air_lines;

    private RecyclerView recyclerview_air_reservations;

    /**
     * Parsed once in onCreateView from the JSON argument; the adapter receives this same object.
     */
    private Reservation reservation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_reservationdetails,
                container, false);

        // Must run before any of the view fields below are used, since they are all null until it
        // assigns them.
        intializeViews(view);

        tv_toolbar_back.setVisibility(View.VISIBLE);

        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.toolbar_back, 0, 0, 0);

        tv_title_toolbar.setText(R.string.air_details_title);

        // Gson turns the JSON string back into a Reservation; if the key is absent, the string is
        // null and the status check below will throw.
        reservation = GsonUtil.fromJson(Reservation.class, getArguments().getString("EXTR_Reservation"));

        // Only these four exact, case-sensitive status strings are recognised. CONFIRMED keeps the
        // layout's default label. CANCELLED and PENDING CANCELLATION relabel the same field and
        // still show getConfirmNo(). PENDING and any other status hide both the label and the
        // value.
        if (reservation.getStatusString().equals("CONFIRMED")) {

            air_confirmation_no_value.setText(reservation.getConfirmNo().trim());

        } else if (reservation.getStatusString().equals("PENDING")) {

            air_confirmation_no.setVisibility(View.GONE);
            air_confirmation_no_value.setVisibility(View.GONE);

        } else if (reservation.getStatusString().equals("CANCELLED")) {

            air_confirmation_no.setText("Cancellation No.");
            air_confirmation_no_value.setText(reservation.getConfirmNo().trim());

        } else if (reservation.getStatusString().equals("PENDING CANCELLATION")) {

            air_confirmation_no.setText("Pending Cancellation No.");
            air_confirmation_no_value.setText(reservation.getConfirmNo().trim());

        } else {

            air_confirmation_no.setVisibility(View.GONE);
            air_confirmation_no_value.setVisibility(View.GONE);
        }
        // The status is shown for every branch above, including those that hid the confirmation
        // number.
        air_status_value.setText(reservation.getStatusString().trim());

        // Assumes at least one air detail entry; the first entry's airline name is the only one
        // shown in the header.
        air_lines.setText(reservation.getAirDetails().get(0).getAirlineName().trim());

        // The image is fetched only when the trimmed URL is non-empty; otherwise the image view
        // keeps whatever the layout gives it.
        if (reservation.getHotel().getImageURL().trim().length() > 0)
            DrawableManager.getInstance().fetchDrawableOnThread(reservation.getHotel().getImageURL().trim(), iv_flight_detail_image);

        // The adapter is given the row layout id and the whole reservation; it decides how many
        // rows to draw from it.
        FlightReservationDetailsAdapter flightReservationDetailsAdapter = new FlightReservationDetailsAdapter(R.layout.fragment_flight_reservationdetails_list_row, reservation);

        // A vertical linear list with default item animations and a vertical divider decoration
        // between rows.
        recyclerview_air_reservations.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_air_reservations.setItemAnimator(new DefaultItemAnimator());
        recyclerview_air_reservations.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        recyclerview_air_reservations.setAdapter(flightReservationDetailsAdapter);

        return view;
    }

    private void intializeViews(View view) {

        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);

        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);

        iv_flight_detail_image = view.findViewById(R.id.iv_flight_detail_image);

        air_confirmation_no= view.findViewById(R.id.air_confirmation_no);

        air_confirmation_no_value = view.findViewById(R.id.air_confirmation_no_value);

        air_status_value = view.findViewById(R.id.air_status_value);

        air_lines = view.findViewById(R.id.air_lines);

        recyclerview_air_reservations = view.findViewById(R.id.recyclerview_air_reservations);
    }
}
