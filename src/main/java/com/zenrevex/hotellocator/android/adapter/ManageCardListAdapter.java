/*
 * Shows saved cards with name, type, last four digits, expiry, and a star that is filled when the
 * card is preferred. A tap on an empty star reads the current year and month and rejects a card
 * whose expiry falls before them. Otherwise it sends the card id through PreferredCardUpdateSync
 * and shows a spinner until the reply. A reply of "SUCCESS" makes the activity reload its card
 * list, and anything else ends in an error dialog. The dialog helpers share the progressDialog and
 * dialog fields and touch them only through runOnUiThread.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.CardUpdateActivity;
import com.zenrevex.hotellocator.android.activity.ManageCardsListActivity;
import com.zenrevex.hotellocator.android.model.entity.CardInformation;
import com.zenrevex.hotellocator.android.model.entity.PreferredCardUpdateDetails;
import com.zenrevex.hotellocator.android.model.services.PreferredCardUpdateSync;

import java.util.Calendar;
import java.util.List;

/**
 * Lists saved cards. Tapping a row opens CardUpdateActivity for that card, and tapping the star
 * asks for the card to become preferred. The activity, list and dialogs belong to this adapter,
 * so they live no longer than the screen that built it.
 */
public class ManageCardListAdapter extends RecyclerView.Adapter<ManageCardListAdapter.ViewHolder> {
    /**
     * Read at bind time and again at each tap through getAdapterPosition, so it must match what
     * the adapter last reported.
     */
    List<CardInformation> itemList;
    ManageCardsListActivity activity;
    /**
     * Supplies the row colors and the fav_d drawable the star is compared against.
     */
    Context context;
    int listItemLayout;
    /**
     * At most one error dialog and one progress dialog are tracked, and dismiss closes and forgets
     * both.
     */
    AlertDialog dialog;
    ProgressDialog progressDialog;

    /**
     * Year and month are read again on each tap of the star. Calendar.MONTH counts from 0, so
     * adding 1 makes March 3, which matches the card's expiry month.
     */
    static Calendar currentDate = Calendar.getInstance();
    /**
     * Static, so these values are shared by every instance and set once when the class loads,
     * until a star tap refreshes them.
     */
    static int currentYear = currentDate.get(Calendar.YEAR);
    static int currentMonth = currentDate.get(Calendar.MONTH) + 1;

    public ManageCardListAdapter(ManageCardsListActivity activity, Context context, int listItemLayout, List<CardInformation> itemList) {
        this.activity = activity;
        this.context = context;
        this.listItemLayout = listItemLayout;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_card_name.setText(itemList.get(position).getCardName());
        holder.tv_card_type_value.setText(itemList.get(position).getCardType());

        // Only the exact text "Y" gives the filled star; any other value shows the empty one.
        if (itemList.get(position).getPreferred().equals("Y")) {
            holder.iv_preferred.setImageResource(R.drawable.fav_e);
        } else {
            holder.iv_preferred.setImageResource(R.drawable.fav_d);
        }

        holder.tv_four_digits_value.setText(itemList.get(position).getCcLastFour());
        // Month and year are joined with "/" as stored, with no padding or reformatting.
        holder.tv_exp_date_value.setText(itemList.get(position).getExpMonth() + "/" + itemList.get(position).getExpYear());

        // Even positions, starting at 0, are grey and odd ones are white.
        if (position % 2 == 0)
            holder.cl_manage_card_row.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGrey));
        else
            holder.cl_manage_card_row.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Not static, so its listeners can reach the list, activity, context and dialog helpers.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout cl_manage_card_row;
        TextView tv_card_name;
        TextView tv_card_type_value;
        TextView tv_four_digits_value;
        TextView tv_exp_date_value;
        ImageView iv_preferred;

        public ViewHolder(View itemView) {
            super(itemView);
            // Row taps go to onClick below. The star has its own listener, which takes taps on the
            // star itself.
            itemView.setOnClickListener(this);
            cl_manage_card_row = itemView.findViewById(R.id.cl_manage_card_row);
            tv_card_name = itemView.findViewById(R.id.tv_card_name);
            tv_card_type_value = itemView.findViewById(R.id.tv_card_type_value);
            tv_four_digits_value = itemView.findViewById(R.id.tv_four_digits_value);
            tv_exp_date_value = itemView.findViewById(R.id.tv_exp_date_value);
            iv_preferred = itemView.findViewById(R.id.iv_preferred);

            iv_preferred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drawables loaded from the same resource share one constant state, so this
                    // matches only while the star shows fav_d. Tapping a filled star does nothing.
                    if (iv_preferred.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.fav_d).getConstantState()) {
                        currentDate = Calendar.getInstance();
                        currentYear = currentDate.get(Calendar.YEAR);
                        currentMonth = currentDate.get(Calendar.MONTH) + 1;
                        /** YEAR or MONTH VALIDATION */
                        if (Integer.valueOf(itemList.get(getAdapterPosition()).getExpYear().trim()).compareTo(Integer.valueOf(currentYear)) < 0) {
                            showError("Card Expired, Add new card or select another card");
                        } else if (Integer.valueOf(itemList.get(getAdapterPosition()).getExpMonth().trim()).compareTo(Integer.valueOf(currentMonth)) < 0 && Integer.valueOf(itemList.get(getAdapterPosition()).getExpYear().trim()).compareTo(Integer.valueOf(currentYear)) == 0) {
                            showError("Card Expired, Add new card or select another card");
                        } else {
                            showProgress("Requesting data.  Please wait...");
                            // The request names the card by its id. The star is not changed here;
                            // it is only redrawn when the list reloads.
                            PreferredCardUpdateSync.getInstance().fetch(itemList.get(getAdapterPosition()).getId(), new PreferredCardUpdateSync.RequestListener() {
                                @Override
                                public void onPreferredCardUpdateSuccess(PreferredCardUpdateDetails preferredCardUpdateDetails) {
                                    // On "SUCCESS" the activity is asked for the card list again,
                                    // which redraws the stars. Any other status is a failure.
                                    if (preferredCardUpdateDetails.getStatus().equals("SUCCESS")) {
                                        dismiss();
                                        activity.requestForCardsList(true);
                                    } else {
                                        dismiss();
                                        showError("Failed to update");
                                    }
                                }

                                @Override
                                public void onPreferredCardUpdateFailed(String errorMsg) {
                                    // A failed request closes the spinner and shows the message
                                    // passed back.
                                    dismiss();
                                    showError(errorMsg);
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            Intent updateCard = new Intent(activity, CardUpdateActivity.class);
            // The card at the tapped position goes to the update screen under the key
            // "CARDINFORMATIONLIST".
            updateCard.putExtra("CARDINFORMATIONLIST", itemList.get(getAdapterPosition()));
            activity.startActivity(updateCard);
        }
    }

    /** Progress dialog */
    void showProgress(final String info) {
        // Posted to the UI thread so network callbacks can call it. Any open dialog is closed
        // first, so the fields never lose track of one still showing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();

                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(info);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * dismiss and the new dialog are both handed to runOnUiThread in that order. The old dialogs
     * therefore close before the error appears, whether the call comes from the UI thread or from
     * a callback.
     */
    void showError(final String msg) {
        dismiss();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener, so it only closes the dialog.
                dialog = new android.app.AlertDialog.Builder(activity)
                        .setTitle("Error")
                        .setMessage(msg)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                dialog.show();
            }
        });
    }

    /**
     * Both fields are null-checked and reset. Calling it with nothing shown does nothing, and
     * later calls will not close the same dialog twice.
     */
    void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}
