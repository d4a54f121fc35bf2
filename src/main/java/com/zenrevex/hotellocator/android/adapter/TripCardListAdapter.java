/*
 * Binds each TripCards entry to a row and gives each row two tap targets, both routed through
 * openFragment. openFragment turns the tapped card into a string for the new fragment's arguments,
 * hides the list's fragment and the activity's ll_air_car bar, then adds the new fragment to
 * fragment_container with a back-stack entry. Before opening the web view, the number tap clears
 * the trip-detail-to-web navigation flag in ApplicationModel. The context must be the hosting
 * Activity, because openFragment casts it to reach the activity's views.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.fragment.TripCardDetailsFragment;
import com.zenrevex.hotellocator.android.fragment.TripCardViewFragment;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.TripCards;
import com.common.util.GsonUtil;
import com.common.util.Util;

import java.util.ArrayList;

/**
 * Lists trip cards. Tapping the card number opens its web view ("TripCardView"); tapping the
 * activity link opens its transactions ("TripCardDetails"). Both hide "TripCardNavigation" and
 * the ll_air_car bar, which the activity's back handler shows again.
 */
public class TripCardListAdapter extends RecyclerView.Adapter<TripCardListAdapter.ViewHolder> {
    /**
     * Cast to Activity in openFragment, so passing an application or other non-Activity context
     * fails there.
     */
    Context context;
    FragmentManager fragmentManager;
    int layoutId;
    ArrayList<TripCards> tripCards;

    public TripCardListAdapter(Context context, FragmentManager fragmentManager, int layoutId, ArrayList<TripCards> tripCards) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.layoutId = layoutId;
        this.tripCards = tripCards;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tripcard_number;
        TextView tv_tripcard_status;
        TextView tv_tripcard_available_amount;
        TextView tv_tripcard_view_activity;

        public ViewHolder(View view) {
            super(view);
            tv_tripcard_number = view.findViewById(R.id.tv_tripcard_number);
            tv_tripcard_status = view.findViewById(R.id.tv_tripcard_status);
            tv_tripcard_available_amount = view.findViewById(R.id.tv_tripcard_available_amount);
            tv_tripcard_view_activity = view.findViewById(R.id.tv_tripcard_view_activity);

            // The listeners are set once per holder and read getAdapterPosition only at tap time,
            // so a recycled holder opens the card it currently shows.
            tv_tripcard_number.setOnClickListener(v -> {
                // The web view's back returns to this list, not to the details.
                ApplicationModel.getInstance().setTripDetailToWebNavigation(false);
                openFragment(new TripCardViewFragment(), "TripCardView", getAdapterPosition());
            });
            tv_tripcard_view_activity.setOnClickListener(v ->
                    openFragment(new TripCardDetailsFragment(), "TripCardDetails", getAdapterPosition()));
        }
    }

    void openFragment(Fragment fragment, String tag, int position) {
        Bundle bundle = new Bundle();
        // The card travels as the string from GsonUtil.toJson under "TRIP_CARD", so the opened
        // fragment works from its own decoded object rather than this list's entry.
        bundle.putString("TRIP_CARD", GsonUtil.toJson(tripCards.get(position)));
        fragment.setArguments(bundle);
        ((Activity) context).findViewById(R.id.ll_air_car).setVisibility(View.GONE);
        // Hide and add are separate transactions and only the add is on the back stack, so going
        // back removes the new fragment but does not itself show the list or the bar again.
        fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("TripCardNavigation")).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, tag).addToBackStack(null).commit();
    }

    @NonNull
    @Override
    public TripCardListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TripCardListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripCardListAdapter.ViewHolder holder, int position) {
        TripCards card = tripCards.get(position);
        // The number is the tap target for the web view, so it goes through Util.addUnderLine the
        // same way the activity link does.
        holder.tv_tripcard_number.setText(Util.addUnderLine(card.getCardNumber().trim()));
        holder.tv_tripcard_status.setText(card.getStatus().trim());
        holder.tv_tripcard_available_amount.setText(card.getAvailableAmount().trim());
        // The link keeps the layout's label when the card brings no text of its own.
        if (card.getViewActivity().trim().length() > 0) {
            holder.tv_tripcard_view_activity.setText(Util.addUnderLine(card.getViewActivity().trim()));
        }
    }

    @Override
    public int getItemCount() {
        return tripCards.size();
    }
}
