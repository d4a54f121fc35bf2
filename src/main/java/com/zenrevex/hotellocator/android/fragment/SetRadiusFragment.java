/*
 * Builds a radio list of fixed search radii, checks the one stored in shared preferences, and
 * writes the new choice back on every change. onCreateView first points the host activity's
 * toolbar at this screen (back label, icon and title), then reads the stored value, then creates
 * one button per entry in RADIUS_VALUES. The stored choice is checked before the change listener
 * is attached, so restoring it does not write it again.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.R;

/**
 * Lets the user pick the search radius in miles. The choice is stored at once as the string
 * "RADIUSVALUE" in the "APPPREFERENCE" preferences, which Settings shows and the search sends.
 * It sits over the hidden "Settings" under the tag "Radius"; the toolbar back returns there.
 */
public class SetRadiusFragment extends BaseFragment {

    /**
     * Each value is both its button's view id and the stored string, so entries must be distinct
     * positive ints; changing this list changes what can be stored.
     */
    static final int[] RADIUS_VALUES = {5, 10, 20, 30, 50, 100};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_radius, container, false);

        TextView tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        TextView tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        tv_title_toolbar.setText(R.string.set_radius_title);

        final SharedPreferences sharedpreferences = getContext().getSharedPreferences("APPPREFERENCE", Context.MODE_PRIVATE);
        // Falls back to "20" when nothing is stored; a stored value not in RADIUS_VALUES leaves
        // every button unchecked.
        String current = sharedpreferences.getString("RADIUSVALUE", "20");
        RadioGroup rg_radius = view.findViewById(R.id.rg_radius);
        for (int value : RADIUS_VALUES) {
            RadioButton radioButton = new RadioButton(getContext());
            // The button id is the radius itself, so the listener reads the value from it.
            radioButton.setId(value);
            radioButton.setText(value + " Miles");
            rg_radius.addView(radioButton);
            // Compares as text: a stored "50" equals String.valueOf(50), so the 50 button is
            // checked.
            if (current.equals(String.valueOf(value))) {
                rg_radius.check(value);
            }
        }
        rg_radius.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the radius itself, so tapping the 30 button stores "30"; commit
                // writes synchronously before returning.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("RADIUSVALUE", String.valueOf(checkedId));
                editor.commit();
            }
        });
        return view;
    }
}
