/*
 * Backs an auto-complete text field with a list of strings that narrows as the user types. The
 * Filter copies the starting list once, matches the typed text against that copy without regard to
 * case, and swaps the matches into data. getCount, getItem and getView all read data, so the shown
 * rows follow the latest filter pass.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenrevex.hotellocator.android.R;

import java.util.ArrayList;

public class AutoCompletetextviewDataAdapter extends ArrayAdapter<String> implements Filterable {
    int listItemLayout;
    /**
     * data is the list currently shown and is replaced on each filter pass; dataAllValues is the
     * unfiltered copy, null until the first pass.
     */
    ArrayList<String> data ,dataAllValues;
    public AutoCompletetextviewDataAdapter(Context context, int listItemLayout, ArrayList<String> data) {
        super(context, listItemLayout, data);
        this.listItemLayout = listItemLayout;
        this.data = data;
    }
    public int getCount() {
        return data.size();
    }
    public String getItem(int i) {
        return data.get(i);
    }
    public @NonNull Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<String> suggestion = new ArrayList();
                // Taking the copy before any narrowing lets later passes search every item, not
                // only the last matches.
                if(dataAllValues ==null)
                {
                    dataAllValues = new ArrayList<>(data);
                }

                // An empty or null query shows the whole copy again.
                if (constraint == null || constraint.length() == 0) {
                    results.count = dataAllValues.size();
                    results.values = dataAllValues;
                }
                else {
                    // Both sides are lower-cased, so "an" matches "Annex" and "Plan" but not "Bo".
                    constraint = constraint.toString().toLowerCase();
                        for (int index = 0; index < dataAllValues.size(); index++) {
                            String item = dataAllValues.get(index);
                            if (item.toLowerCase().contains(constraint.toString())){
                                suggestion.add(item);
                            }
                    }
                        results.count = suggestion.size();
                        results.values = suggestion;
                }
                return results;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Filter calls this on the UI thread after performFiltering finishes on a worker
                // thread; notifyDataSetChanged then redraws from the new list.
                data = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View resultView;
        // Only a fresh row is inflated and gets its text view cached; a recycled row reuses the
        // holder stored in its tag. The shown text is trimmed.
        if (convertView == null) {
            holder = new ViewHolder();
            resultView = LayoutInflater.from(getContext()).inflate(listItemLayout, parent, false);
            holder.tv_attv_spinner_item = resultView.findViewById(R.id.tv_attv_spinner_item);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            resultView = convertView;
        }
        holder.tv_attv_spinner_item.setText(data.get(pos).trim());
        return resultView;
    }
    static class ViewHolder {
        TextView tv_attv_spinner_item;
    }
}
