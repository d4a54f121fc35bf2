/*
 * Inflates every row from the layout id passed in and fills it from the TripCardDetails at that
 * position, trimming each string before display. The merchant address is assembled from up to four
 * parts, and the two amounts get fixed "Authorized:" and "Posted:" prefixes. The list is kept by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.TripCardDetails;

import java.util.ArrayList;

/**
 * Shows one row per transaction of a trip card.
 */
public class TripCardDetailsAdapter extends RecyclerView.Adapter<TripCardDetailsAdapter.ViewHolder> {
    /**
     * Used for every row, so that layout must hold all seven view ids the ViewHolder looks up;
     * findViewById returns null for any id it lacks.
     */
    private int layoutId;
    private ArrayList<TripCardDetails> tripCardDetails;

    public TripCardDetailsAdapter(int layoutId, ArrayList<TripCardDetails> tripCardDetails) {
        this.layoutId = layoutId;
        this.tripCardDetails = tripCardDetails;
    }

    /**
     * Caches the seven TextViews once per inflated row, so binding a recycled row does not search
     * its view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_tripcard_detail_name;
        private TextView tv_tripcard_detail_posted_date;
        private TextView tv_tripcard_detail_status;
        private TextView tv_tripcard_detail_merchant;
        private TextView tv_tripcard_detail_merchant_address;
        private TextView tv_tripcard_detail_authorized_amount;
        private TextView tv_tripcard_detail_posted_amount;

        public ViewHolder(View view) {
            super(view);
            tv_tripcard_detail_name = view.findViewById(R.id.tv_tripcard_detail_name);
            tv_tripcard_detail_posted_date = view.findViewById(R.id.tv_tripcard_detail_posted_date);
            tv_tripcard_detail_status = view.findViewById(R.id.tv_tripcard_detail_status);
            tv_tripcard_detail_merchant = view.findViewById(R.id.tv_tripcard_detail_merchant);
            tv_tripcard_detail_merchant_address = view.findViewById(R.id.tv_tripcard_detail_merchant_address);
            tv_tripcard_detail_authorized_amount = view.findViewById(R.id.tv_tripcard_detail_authorized_amount);
            tv_tripcard_detail_posted_amount = view.findViewById(R.id.tv_tripcard_detail_posted_amount);
        }
    }

    @NonNull
    @Override
    public TripCardDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TripCardDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripCardDetailsAdapter.ViewHolder holder, int position) {
        TripCardDetails details = tripCardDetails.get(position);
        // Each getter's value is trimmed before display, so stray spaces from the data never reach
        // the row.
        holder.tv_tripcard_detail_name.setText(details.getName().trim());
        holder.tv_tripcard_detail_posted_date.setText(details.getPostedDateTime().trim());
        holder.tv_tripcard_detail_status.setText(details.getTransactionStatus().trim());
        holder.tv_tripcard_detail_merchant.setText(details.getMerchantName().trim());
        // "City, ST Zip (Currency)"; blank parts are left out.
        String address = details.getMerchantCity().trim();
        // Worked example: city "Austin", state "TX", blank zip, currency "USD" gives "Austin, TX
        // (USD)". Only state, zip and currency are checked, so with a blank city and state "TX"
        // the text starts with ", TX".
        if (details.getMerchantState().trim().length() > 0) {
            address += ", " + details.getMerchantState().trim();
        }
        if (details.getMerchantZip().trim().length() > 0) {
            address += " " + details.getMerchantZip().trim();
        }
        if (details.getMerchantCountryCurrency().trim().length() > 0) {
            address += " (" + details.getMerchantCountryCurrency().trim() + ")";
        }
        holder.tv_tripcard_detail_merchant_address.setText(address);
        // The amounts are shown as received, with no number or currency formatting here.
        holder.tv_tripcard_detail_authorized_amount.setText("Authorized: " + details.getAuthorizedAmount().trim());
        holder.tv_tripcard_detail_posted_amount.setText("Posted: " + details.getPostedAmount().trim());
    }

    @Override
    public int getItemCount() {
        return tripCardDetails.size();
    }
}
