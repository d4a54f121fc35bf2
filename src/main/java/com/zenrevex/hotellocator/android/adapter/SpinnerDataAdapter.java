/*
 * Lets the framework ArrayAdapter build each row, then only rewrites the row's text. It does this
 * both for the closed spinner and for its drop-down, so both show the same label. The flag is
 * fixed at construction.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Spinner rows from a string array, one row layout whose root is a TextView. Entries may read
 * "CODE-Name" (the card state and country lists); with showNameOnly the rows show the name part,
 * while getSelectedItem() still returns the whole entry, so callers can split off the code.
 */
public class SpinnerDataAdapter extends ArrayAdapter<String> {

    boolean showNameOnly;

    public SpinnerDataAdapter(Context context, int layoutId, String[] items, boolean showNameOnly) {
        super(context, layoutId, items);
        this.showNameOnly = showNameOnly;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return showText(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return showText(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Cuts at the first hyphen and trims: "CA-California" shows "California", "A-B-C" shows "B-C",
     * and an entry with no hyphen is shown whole. The cast needs the row root to be a TextView.
     */
    View showText(int position, View view) {
        String item = getItem(position);
        if (showNameOnly && item.contains("-")) {
            ((TextView) view).setText(item.substring(item.indexOf('-') + 1).trim());
        }
        return view;
    }
}
