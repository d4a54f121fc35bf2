package com.zenrevex.hotellocator.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;

/**
 * Explains why a card was declined for a walk-in stay. Support passes one boolean argument that
 * names the case: "EXTR_TERMED" (the card is terminated), "EXTR_FUNDS" (the authorization failed)
 * or "EXTR_NO_WALKIN" (the account allows no walk-in). It replaces Support under the back stack
 * name "Support", which its toolbar back pops.
 */
public class CardDeclineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_decline, container, false);

        final TextView tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        final TextView tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        tv_title_toolbar.setText(R.string.carddecline);
        tv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_toolbar_back.setVisibility(View.GONE);
                tv_title_toolbar.setText(R.string.menu_support);
                getActivity().getSupportFragmentManager().popBackStack("Support", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        int message;
        if (getArguments().getBoolean("EXTR_TERMED")) {
            message = R.string.card_decline_termed;
        } else if (getArguments().getBoolean("EXTR_FUNDS")) {
            message = R.string.card_decline_funds;
        } else {
            message = R.string.card_decline_no_walkin;
        }
        ((TextView) view.findViewById(R.id.tv_card_decline_message)).setText(message);

        // The account's help hotline, or the bundled support number when it has none.
        String phone = Globals.getAccount().getSupportHotline();
        if (phone == null || phone.length() == 0) {
            phone = getString(R.string.support_phone);
        }
        ((TextView) view.findViewById(R.id.tv_card_decline_phone)).setText(phone);
        return view;
    }
}
