package com.zenrevex.hotellocator.android.fragment;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.common.util.GsonUtil;

import java.util.ArrayList;

/**
 * Lists the reservations the reservations tab fetched into HotelSvc. The list is read again each
 * time the view is built, so a cancel made in the details shows on return. A hotel stay opens
 * ReservationDetailsFragment on the back stack entry "ReservationList", which the toolbar back
 * pops; a flight or a car opens its details over this hidden list under the tags
 * "FlightReservationDetails" / "CarReservationDetails", which the toolbar back removes.
 */
public class ReservationListFragment extends BaseFragment {

    ArrayList<Reservation> reservationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_list, container, false);
        reservationList = ServiceFactory.getHotelSvcSharedInstance().getReservationList();

        RecyclerView recyclerview_reservation_list = view.findViewById(R.id.recyclerview_reservation_list);
        recyclerview_reservation_list.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_reservation_list.setItemAnimator(new DefaultItemAnimator());
        recyclerview_reservation_list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_reservation_list.setAdapter(new ReservationListAdapter());
        return view;
    }

    void showReservation(Reservation reservation) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTR_Reservation", GsonUtil.toJson(reservation));
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (reservation.getResType().equals("HOTEL")) {
            // Set when the user came from Support's crewfax option: the stay offers the resend.
            bundle.putBoolean("EXTR_Reservation_Crewfax", ApplicationModel.getInstance().isCrewfaxResent()
                    && reservation.getStatusString().equals("CONFIRMED"));
            Fragment fragment = new ReservationDetailsFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
                    .addToBackStack("ReservationList").commit();
        } else {
            boolean isAir = reservation.getAirDetails() != null && reservation.getAirDetails().size() > 0;
            Fragment fragment = isAir ? new FlightReservationDetailsFragment() : new CarReservationDetailsFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().hide(this).commit();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, isAir ? "FlightReservationDetails" : "CarReservationDetails")
                    .commit();
        }
    }

    /**
     * One row per reservation: the hotel (or airline, or car company), the dates, the address and
     * the status.
     */
    class ReservationListAdapter extends RecyclerView.Adapter<ReservationListAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_confirmed_reservation_hotel_name;
            TextView tv_confirmed_reservation_check_in_value;
            TextView tv_confirmed_reservation_check_out_value;
            TextView tv_confirmed_reservation_addr;
            TextView tv_confirmed_reservation_status;
            LinearLayout ll_confirmed_reservation;

            ViewHolder(View view) {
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
                showReservation(reservationList.get(getAdapterPosition()));
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_confirmed_reservation_list_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Reservation reservation = reservationList.get(position);
            if (reservation.getResType().equals("HOTEL")) {
                holder.tv_confirmed_reservation_hotel_name.setText(reservation.getHotel().getName());
                holder.tv_confirmed_reservation_addr.setText(reservation.getAddrDetail());
            } else if (reservation.getAirDetails() != null && reservation.getAirDetails().size() > 0) {
                holder.tv_confirmed_reservation_hotel_name.setText(reservation.getAirDetails().get(0).getAirlineName());
                holder.tv_confirmed_reservation_addr.setText("");
            } else if (reservation.getCarDetails() != null && reservation.getCarDetails().size() > 0) {
                holder.tv_confirmed_reservation_hotel_name.setText(reservation.getCarDetails().get(0).getCompanyName());
                holder.tv_confirmed_reservation_addr.setText("");
            }
            holder.tv_confirmed_reservation_check_in_value.setText(reservation.getCheckINDate());
            holder.tv_confirmed_reservation_check_out_value.setText(reservation.getCheckOutDate());
            holder.tv_confirmed_reservation_status.setText(reservation.getStatusString());
            holder.ll_confirmed_reservation.setBackgroundColor(ContextCompat.getColor(getContext(),
                    position % 2 == 0 ? R.color.white : R.color.colorGrey));
        }

        @Override
        public int getItemCount() {
            return reservationList.size();
        }
    }
}
