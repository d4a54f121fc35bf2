/*
 * Shows each flight segment of one reservation as a RecyclerView row, one row per entry in the
 * reservation's air details. Binding reads the entry at the row position and sets most fields as
 * trimmed text. It builds the route line by joining city, state and airport code pieces, each
 * added with its separator only when non-blank. The ViewHolder caches its twelve text views once
 * per inflated row.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.Reservation;

public class FlightReservationDetailsAdapter extends RecyclerView.Adapter<FlightReservationDetailsAdapter.ViewHolder> {
    private int layoutId;
    /**
     * Source of every row: its air details list gives the row count and the data bound at each
     * position.
     */
    private Reservation reservation;

    /**
     * layoutId is the row layout that onCreateViewHolder inflates for every row.
     */
    public FlightReservationDetailsAdapter(int layoutId, Reservation reservation) {
        this.layoutId = layoutId;
        this.reservation = reservation;
    }

    /**
     * The layout given to the constructor must contain all twelve ids for binding to set every
     * field.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView air_from_to_value;
        private TextView air_flight_detail_value;
        private TextView air_total_rate;
        private TextView air_deparature_value;
        private TextView air_departs_value;
        private TextView air_deparature_infor;
        private TextView air_duration_value;
        private TextView air_arrival_value;
        private TextView air_arrives_value;
        private TextView air_arrival_infor;
        private TextView air_trip_value;
        private TextView air_passenger_name_value;

        public ViewHolder(View view) {
            super(view);
            air_from_to_value = view.findViewById(R.id.air_from_to_value);
            air_flight_detail_value = view.findViewById(R.id.air_flight_detail_value);
            air_total_rate = view.findViewById(R.id.air_total_rate);
            air_deparature_value = view.findViewById(R.id.air_deparature_value);
            air_departs_value = view.findViewById(R.id.air_departs_value);
            air_deparature_infor = view.findViewById(R.id.air_deparature_infor);
            air_duration_value = view.findViewById(R.id.air_duration_value);
            air_arrival_value = view.findViewById(R.id.air_arrival_value);
            air_arrives_value = view.findViewById(R.id.air_arrives_value);
            air_arrival_infor = view.findViewById(R.id.air_arrival_infor);
            air_trip_value = view.findViewById(R.id.air_trip_value);
            air_passenger_name_value = view.findViewById(R.id.air_passenger_name_value);
        }
    }

    @NonNull
    @Override
    public FlightReservationDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FlightReservationDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FlightReservationDetailsAdapter.ViewHolder holder, int position) {
        // Every string read here is trimmed directly, so each must be non-null.
        holder.air_trip_value.setText(reservation.getAirDetails().get(position).getTripNumber().trim());
        holder.air_passenger_name_value.setText(reservation.getAirDetails().get(position).getPassengerName().trim());

        // Departure city, state and code, then " to " and the arrival parts, e.g. "Denver, CO
        // (DEN) to Austin, TX (AUS)".
        String fromto = "";
        if (reservation.getAirDetails().get(position).getDepartCity().trim().length() > 0) {
            fromto += reservation.getAirDetails().get(position).getDepartCity().trim();
        }

        if (reservation.getAirDetails().get(position).getDepartState().trim().length() > 0) {
            fromto += ", " + reservation.getAirDetails().get(position).getDepartState().trim();
        }

        if (reservation.getAirDetails().get(position).getDepartAirportCode().trim().length() > 0) {
            fromto += " (" + reservation.getAirDetails().get(position).getDepartAirportCode().trim() + ")";
        }

        // The " to " joiner depends only on the arrival city. A blank arrival city with state "TX"
        // and code "AUS" yields "Denver, CO (DEN), TX (AUS)".
        if (reservation.getAirDetails().get(position).getArrivalCity().trim().length() > 0) {
            fromto += " to " + reservation.getAirDetails().get(position).getArrivalCity().trim();
        }

        if (reservation.getAirDetails().get(position).getArrivalState().trim().length() > 0) {
            fromto += ", " + reservation.getAirDetails().get(position).getArrivalState().trim();
        }

        if (reservation.getAirDetails().get(position).getArrivalAirportCode().trim().length() > 0) {
            fromto += " (" + reservation.getAirDetails().get(position).getArrivalAirportCode().trim() + ")";
        }
        holder.air_from_to_value.setText(fromto);

        // Flight number and airline name joined by one space, which stays even when either is
        // blank.
        holder.air_flight_detail_value.setText(reservation.getAirDetails().get(position).getFlightNumber().trim() + " " + reservation.getAirDetails().get(position).getAirlineName().trim());
        // "Total Rate: " is shown even for a blank rate.
        holder.air_total_rate.setText("Total Rate: " + reservation.getAirDetails().get(position).getTotalRate().trim());
        holder.air_deparature_value.setText(reservation.getAirDetails().get(position).getDepartFlightTime().trim());
        holder.air_departs_value.setText(reservation.getAirDetails().get(position).getDepartDate().trim());

        // The airport name is followed by " (CODE)" when a code exists; a blank name leaves just "
        // (DEN)" with its leading space.
        String deparatureInfo = "";
        if (reservation.getAirDetails().get(position).getDepartAirportCode().trim().length() > 0) {
            deparatureInfo += " (" + reservation.getAirDetails().get(position).getDepartAirportCode().trim() + ")";
        }

        holder.air_deparature_infor.setText(reservation.getAirDetails().get(position).getDepartAirportName().trim() + deparatureInfo);
        // Duration comes from the departure duration field, and the arrival time from the return
        // flight time field.
        holder.air_duration_value.setText(reservation.getAirDetails().get(position).getDepartDuration().trim());
        holder.air_arrival_value.setText(reservation.getAirDetails().get(position).getReturnFlightTime().trim());
        holder.air_arrives_value.setText(reservation.getAirDetails().get(position).getArrivalDate().trim());

        // Same rule as the departure line, for the arrival airport.
        String arrivalInfo = "";
        if (reservation.getAirDetails().get(position).getArrivalAirportCode().trim().length() > 0) {
            arrivalInfo += " (" + reservation.getAirDetails().get(position).getArrivalAirportCode().trim() + ")";
        }
        holder.air_arrival_infor.setText(reservation.getAirDetails().get(position).getArrivalAirportName().trim() + arrivalInfo);
    }

    @Override
    public int getItemCount() {
        // One row per air details entry.
        return reservation.getAirDetails().size();
    }
}
