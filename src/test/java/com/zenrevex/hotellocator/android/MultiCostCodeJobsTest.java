/*
 * Books a stay for an account whose searches report multiCostCode Y, walking the booking form's
 * cascading job-code spinners from login to confirmation. Search, booking, date and cancel helpers
 * come from BookingJobsTest by static import, and App moves from one activity to the next. The
 * stored reservation is then fetched from the server and matched against the codes chosen. Cancel
 * runs in a finally block once the reservation id is known, so it also runs when the server check
 * fails.
 */
package com.zenrevex.hotellocator.android;

import static com.zenrevex.hotellocator.android.BookingJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenrevex.hotellocator.android.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.*;

/** Issue 6, booking form: an account whose searches say multiCostCode Y chooses its job codes, one level filling the next. */
@RunWith(RobolectricTestRunner.class)
public class MultiCostCodeJobsTest {

    @Test
    public void bookWithMultiLevelCostCodesChosenLevelByLevel() throws Exception {
        BottomNavigationActivity main = App.loginMember("rlopez", "Track2026!");
        // Check-in and check-out are picked one day apart on the search form's date fields before
        // the search.
        pick(main.findViewById(R.id.tv_search_check_in), day(44));
        pick(main.findViewById(R.id.tv_search_check_out), day(45));
        HotelDetail d = searchDetails(main, "Chicago, IL", "Lakeshore Inn Chicago");
        tapBook(d);
        BookWithCLCActivity b = App.next(d, BookWithCLCActivity.class);
        LinearLayout codes = b.findViewById(R.id.ll_book_cost_codes);
        // The codes layout is filled after the form opens, so the test waits for all six children;
        // children 1 and 3 are used as the Division and Yard spinners.
        Ui.waitFor(() -> codes.getChildCount() == 6);
        // With job codes, the single job number field is hidden.
        assertEquals(View.GONE, b.findViewById(R.id.actv_job_number).getVisibility());
        List<String> t = texts(b);
        assertTrue(t.toString(), t.containsAll(List.of("Division *", "Select Division", "Yard *", "Select Yard", "Project")));
        Spinner div = (Spinner) codes.getChildAt(1), yard = (Spinner) codes.getChildAt(3);
        // The division spinner starts with three entries, while the yard spinner holds one until a
        // division is chosen.
        assertEquals(3, div.getCount());
        assertEquals(1, yard.getCount());
        // Required codes must be chosen before Next; the yards come from the cascade for the division chosen.
        Ui.tap(root(b), R.id.btn_book_next);
        assertEquals("Please choose the Division.", Ui.msg());
        // Choosing the division at position 1 refills the yard spinner, which grows to three
        // entries, with East Shops at position 2.
        div.setSelection(1);
        Ui.waitFor(() -> texts(b) != null && yard.getCount() == 3);
        assertEquals("East Shops", yard.getItemAtPosition(2));
        Ui.tap(root(b), R.id.btn_book_next);
        assertEquals("Please choose the Yard.", Ui.msg());
        yard.setSelection(2);
        Ui.tap(root(b), R.id.btn_book_next);
        ConfirmBookWithCLCActivity c = App.next(b, ConfirmBookWithCLCActivity.class);
        t = texts(c);
        // The confirm screen lists both chosen codes with their labels and leaves out the unset
        // Project.
        assertTrue(t.toString(), t.containsAll(List.of("Division:", "East Division", "Yard:", "East Shops")) && !t.contains("Project:"));
        t = texts(book(c));
        // The reservation number is captured from the confirmation text; it is used both to find
        // the stored record and to cancel it.
        Matcher m = Pattern.compile("Your reservation (\\d+) at Lakeshore Inn Chicago is confirmed").matcher(t.toString());
        assertTrue(t.toString(), m.find());
        try {
            String list = App.server("reservations?airandcar=true");
            // The server's list must show that id followed by both job codes with their ids and
            // labels, with spaces in values encoded as +; DOTALL lets .*? cross line breaks
            // between the id and the codes.
            assertTrue(list, Pattern.compile("<reservation id=\"" + m.group(1) + "\".*?<jobCodes><jobCode id=\"DIV\" label=\"Division\">East\\+Division</jobCode>"
                    + "<jobCode id=\"YARD\" label=\"Yard\">East\\+Shops</jobCode></jobCodes>", Pattern.DOTALL).matcher(list).find());
        } finally {
            cancel(m.group(1));
        }
    }
}
