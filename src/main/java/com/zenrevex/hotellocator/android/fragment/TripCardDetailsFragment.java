/*
 * Shows the activity history of one trip card and lets the user open that card's web view. The
 * card arrives as JSON under the "TRIP_CARD" argument. Its trimmed tid is passed to
 * TripCardDetailSync, whose listener ends the progress dialog and shows either an error, an info
 * message for an empty result, or the rows in the RecyclerView. Tapping the underlined card number
 * hands the same card JSON to TripCardViewFragment. Both callbacks return early once the fragment
 * has no activity.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.adapter.TripCardDetailsAdapter;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.TripCardDetails;
import com.zenrevex.hotellocator.android.model.entity.TripCards;
import com.zenrevex.hotellocator.android.model.services.TripCardDetailSync;
import com.common.util.GsonUtil;

import java.util.ArrayList;

public class TripCardDetailsFragment extends BaseFragment {
    /**
     * The two toolbar views belong to the hosting activity's layout, while tv_card_no and the list
     * come from this fragment's own layout.
     */
    private TextView tv_title_toolbar, tv_toolbar_back, tv_card_no;
    RecyclerView recyclerview_details;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tripcarddetails, container, false);
        // Must run before the toolbar setup below, which uses the fields it assigns.
        intializeViews(view);
        tv_title_toolbar.setText(R.string.trip_card_detail);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        Bundle bundle = getArguments();
        // The card must be stored as JSON under "TRIP_CARD"; the same key is used when passing the
        // card on to TripCardViewFragment.
        TripCards cards = GsonUtil.fromJson(TripCards.class, bundle.getString("TRIP_CARD"));
        // The dialog shown here is dismissed by whichever callback fires.
        showProgress(R.string.fetchHotelDataMsg);
        // The tid is trimmed so surrounding whitespace is not sent with the request.
        TripCardDetailSync.getInstance().fetch(cards.getTid().trim(),
                new TripCardDetailSync.RequestListener() {
                    @Override
                    public void onGetTripDetailsFailed(String errorMessage) {
                        // The reply can arrive after the fragment is detached, so it stops before
                        // touching the dialog or showing the error.
                        if (getActivity() == null) return;
                        dismiss();
                        showError(errorMessage);
                    }

                    @Override
                    public void onGetTripDetailsSuccess(ArrayList<TripCardDetails> tripCardDetails) {
                        if (getActivity() == null) return;
                        dismiss();
                        // The list is filled on the main thread, and the activity is checked again
                        // because the fragment may detach before the posted runnable runs.
                        getActivity().runOnUiThread(() -> {
                            if (getActivity() == null) return;
                            // An empty result shows an info message and leaves the list unset.
                            if (tripCardDetails.size() == 0) {
                                showInfo("There has been no activity on this card.");
                            } else {
                                TripCardDetailsAdapter adapter = new TripCardDetailsAdapter(R.layout.fragment_tripcarddetails_item, tripCardDetails);
                                recyclerview_details.setLayoutManager(new LinearLayoutManager(getContext()));
                                recyclerview_details.setItemAnimator(new DefaultItemAnimator());
                                recyclerview_details.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                                recyclerview_details.setAdapter(adapter);
                            }
                        });
                    }
                });
        // OR-ing in the underline flag keeps the view's existing paint flags and marks the number
        // as tappable.
        tv_card_no.setPaintFlags(tv_card_no.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_card_no.setText(cards.getCardNumber().trim());
        tv_card_no.setOnClickListener(v -> {
            Bundle bundle1 = new Bundle();
            bundle1.putString("TRIP_CARD", GsonUtil.toJson(cards));
            Fragment fragment = new TripCardViewFragment();
            fragment.setArguments(bundle1);
            // The shared flag is set before the fragment switch below.
            ApplicationModel.getInstance().setTripDetailToWebNavigation(true);
            // Two separate transactions: the first hides the fragment registered under the tag
            // "TripCardDetails", and the second adds the view fragment under "TripCardView". Only
            // the add is recorded on the back stack.
            getActivity().getSupportFragmentManager().beginTransaction().hide(getActivity().getSupportFragmentManager().findFragmentByTag("TripCardDetails")).commit();
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "TripCardView").addToBackStack(null).commit();
        });
        return view;
    }

    /**
     * The toolbar views are looked up on the activity, and the others on the inflated view.
     */
    private void intializeViews(View view) {
        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        tv_card_no = view.findViewById(R.id.tv_card_no);
        recyclerview_details = view.findViewById(R.id.recyclerview_details);
    }
}
