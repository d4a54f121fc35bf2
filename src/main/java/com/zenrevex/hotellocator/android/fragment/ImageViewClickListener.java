/*
 * Click handler that opens BlackoutDateList2 and passes it the blackout dates list under the
 * "BLACKOUTDATES" extra. The context, position and list are fixed when the listener is
 * constructed.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zenrevex.hotellocator.android.BlackoutDateList2;
import com.zenrevex.hotellocator.android.model.entity.BlackoutDate;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.List;

class ImageViewClickListener implements View.OnClickListener {

    int position;

    Context context;

    List<BlackoutDate> blackoutDates;

    public ImageViewClickListener(Context context, int position, List<BlackoutDate> blackoutDates) {

        this.context = context;
        this.position = position;
        this.blackoutDates = blackoutDates;
    }

    @Override
    public void onClick(View v) {

        Callback.onClick_ENTER(v);
        try {

            Intent intent = new Intent(context, BlackoutDateList2.class);

            // The cast requires the list given to the constructor to really be an ArrayList; any
            // other List type throws ClassCastException on click.
            intent.putParcelableArrayListExtra("BLACKOUTDATES", (ArrayList<? extends Parcelable>) blackoutDates);

            // startActivity is called on the stored context, so that context must be able to
            // launch an activity.
            context.startActivity(intent);
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
