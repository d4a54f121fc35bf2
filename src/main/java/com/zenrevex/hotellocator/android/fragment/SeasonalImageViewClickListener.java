/*
 * Turns a click on a seasonal-dates image into a launch of SeasonalDateList, carrying the list the
 * listener was built with as a parcelable array extra. The context and list are captured once and
 * read on every click, and the click body is bracketed by the Callback enter and exit calls.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zenrevex.hotellocator.android.SeasonalDateList;
import com.zenrevex.hotellocator.android.model.entity.SeasonalObj;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens SeasonalDateList with the given seasonal dates when clicked.
 */
class SeasonalImageViewClickListener implements View.OnClickListener {

    /**
     * Builds the intent and starts the activity, so it must be a context that can start
     * activities.
     */
    Context context;

    /**
     * Must be an ArrayList of Parcelable elements at click time, because onClick casts it to one.
     */
    List<SeasonalObj> seasonalDates;

    /**
     * Stores the references as given without copying the list, so later changes to that list reach
     * the next click.
     */
    public SeasonalImageViewClickListener(Context context, int position, List<SeasonalObj> seasonalDates) {

        this.context = context;
        this.seasonalDates = seasonalDates;
    }

    @Override
    public void onClick(View v) {

        Callback.onClick_ENTER(v);
        // The finally makes onClick_EXIT run even when building or starting the intent throws, so
        // every ENTER is paired with an EXIT.
        try {

            Intent intent = new Intent(context, SeasonalDateList.class);

            // "SEASONALDATES" is the key SeasonalDateList reads, as HotelDetail passes it.
            intent.putParcelableArrayListExtra("SEASONALDATES", (ArrayList<? extends Parcelable>) seasonalDates);

            context.startActivity(intent);
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
