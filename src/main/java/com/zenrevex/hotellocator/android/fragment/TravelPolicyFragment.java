/*
 * Shows one hotel's name, number, phone, address and image, plus a card line built from the first
 * account's description and the user's name. The hotel comes from a JSON argument that the
 * "EXTR_HOTELS_CONFIRMED" flag parses as either a Reservation or a HotelItem, and both supply
 * getHotel(). The toolbar title and back views belong to the host activity. The back button works
 * in two steps tracked by isShowingTravel: the first press hides this fragment and shows the
 * "ChooseHotel" fragment, and the second pops the back stack up to and including the "Support"
 * entry.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.common.util.GsonUtil;

public class TravelPolicyFragment extends BaseFragment {

    public TravelPolicyFragment() {
    }

    TextView tv_tp_hotel_name,tv_tp_clc_hotel_num,tv_tp_phone_number,tv_tp_detail_addr,tv_tp_hotel_name_card;
    TextView tv_title_toolbar, tv_toolbar_back;
    ImageView iv_tp_search, iv_tp_hotel_image;
    /**
     * False until the first back press has switched to the hotel chooser; the second press then
     * leaves the flow.
     */
    boolean isShowingTravel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_policy, container, false);
        intializeViews(view);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        // The toolbar is shared with the activity, so the title is set here and set again on each
        // back press.
        tv_title_toolbar.setText(getString(R.string.carddecline));

        tv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title_toolbar.setText(R.string.carddecline);
                if (!isShowingTravel) {
                    // Relies on fragments having been added under the tags "TravelPolicy" and
                    // "ChooseHotel".
                    getActivity().getSupportFragmentManager().beginTransaction().hide( getActivity().getSupportFragmentManager().findFragmentByTag("TravelPolicy")).commit();

                    getActivity().getSupportFragmentManager().beginTransaction().show( getActivity().getSupportFragmentManager().findFragmentByTag("ChooseHotel")).commit();
                    isShowingTravel = true;
                }else{
                    tv_toolbar_back.setVisibility(View.GONE);
                    // POP_BACK_STACK_INCLUSIVE also removes the "Support" entry itself; the shared
                    // back button is hidden first so it does not stay visible on the screen that
                    // follows.
                    getActivity().getSupportFragmentManager().popBackStack("Support", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });

        iv_tp_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the search tab through the bottom navigation leaves this screen.
                BottomNavigationActivity.navigation.setSelectedItemId(R.id.menu_search);
            }
        });

        User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

        // Only the first account is used, so at least one account must exist.
        tv_tp_hotel_name_card.setText(Globals.getAccounts().get(0).getDescription() + "\n" + user.getFirstName() + " " + user.getLastName());

        // The same "EXTR_HOTELS_CHECKIN" string holds a Reservation when the flag is true and a
        // HotelItem otherwise; both branches fill the same five views.
        if (getArguments().getBoolean("EXTR_HOTELS_CONFIRMED")) {
            Reservation reservation= GsonUtil.fromJson(Reservation.class,getArguments().getString("EXTR_HOTELS_CHECKIN"));
            tv_tp_hotel_name.setText(reservation.getHotel().getName());
            tv_tp_clc_hotel_num.setText(reservation.getHotel().getCLCHotelNo());
            tv_tp_phone_number.setText(reservation.getHotel().getPhone());
            tv_tp_detail_addr.setText(reservation.getHotel().getAddrDetail());
            // Loads the image off the main thread straight into the ImageView.
            DrawableManager.getInstance().fetchDrawableOnThread(reservation.getHotel().getImageURL(), iv_tp_hotel_image);
        }else {
            HotelItem hotelItem= GsonUtil.fromJson(HotelItem.class,getArguments().getString("EXTR_HOTELS_CHECKIN"));
            tv_tp_hotel_name.setText(hotelItem.getHotel().getName());
            tv_tp_clc_hotel_num.setText(hotelItem.getHotel().getCLCHotelNo());
            tv_tp_phone_number.setText(hotelItem.getHotel().getPhone());
            tv_tp_detail_addr.setText(hotelItem.getHotel().getAddrDetail());
            DrawableManager.getInstance().fetchDrawableOnThread(hotelItem.getHotel().getImageURL(), iv_tp_hotel_image);

        }

        return view;
    }

    void intializeViews(View view){
        // These two come from the activity layout, not the inflated view, so they need an attached
        // activity.
        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);

        tv_tp_hotel_name = view.findViewById(R.id.tv_tp_hotel_name);
        tv_tp_clc_hotel_num = view.findViewById(R.id.tv_tp_clc_hotel_num);
        tv_tp_phone_number= view.findViewById(R.id.tv_tp_phone_number);
        tv_tp_detail_addr= view.findViewById(R.id.tv_tp_detail_addr);
        tv_tp_hotel_name_card = view.findViewById(R.id.tv_tp_hotel_name_card);
        iv_tp_search = view.findViewById(R.id.iv_tp_search);
        iv_tp_hotel_image = view.findViewById(R.id.iv_tp_hotel_image);
    }
}
