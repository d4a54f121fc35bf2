package com.zenrevex.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.HotelDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: hotel details, calls, directions, live availability, the booking form, guests, confirm and book, rates, walk-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The activity the given one started last (skipping permission requests), built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        Ui.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        T a = Robolectric.buildActivity(cls, found[0]).setup().get();
        Ui.waitFor(() -> true);
        return a;
    }

    /** Logs in, searches the place and opens the details of the hotel with that name from the list. */
    static HotelDetail details(String user, String pass, String place, String hotel) throws Exception {
        BottomNavigationActivity main = App.loginMember(user, pass);
        main.getSharedPreferences("APPPREFERENCE", 0).edit().putBoolean("MAPTIPSHOW", true).commit(); // TEMP
        ListView list = SearchJobsTest.search(main, place);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(hotel)) row = i;
        assertTrue(hotel + " listed in " + SearchJobsTest.rows(list), row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(main, HotelDetail.class);
    }

    @Test
    public void detailsFromList() throws Exception {
        HotelDetail d = details("jsmith", "Rail2026!", "Chicago, IL", "Lakeshore Inn Chicago");
        System.out.println(Ui.texts(root(d)));
        Ui.tap(root(d), R.id.iv_book_online);
        com.zenrevex.hotellocator.android.activity.BookWithCLCActivity b = next(d, com.zenrevex.hotellocator.android.activity.BookWithCLCActivity.class);
        System.out.println("BOOK " + Ui.texts(root(b)));
        Ui.type(root(b), R.id.actv_job_number, "WO-7781");
        Ui.type(root(b), R.id.et_book_notes, "Late arrival");
        Ui.tap(root(b), R.id.chb_crewfax);
        Ui.tap(root(b), R.id.chb_add_guests);
        Ui.tap(root(b), R.id.btn_book_next);
        com.zenrevex.hotellocator.android.activity.GuestListRoomInformationActivity g = next(b, com.zenrevex.hotellocator.android.activity.GuestListRoomInformationActivity.class);
        Ui.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) g.findViewById(R.id.recyclerview_guest_information_single_double)).getAdapter() != null);
        layout(g);
        System.out.println("GUEST " + Ui.texts(root(g)));
        Ui.tap(root(g), R.id.btn_guest_information_next);
        com.zenrevex.hotellocator.android.activity.ConfirmBookWithCLCActivity c = next(g, com.zenrevex.hotellocator.android.activity.ConfirmBookWithCLCActivity.class);
        layout(c);
        System.out.println("CONFIRM " + Ui.texts(root(c)));
        Ui.tap(root(c), R.id.book_next);
        BottomNavigationActivity m2 = next(c, BottomNavigationActivity.class);
        layout(m2);
        System.out.println("DONE " + Ui.texts(root(m2)));
    }

    static void layout(Activity a) {
        View v = root(a);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Ui.waitFor(() -> true);
    }
}
