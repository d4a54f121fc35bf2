/*
 * Lists the signed-in user's trip cards. An employee ID is derived from the authenticated user's
 * push identity and passed to TripCardsListSync. The listener ends the progress dialog and shows
 * an error, an info message for an empty result, or the cards through TripCardListAdapter. An
 * empty employee ID shows an error, and no request is made.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.adapter.TripCardListAdapter;
import com.zenrevex.hotellocator.android.model.entity.TripCards;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.TripCardsListSync;

import java.util.ArrayList;

public class TripCardListFragment extends BaseFragment {
    /**
     * Assigned in intializeViews and filled only by the success callback.
     */
    RecyclerView recyclerview_tripcard_list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tripcardlist, container, false);
        intializeViews(view);
        String emID;
        User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

        // the employee ID is the second '_'-separated part of the push identity, or the whole identity
        if (user.getPushIdentity().trim().contains("_")) {
            // For example, "dept_12345" splits into ["dept", "12345"] and yields "12345", while
            // "12345" with no underscore is used whole by the else branch.
            emID = user.getPushIdentity().trim().split("_")[1];
        } else emID = user.getPushIdentity().trim();

        // An empty ID after trimming skips the network request.
        if (emID.length() > 0) {
            // The progress dialog shown here is dismissed by whichever callback fires.
            showProgress(R.string.fetchHotelDataMsg);
            TripCardsListSync.getInstance().fetch(emID, new TripCardsListSync.RequestListener() {
                @Override
                public void onGetTripCardsFailed(String errorMessage) {
                    // The reply can arrive after the fragment is detached, so it returns before
                    // touching the dialog or showing the error.
                    if (getActivity() == null) return;
                    dismiss();
                    showError(errorMessage);
                }

                @Override
                public void onGetTripCardsSuccess(ArrayList<TripCards> tripCards) {
                    if (getActivity() == null) return;
                    dismiss();
                    // The list is set up on the main thread, and the activity is checked again
                    // because the fragment may detach before the runnable runs.
                    getActivity().runOnUiThread(() -> {
                        if (getActivity() == null) return;
                        // With no cards, only an info message is shown and the list stays unset.
                        if (tripCards.size() == 0) {
                            showInfo("You have no trip cards.");
                        } else {
                            // The adapter is given the activity's fragment manager along with the
                            // context and item layout.
                            TripCardListAdapter adapter = new TripCardListAdapter(getContext(), getActivity().getSupportFragmentManager(), R.layout.fragment_tripcardlist_item, tripCards);
                            recyclerview_tripcard_list.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerview_tripcard_list.setItemAnimator(new DefaultItemAnimator());
                            recyclerview_tripcard_list.setAdapter(adapter);
                        }
                    });
                }
            });
        } else {
            showError("No Employee ID");
        }
        return view;
    }

    private void intializeViews(View view) {
        recyclerview_tripcard_list = view.findViewById(R.id.recyclerview_tripcard_list);
    }
}
