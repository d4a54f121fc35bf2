/*
 * Lists nearby hotels by name and address with alternating row colors, and checks a tapped hotel's
 * clause status before opening a screen. A tap shows a progress message on the host activity and
 * sends the hotel's identity string through TravelPolicySync. A "true" status opens
 * HotelWalkinFragment and a "false" status opens TravelPolicyFragment. callFragment passes the
 * whole hotel item as JSON, hides the fragment tagged "ChooseHotel" and adds the new one to
 * R.id.fragment_container on the back stack. A failed request closes the progress and shows the
 * error text.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.fragment.HotelWalkinFragment;
import com.zenrevex.hotellocator.android.fragment.TravelPolicyFragment;
import com.zenrevex.hotellocator.android.model.entity.CheckClauseDetails;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.services.TravelPolicySync;
import com.common.util.GsonUtil;

import java.util.ArrayList;

/**
 * The list, fragment manager and activity belong to this adapter, so they live no longer than the
 * screen that built it.
 */
public class HotelsNearListAdapter extends RecyclerView.Adapter<HotelsNearListAdapter.ViewHolder> {
    /**
     * Layout resource inflated for every row.
     */
    int fragment_hotels_near_list_cell;
    ArrayList<HotelItem> hotelsNearList;
    /**
     * Must already hold a fragment tagged "ChooseHotel", which callFragment hides before adding
     * the next screen.
     */
    FragmentManager fragmentManager;
    /**
     * Cast to BottomNavigationActivity on every tap to show progress and errors, so it must be
     * one. Its base context also supplies the row colors.
     */
    Activity activity;

    public HotelsNearListAdapter(Activity activity, FragmentManager fragmentManager, int fragment_hotels_near_list_cell, ArrayList<HotelItem> hotelsNearList) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.fragment_hotels_near_list_cell = fragment_hotels_near_list_cell;
        this.hotelsNearList = hotelsNearList;
    }

    @NonNull
    @Override
    public HotelsNearListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(fragment_hotels_near_list_cell, parent, false);
        return new HotelsNearListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_hotel_near_hotel_name.setText(hotelsNearList.get(position).getHotel().getName());
        holder.tv_hotel_near_addr.setText(hotelsNearList.get(position).getHotel().getAddrDetail());
        // Even positions, starting at 0, are white and odd ones are grey.
        if (position % 2 == 0)
            holder.rl_hotel_near.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.white));
        else
            holder.rl_hotel_near.setBackgroundColor(ContextCompat.getColor(activity.getBaseContext(), R.color.colorGrey));
    }

    @Override
    public int getItemCount() {
        return hotelsNearList.size();
    }

    /**
     * Not static, so the click handler can read the adapter's list and activity and call
     * callFragment.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_hotel_near_hotel_name;
        TextView tv_hotel_near_addr;
        RelativeLayout rl_hotel_near;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
            tv_hotel_near_hotel_name = itemView.findViewById(R.id.tv_hotel_near_hotel_name);
            tv_hotel_near_addr = itemView.findViewById(R.id.tv_hotel_near_addr);
            rl_hotel_near = itemView.findViewById(R.id.rl_hotel_near);
        }

        @Override
        public void onClick(View view) {

            // Read once and kept final so the callback, which runs later, can use it.
            final int position = getAdapterPosition();
            ((BottomNavigationActivity) activity).showProgress(R.string.fetchHotelDataMsg);
            TravelPolicySync.getInstance().fetch(hotelsNearList.get(position).getHotel().getStrIdentity(), new TravelPolicySync.RequestListener() {
                @Override
                public void onCheckClauseFetchSuccess(CheckClauseDetails checkClauseDetails) {
                    ((BottomNavigationActivity) activity).dismiss();
                    // The status is compared as text. Any value other than "true" or "false" only
                    // closes the progress and opens nothing.
                    if (checkClauseDetails.getStatus().equals("true")) {
                        // The row's position is the one read at the tap, so the hotel opened is
                        // the one tapped, even if the row was recycled meanwhile.
                        callFragment(position, true, new HotelWalkinFragment());
                    } else if (checkClauseDetails.getStatus().equals("false")) {
                        callFragment(position, false, new TravelPolicyFragment());
                    }
                }

                @Override
                public void onCheckClauseFetchFailed(String errorMsg) {
                    ((BottomNavigationActivity) activity).dismiss();
                    ((BottomNavigationActivity) activity).showError(errorMsg);
                }
            });
        }
    }

    void callFragment(int position, boolean isWalkin, Fragment fragment) {

        Bundle sendData = new Bundle();
        // The hotel item travels as a JSON string under "EXTR_HOTELS_CHECKIN", and
        // "EXTR_HOTELS_CONFIRMED" is always false from this list.
        sendData.putString("EXTR_HOTELS_CHECKIN", GsonUtil.toJson(hotelsNearList.get(position)));
        sendData.putBoolean("EXTR_HOTELS_CONFIRMED", false);
        fragment.setArguments(sendData);
        // The hide is its own transaction, committed before the add. The list screen stays in the
        // manager but is out of view under the new one.
        fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("ChooseHotel")).commit();

        if (isWalkin) {
            // The tag "HotelWalkIn" or "TravelPolicy" lets the added fragment be found by tag.
            // addToBackStack(null) lets the back action remove it.
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "HotelWalkIn")
                    .addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "TravelPolicy")
                    .addToBackStack(null).commit();
        }
    }
}
