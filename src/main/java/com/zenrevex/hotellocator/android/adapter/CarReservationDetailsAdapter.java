/*
 * Shows each car rental of one reservation as a RecyclerView row, one row per entry of the
 * reservation's car details. onBindViewHolder reads the entry at the row position and builds
 * display strings from its trimmed fields. Each piece is added with its separator only when the
 * field is non-blank. The ViewHolder looks up its text views once when created, so binding only
 * sets text.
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

public class CarReservationDetailsAdapter extends RecyclerView.Adapter<CarReservationDetailsAdapter.ViewHolder> {
    private int layoutId;
    /**
     * The row count and every bound value come from this reservation's car details list.
     */
    private Reservation reservation;

    /**
     * layoutId is the row layout that onCreateViewHolder inflates for every row.
     */
    public CarReservationDetailsAdapter(int layoutId, Reservation reservation) {
        this.layoutId = layoutId;
        this.reservation = reservation;
    }

    /**
     * Holds the ten value views so that binding a recycled row does not search the layout again.
     * The layout must contain all ten ids for every field to be set.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView car_rental_value;
        private TextView car_pick_up_value;
        private TextView car_pick_up_infor_value;
        private TextView car_drop_off_value;
        private TextView car_drop_off_infor_value;
        private TextView car_additional_details_value;
        private TextView car_total_rate;
        private TextView car_rental_details_value;
        private TextView car_trip_value;
        private TextView car_driver_name_value;

        public ViewHolder(View view) {
            super(view);
            car_rental_value = view.findViewById(R.id.car_rental_value);
            car_pick_up_value = view.findViewById(R.id.car_pick_up_value);
            car_pick_up_infor_value = view.findViewById(R.id.car_pick_up_infor_value);
            car_drop_off_value = view.findViewById(R.id.car_drop_off_value);
            car_drop_off_infor_value = view.findViewById(R.id.car_drop_off_infor_value);
            car_additional_details_value = view.findViewById(R.id.car_additional_details_value);
            car_total_rate = view.findViewById(R.id.car_total_rate);
            car_rental_details_value = view.findViewById(R.id.car_rental_details_value);
            car_trip_value = view.findViewById(R.id.car_trip_value);
            car_driver_name_value = view.findViewById(R.id.car_driver_name_value);
        }
    }

    @NonNull
    @Override
    public CarReservationDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CarReservationDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CarReservationDetailsAdapter.ViewHolder holder, int position) {
        // Each text field used here is trimmed directly, so every one must be non-null for the row
        // to bind.
        holder.car_trip_value.setText(reservation.getCarDetails().get(position).getTripNumber().trim());
        holder.car_driver_name_value.setText(reservation.getCarDetails().get(position).getDriverName().trim());

        // The company name comes first, then the location in brackets. For example, name "North"
        // and location "Airport" give "North (Airport)"; a blank name with that location gives "
        // (Airport)".
        String car_rental = "";
        if (reservation.getCarDetails().get(position).getCompanyName().trim().length() > 0) {
            car_rental += reservation.getCarDetails().get(position).getCompanyName().trim();
        }
        if (reservation.getCarDetails().get(position).getCompanyLocation().trim().length() > 0) {
            car_rental += " (" + reservation.getCarDetails().get(position).getCompanyLocation().trim() + ")";
        }
        holder.car_rental_value.setText(car_rental);
        // Pickup and drop-off times are shown as given, without trimming.
        holder.car_pick_up_value.setText(reservation.getCarDetails().get(position).getPickupTime());

        // Joins location, address, city, state and zip. For example, L, A, C, S and Z give "L, A,
        // C (S) Z"; a blank location leaves the text starting with ", ".
        String carpickUpInfo = "";
        if (reservation.getCarDetails().get(position).getPickupLocation().trim().length() > 0) {
            carpickUpInfo += reservation.getCarDetails().get(position).getPickupLocation().trim();
        }
        if (reservation.getCarDetails().get(position).getPickupAddress().trim().length() > 0) {
            carpickUpInfo += ", " + reservation.getCarDetails().get(position).getPickupAddress().trim();
        }
        if (reservation.getCarDetails().get(position).getPickupCity().trim().length() > 0) {
            carpickUpInfo += ", " + reservation.getCarDetails().get(position).getPickupCity().trim();
        }
        if (reservation.getCarDetails().get(position).getPickupState().trim().length() > 0) {
            carpickUpInfo += " (" + reservation.getCarDetails().get(position).getPickupState().trim() + ")";
        }
        if (reservation.getCarDetails().get(position).getPickupZip().trim().length() > 0) {
            carpickUpInfo += " " + reservation.getCarDetails().get(position).getPickupZip().trim();
        }
        holder.car_pick_up_infor_value.setText(carpickUpInfo);

        holder.car_drop_off_value.setText(reservation.getCarDetails().get(position).getDropoffTime());

        // Same joining rule as the pickup line, applied to the drop-off fields.
        String cardropOffInfo = "";
        if (reservation.getCarDetails().get(position).getDropoffLocation().trim().length() > 0) {
            cardropOffInfo += reservation.getCarDetails().get(position).getDropoffLocation().trim();
        }
        if (reservation.getCarDetails().get(position).getDropoffAddress().trim().length() > 0) {
            cardropOffInfo += ", " + reservation.getCarDetails().get(position).getDropoffAddress().trim();
        }
        if (reservation.getCarDetails().get(position).getDropoffCity().trim().length() > 0) {
            cardropOffInfo += ", " + reservation.getCarDetails().get(position).getDropoffCity().trim();
        }
        if (reservation.getCarDetails().get(position).getDropoffState().trim().length() > 0) {
            cardropOffInfo += " (" + reservation.getCarDetails().get(position).getDropoffState().trim() + ")";
        }
        if (reservation.getCarDetails().get(position).getDropoffZip().trim().length() > 0) {
            cardropOffInfo += " " + reservation.getCarDetails().get(position).getDropoffZip().trim();
        }
        holder.car_drop_off_infor_value.setText(cardropOffInfo);

        // Upper-cases only the first letter, so "unlimited" becomes "Unlimited Mileage". The
        // length check keeps substring(0,1) away from an empty string, and a blank value leaves
        // the field empty.
        String mileage = "";
        if (reservation.getCarDetails().get(position).getMileage().trim().length() > 0) {
            mileage += reservation.getCarDetails().get(position).getMileage().trim().substring(0,1).toUpperCase() + reservation.getCarDetails().get(position).getMileage().trim().substring(1) + " Mileage";
        }

        holder.car_additional_details_value.setText(mileage);

        // The prefix is always shown, so a blank rate displays just "Total Rate: ".
        holder.car_total_rate.setText("Total Rate: " + reservation.getCarDetails().get(position).getTotalRate().trim());

        // Shows the vehicle description, then "/ Air Conditioning" only when that flag is exactly
        // "Y", then the transmission.
        String carRentalDetails = "";
        if (reservation.getCarDetails().get(position).getVehicleDescription().trim().length() > 0) {
            carRentalDetails += reservation.getCarDetails().get(position).getVehicleDescription().trim();
        }
        if (reservation.getCarDetails().get(position).getAirConditioning().trim().length() > 0) {
            if (reservation.getCarDetails().get(position).getAirConditioning().trim().equals("Y")) {
                carRentalDetails += "/ Air Conditioning";
            }
        }
        // Only "A" means automatic; any other non-blank code, such as "M" or "a", reads as manual.
        // So "Compact", "Y" and "M" give "Compact/ Air Conditioning/ Manual Transmission".
        if (reservation.getCarDetails().get(position).getAutomaticManual().trim().length() > 0) {
            if (reservation.getCarDetails().get(position).getAutomaticManual().trim().equals("A")) {
                carRentalDetails += "/ Automatic Transmission";
            } else {
                carRentalDetails += "/ Manual Transmission";
            }
        }

        holder.car_rental_details_value.setText(carRentalDetails);

    }

    @Override
    public int getItemCount() {
        // One row per car detail entry; the positions passed to onBindViewHolder index that same
        // list.
        return reservation.getCarDetails().size();
    }
}
