package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.RoomInformation;
import com.common.util.GsonUtil;
import com.common.util.Util;

import java.util.ArrayList;

/**
 * Lists the billing authorization cards of each room of a reservation passed as JSON under
 * "EXTR_Reservation". Tapping a card opens BillingAuthorizationFragment for that room and card.
 */
public class ReservationInformationsFragment extends BaseFragment {

    private TextView tv_title_toolbar;

    private TextView tv_toolbar_back;

    private LinearLayout ll_reservation_informations;

    private String reservationJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_informations, container, false);

        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        ll_reservation_informations = view.findViewById(R.id.ll_reservation_informations);

        tv_title_toolbar.setText(R.string.title_activity_reservation_informations);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);

        reservationJson = getArguments().getString("EXTR_Reservation");
        Reservation reservation = GsonUtil.fromJson(Reservation.class, reservationJson);

        ArrayList<RoomInformation> rooms = reservation.getBooking().getRoomInformList();
        if (rooms != null) {
            for (int position = 0; position < rooms.size(); position++) {
                RoomInformation room = rooms.get(position);
                View row = inflater.inflate(R.layout.reservation_informations_item, ll_reservation_informations, false);

                ((TextView) row.findViewById(R.id.tv_room_title)).setText("ROOM " + (position + 1));
                ((TextView) row.findViewById(R.id.tv_room_company_name)).setText(room.getCompanyName());
                ((TextView) row.findViewById(R.id.tv_room_authorized_by)).setText(room.getAuthorizedBy());

                TextView primary = row.findViewById(R.id.tv_room_primary_card);
                TextView secondary = row.findViewById(R.id.tv_room_secondary_card);
                // Each card shows only when the room has one with a name; a tap opens that card.
                if (room.getpAuthCard() != null && room.getpAuthCard().getName().trim().length() > 0) {
                    primary.setText(Util.addUnderLine(room.getpAuthCard().getName().trim()));
                    primary.setOnClickListener(new CardClick(position, "PRIMARYAUTHCARD"));
                } else {
                    primary.setVisibility(View.GONE);
                }
                if (room.getsAuthCard() != null && room.getsAuthCard().getName().trim().length() > 0) {
                    secondary.setText(Util.addUnderLine(room.getsAuthCard().getName().trim()));
                    secondary.setOnClickListener(new CardClick(position, "SECONDARYAUTHCARD"));
                } else {
                    secondary.setVisibility(View.GONE);
                }
                ll_reservation_informations.addView(row);
            }
        }
        return view;
    }

    /**
     * Opens the card of one room. The back handler of the activity pops "ReservationInformations".
     */
    private class CardClick implements View.OnClickListener {
        int position;
        String card;

        CardClick(int position, String card) {
            this.position = position;
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putString("EXTR_Reservation", reservationJson);
            data.putInt("POSITION", position);
            data.putString("CARD", card);

            Fragment billingAuthorizationFragment = new BillingAuthorizationFragment();
            billingAuthorizationFragment.setArguments(data);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, billingAuthorizationFragment)
                    .addToBackStack("ReservationInformations")
                    .commit();
        }
    }
}
