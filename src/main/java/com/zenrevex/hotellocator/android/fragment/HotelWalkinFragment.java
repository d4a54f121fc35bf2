/*
 * Shows one hotel's details and the user's card, and lets the user send a walk-in request to that
 * hotel. The hotel data arrives as JSON under "EXTR_HOTELS_CHECKIN". The boolean argument
 * "EXTR_HOTELS_CONFIRMED" decides whether that JSON is parsed as a Reservation or as a HotelItem,
 * and that choice sets which of the reservation or hotel fields is filled. The send button reads
 * the same flag again to take the hotel id from whichever object was parsed, then calls
 * HotelWalkInSync and reports the result through the hosting BottomNavigationActivity. The back
 * button is a two-step toggle tracked by isShowingHotelWalkIN.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.HotelWalkInDetails;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.HotelWalkInSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.common.util.GsonUtil;
import com.dynatrace.android.callback.Callback;

public class HotelWalkinFragment extends BaseFragment {

    TextView tv_hw_hotel_name;

    TextView tv_hw_guest_score_rating;

    TextView tv_hw_clc_hotel_num;

    TextView tv_hw_miles;

    TextView tv_hw_phone_number;

    TextView tv_hw_detail_addr;

    TextView tv_hw_hotel_name_card;

    TextView tv_hw_card_last_four;

    ImageView iv_hw_hotel_image;

    Button btn_hw_send_card;

    RelativeLayout rl_rating;

    TextView tv_title_toolbar;

    TextView tv_toolbar_back;

    /**
     * False until the first back press has swapped this fragment for "ChooseHotel"; the next press
     * pops the back stack instead.
     */
    boolean isShowingHotelWalkIN = false;

    /**
     * Exactly one of hotel and reservation is set in onCreateView, depending on the
     * EXTR_HOTELS_CONFIRMED argument.
     */
    HotelItem hotel;

    Reservation reservation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.activity_fragment_hotel_walkin, container, false);

        intializeViews(view);

        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);

        tv_title_toolbar.setText(R.string.hotelwakin);

        tv_toolbar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The monitoring enter and exit calls are paired in try/finally, so the exit is
                // recorded even if the handler throws.
                Callback.onClick_ENTER(v);
                try {

                    tv_title_toolbar.setText(R.string.carddecline);

                    // First press: hides the fragment tagged "HotelWalkIn", shows the one tagged
                    // "ChooseHotel" in two separate transactions, and sets the flag. Any later
                    // press: hides the back button and pops every entry down to and including the
                    // "Support" back stack entry.
                    if (!isShowingHotelWalkIN) {

                        getActivity().getSupportFragmentManager().beginTransaction().hide(getActivity().getSupportFragmentManager().findFragmentByTag("HotelWalkIn")).commit();

                        getActivity().getSupportFragmentManager().beginTransaction().show(getActivity().getSupportFragmentManager().findFragmentByTag("ChooseHotel")).commit();

                        isShowingHotelWalkIN = true;

                    } else {

                        tv_toolbar_back.setVisibility(View.GONE);

                        getActivity().getSupportFragmentManager().popBackStack("Support", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });

        btn_hw_send_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Callback.onClick_ENTER(v);
                try {

                    ((BottomNavigationActivity) getActivity()).showProgress(R.string.fetchHotelDataMsg);

                    String hotelId;

                    // This must match the branch taken in onCreateView; the other object is null
                    // here, so reading it would throw.
                    if (getArguments().getBoolean("EXTR_HOTELS_CONFIRMED")) {

                        hotelId = reservation.getHotel().getStrIdentity();
                    } else {

                        hotelId = hotel.getHotel().getStrIdentity();
                    }

                    HotelWalkInSync.getInstance().fetch(hotelId, new HotelWalkInSync.RequestListener() {

                        @Override
                        public void walkInCheckFailed(String msg) {
                            // The request can finish after the fragment has been detached;
                            // getActivity() is then null and the result is dropped.
                            if (getActivity() == null) return;

                            ((BottomNavigationActivity) getActivity()).dismiss();

                            ((BottomNavigationActivity) getActivity()).showError(msg);
                        }

                        @Override
                        public void walkInCheckSuccess(HotelWalkInDetails details) {
                            if (getActivity() == null) return;

                            ((BottomNavigationActivity) getActivity()).dismiss();

                            // Only "PASS" and "FAIL" show a message; any other status just
                            // dismisses the progress dialog without a message.
                            if (details.getStatus().equals("PASS")) {

                                ((BottomNavigationActivity) getActivity()).showInfo("Your walk-in request has been sent to the hotel and is available on their CLC web portal.");

                            } else if (details.getStatus().equals("FAIL")) {

                                ((BottomNavigationActivity) getActivity()).showError("We could not authorize a walk-in for your stay. Please call our support");
                            }
                        }
                    });
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });

        // The card label is the first account's description on one line, then the user's first and
        // last name on the next, e.g. "Corporate Card\nAnn Lee". At least one account and an
        // authenticated user are assumed.
        User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

        tv_hw_hotel_name_card.setText(Globals.getAccounts().get(0).getDescription() + "\n" + user.getFirstName() + " " + user.getLastName());

        // In the confirmed case the distance field is hidden, because only the unconfirmed
        // HotelItem has a distance from the origin.
        if (getArguments().getBoolean("EXTR_HOTELS_CONFIRMED")) {

            reservation = GsonUtil.fromJson(Reservation.class,getArguments().getString("EXTR_HOTELS_CHECKIN"));

            tv_hw_hotel_name.setText(reservation.getHotel().getName());

            tv_hw_clc_hotel_num.setText(reservation.getHotel().getCLCHotelNo());

            tv_hw_miles.setVisibility(View.GONE);

            tv_hw_phone_number.setText(reservation.getHotel().getPhone());

            tv_hw_detail_addr.setText(reservation.getHotel().getAddrDetail());

            DrawableManager.getInstance().fetchDrawableOnThread(reservation.getHotel().getImageURL(), iv_hw_hotel_image);

            // Rating display rule, shared with the else branch below. If no rating was found, the
            // whole rating block is hidden. A positive whole number drops its fraction, e.g. 8.0
            // shows as "8/10". A positive fractional value is shown as is, e.g. 8.5 shows as
            // "8.5/10". Zero or a negative value shows the no-guest-score text.
            if (!reservation.getHotel().isRatingFound()) {

                rl_rating.setVisibility(View.GONE);

            } else if (reservation.getHotel().getRating() > 0) {

                if (reservation.getHotel().getRating() % 1 == 0) {
                    tv_hw_guest_score_rating.setText(String.valueOf(Math.round(reservation.getHotel().getRating())) + "/10");
                } else {
                    tv_hw_guest_score_rating.setText(String.valueOf(reservation.getHotel().getRating()) + "/10");
                }

            } else {

                tv_hw_guest_score_rating.setText(R.string.tv_no_guest_score);
            }

        } else {

            hotel = GsonUtil.fromJson(HotelItem.class, getArguments().getString("EXTR_HOTELS_CHECKIN"));

            tv_hw_hotel_name.setText(hotel.getHotel().getName());

            tv_hw_clc_hotel_num.setText(hotel.getHotel().getCLCHotelNo());

            tv_hw_phone_number.setText(hotel.getHotel().getPhone());

            // The distance is shown exactly as HotelItem returns it, followed by " MI", e.g. "2.4
            // MI".
            tv_hw_miles.setText(hotel.getDistanceFromOrigin() + " MI");

            tv_hw_detail_addr.setText(hotel.getHotel().getAddrDetail());

            DrawableManager.getInstance().fetchDrawableOnThread(hotel.getHotel().getImageURL(), iv_hw_hotel_image);

            if (!hotel.getHotel().isRatingFound()) {

                rl_rating.setVisibility(View.GONE);

            } else if (hotel.getHotel().getRating() > 0) {

                if (hotel.getHotel().getRating() % 1 == 0) {
                    tv_hw_guest_score_rating.setText(String.valueOf(Math.round(hotel.getHotel().getRating())) + "/10");
                } else {
                    tv_hw_guest_score_rating.setText(String.valueOf(hotel.getHotel().getRating()) + "/10");
                }

            } else {

                tv_hw_guest_score_rating.setText(R.string.tv_no_guest_score);
            }
        }

        return view;
    }

    /**
     * The toolbar views are looked up in the activity and the others in this fragment's inflated
     * view. It must run before onCreateView touches any of these fields.
     */
    void intializeViews(View view) {

        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);

        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);

        tv_hw_hotel_name = view.findViewById(R.id.tv_hw_hotel_name);

        tv_hw_guest_score_rating = view.findViewById(R.id.tv_hw_guest_score_rating);

        tv_hw_clc_hotel_num = view.findViewById(R.id.tv_hw_clc_hotel_num);

        tv_hw_miles = view.findViewById(R.id.tv_hw_miles);

        tv_hw_phone_number = view.findViewById(R.id.tv_hw_phone_number);

        tv_hw_detail_addr = view.findViewById(R.id.tv_hw_detail_addr);

        tv_hw_hotel_name_card = view.findViewById(R.id.tv_hw_hotel_name_card);

        tv_hw_card_last_four = view.findViewById(R.id.tv_hw_card_last_four);

        iv_hw_hotel_image = view.findViewById(R.id.iv_hw_hotel_image);

        btn_hw_send_card = view.findViewById(R.id.btn_hw_send_card);

        rl_rating = view.findViewById(R.id.rl_rating);
    }
}
