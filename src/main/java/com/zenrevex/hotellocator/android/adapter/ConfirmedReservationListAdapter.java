/*
 * Lists confirmed hotel reservations in a RecyclerView and opens a detail fragment when a row is
 * tapped. Each row shows the hotel name, check-in and check-out dates, address and status, on
 * alternating backgrounds. A tap goes from the ViewHolder's click listener to callFragment.
 * callFragment puts the tapped reservation, as JSON, in a Bundle, hides the fragment tagged
 * "ChooseHotel" and adds the new fragment to the fragment container on the back stack.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.fragment.HotelWalkinFragment;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.common.util.GsonUtil;

import java.util.ArrayList;

public class ConfirmedReservationListAdapter extends RecyclerView.Adapter<ConfirmedReservationListAdapter.ViewHolder> {
    /**
     * Layout resource id inflated for each row.
     */
    int fragment_confirmed_reservation_list_cell;
    /**
     * These belong to this adapter, so they live no longer than the screen that built it.
     */
    ArrayList<Reservation> confirmedReservationList;
    /**
     * activity supplies the context for row colours; fragmentManager runs the transactions in
     * callFragment.
     */
    Activity activity;
    FragmentManager fragmentManager;

    public ConfirmedReservationListAdapter(Activity activity, FragmentManager fragmentManager, int fragment_confirmed_reservation_list_cell,
                                    ArrayList<Reservation> confirmedReservationList){
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.fragment_confirmed_reservation_list_cell = fragment_confirmed_reservation_list_cell;
        this.confirmedReservationList = confirmedReservationList;
    }

    /**
     * Non-static, so the click handler can call the adapter's callFragment directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_confirmed_reservation_hotel_name;
        TextView tv_confirmed_reservation_check_in_value;
        TextView tv_confirmed_reservation_check_out_value;
        TextView tv_confirmed_reservation_addr;
        TextView tv_confirmed_reservation_status;
        LinearLayout ll_confirmed_reservation;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tv_confirmed_reservation_hotel_name = view.findViewById(R.id.tv_confirmed_reservation_hotel_name);
            tv_confirmed_reservation_check_in_value = view.findViewById(R.id.tv_confirmed_reservation_check_in_value);
            tv_confirmed_reservation_check_out_value = view.findViewById(R.id.tv_confirmed_reservation_check_out_value);
            tv_confirmed_reservation_addr = view.findViewById(R.id.tv_confirmed_reservation_addr);
            tv_confirmed_reservation_status = view.findViewById(R.id.tv_confirmed_reservation_status);
            ll_confirmed_reservation = view.findViewById(R.id.ll_confirmed_reservation);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, which can differ
            // from the position it was bound at if the list changed since. This handler always
            // opens a HotelWalkinFragment, so the "TravelPolicy" branch is not reached from here.
            callFragment(getAdapterPosition(), true, new HotelWalkinFragment());
        }
    }

    @NonNull
    @Override
    public ConfirmedReservationListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(fragment_confirmed_reservation_list_cell, parent, false);
        return new ConfirmedReservationListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmedReservationListAdapter.ViewHolder holder, int position) {
        holder.tv_confirmed_reservation_hotel_name.setText(confirmedReservationList.get(position).getHotel().getName());
        holder.tv_confirmed_reservation_check_in_value.setText(confirmedReservationList.get(position).getCheckINDate());
        holder.tv_confirmed_reservation_check_out_value.setText(confirmedReservationList.get(position).getCheckOutDate());
        holder.tv_confirmed_reservation_addr.setText(confirmedReservationList.get(position).getAddrDetail());
        holder.tv_confirmed_reservation_status.setText(confirmedReservationList.get(position).getStatusString());
        // Even positions are white and odd ones grey: rows 0 and 2 are white and row 1 is grey, so
        // neighbouring rows stay distinct.
        if(position % 2 == 0)
            holder.ll_confirmed_reservation.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.white));
        else
            holder.ll_confirmed_reservation.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorGrey));

    }

    @Override
    public int getItemCount() {
        return confirmedReservationList.size();
    }

    /**
     * The reservation is taken from the list at the given position; the caller supplies the
     * fragment instance to show.
     */
    void callFragment(int position, boolean hotelWalkIn, Fragment callFragment){
        Bundle bundle = new Bundle();
        // The receiving fragment gets the whole reservation as a JSON string under
        // "EXTR_HOTELS_CHECKIN", with the "EXTR_HOTELS_CONFIRMED" flag set to true.
        bundle.putString("EXTR_HOTELS_CHECKIN", GsonUtil.toJson(confirmedReservationList.get(position)));
        bundle.putBoolean("EXTR_HOTELS_CONFIRMED", true);
        // Arguments are attached before the fragment is added in the transactions below.
        callFragment.setArguments(bundle);

        //hide current fragment
        fragmentManager
                .beginTransaction()
                .hide(fragmentManager.findFragmentByTag("ChooseHotel"))
                .commit();
        // The flag only chooses the tag the new fragment is added under, "HotelWalkIn" or
        // "TravelPolicy". Both adds go on the back stack, so pressing back removes the added
        // fragment.
        if(hotelWalkIn){
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, callFragment, "HotelWalkIn")
                    .addToBackStack(null)
                    .commit();
        }else{
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, callFragment, "TravelPolicy")
                    .addToBackStack(null)
                    .commit();
        }
    }
}
