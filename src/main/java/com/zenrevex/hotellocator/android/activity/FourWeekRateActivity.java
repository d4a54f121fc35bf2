/*
 * Shows a hotel's per-night member rates as a table built in code, and lets the user open a dialog
 * to choose dates and room counts for a total-charge summary page. onCreate reads the hotel from
 * the "EXTR_HOTEL" extra and adds a bold header row plus one row per FullMemberRate to the
 * layout's ratetable. It then calls showTotalSum to wire the totalsum view. Each click on that
 * view builds a fresh dialog whose date listeners share the check-in and check-out TextViews and
 * keep check-out from falling before check-in. Its submit listener reads the hotelItem field set
 * in onCreate to build the summary URL.
 */
package com.zenrevex.hotellocator.android.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.services.TotalChangeSummaryRequest;
import com.zenrevex.view.RoomsView;
import com.dynatrace.android.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FourWeekRateActivity extends BaseActivity {
    /**
     * Set once in onCreate and read again later inside the submit listener to get the hotel id for
     * the summary URL.
     */
    HotelItem hotelItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports the lifecycle event to the Dynatrace callback before the framework handles it;
        // every lifecycle override below keeps this same order.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setTitle("4-Week Rates");
        setContentView(R.layout.four_week_rate);
        // The chain on the next line dereferences the result, its hotel and its rate list with no
        // null check, so this screen needs the extra to be present.
        hotelItem = fromIntent(HotelItem.class, "EXTR_HOTEL");
        ArrayList<FullMemberRate> rates =hotelItem.getHotel().getFullMemberRates().getList();
        // With an empty rate list no header is added either, and only the total-sum view gets
        // wired.
        if(rates.size()>0){
            TableLayout tl=findViewById(R.id.ratetable);
            TableRow header = new TableRow(this);
            // Fixed ids 1001 to 1005 go to the header row and its four cells, and the per-rate ids
            // continue from 1005, so no two views in the table share an id.
            header.setId(1001);
            header.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            TextView tv_stay_date = new TextView(this);
            tv_stay_date.setId(1002);
            tv_stay_date.setText("Stay Date");
            tv_stay_date.setTypeface(Typeface.DEFAULT_BOLD);
            tv_stay_date.setTextColor(Color.BLACK);
            tv_stay_date.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            header.addView(tv_stay_date);
            TextView tvMember = new TextView(this);
            tvMember.setId(1003);
            tvMember.setText("Member Rates*");
            tvMember.setTextColor(Color.BLACK);
            tvMember.setTypeface(Typeface.DEFAULT_BOLD);
            // The three rate headers use text size 12, while "Stay Date" keeps the default size.
            tvMember.setTextSize(12);
            tvMember.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            header.addView(tvMember);
            TextView tvPublished = new TextView(this);
            tvPublished.setId(1004);
            tvPublished.setText("LPR**");
            tvPublished.setTextColor(Color.BLACK);
            tvPublished.setTypeface(Typeface.DEFAULT_BOLD);
            tvPublished.setTextSize(12);
            tvPublished.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            header.addView(tvPublished);
            TextView tvSaving = new TextView(this);
            tvSaving.setId(1005);
            tvSaving.setText("Savings");
            tvSaving.setTextColor(Color.BLACK);
            tvSaving.setTypeface(Typeface.DEFAULT_BOLD);
            tvSaving.setTextSize(12);
            // A row is as tall as its tallest cell, so this bottom padding on one header cell
            // spaces the whole header away from the first data row.
            tvSaving.setPadding(0,0,0,15);
            tvSaving.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            header.addView(tvSaving);
            tl.addView(header, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
            // Running id counter: each rate uses five ids, one for the row and one for each of its
            // four cells, so the first rate gets 1006 to 1010 and the second gets 1011 to 1015.
            int last =1005;
            for(FullMemberRate rate: rates){

                Date date = rate.getDate();
                // The three amounts come back as strings and are shown exactly as given, with no
                // formatting applied here.
                String memberRate=rate.getMemberRate();
                String publishedRate = rate.getPublishedRate();
                String savings = rate.getSavings();
                TableRow row = new TableRow(this);
                row.setId(++last);
                row.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                TextView label_stay_date = new TextView(this);
                label_stay_date.setId(++last);
                // "EEE M/d" gives the short weekday name and an unpadded month and day in the
                // default locale, so a Tuesday in month 3 on day 5 shows as "Tue 3/5".
                label_stay_date.setText(new SimpleDateFormat("EEE M/d").format(date));
                label_stay_date.setTextColor(Color.BLACK);
                label_stay_date.setTextSize(14);
                label_stay_date.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                row.addView(label_stay_date);
                TextView label_member_rate = new TextView(this);
                label_member_rate.setId(++last);
                label_member_rate.setText(memberRate);
                label_member_rate.setTextColor(Color.BLACK);
                label_member_rate.setTypeface(Typeface.DEFAULT_BOLD);
                label_member_rate.setTextSize(14);
                label_member_rate.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                row.addView(label_member_rate);
                TextView label_published_rate = new TextView(this);
                label_published_rate.setId(++last);
                label_published_rate.setText(publishedRate);
                label_published_rate.setTextColor(Color.BLACK);
                label_published_rate.setTypeface(Typeface.DEFAULT_BOLD);
                label_published_rate.setTextSize(14);
                label_published_rate.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                row.addView(label_published_rate);
                TextView label_savings = new TextView(this);
                label_savings.setId(++last);
                label_savings.setText(savings);
                label_savings.setTextColor(Color.BLACK);
                label_savings.setTypeface(Typeface.DEFAULT_BOLD);
                label_savings.setTextSize(14);
                label_savings.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                row.addView(label_savings);
                // Rows are appended below the header in list order, so the table follows the order
                // of the rate list.
                tl.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // This is called whether or not there are rates, so the summary dialog stays reachable
        // even when the table is empty.
        showTotalSum();
    }

    /**
     * Every click inflates a new totalsum2 view and attaches new listeners, so no state carries
     * over from an earlier dialog.
     */
    void showTotalSum(){
        findViewById(R.id.totalsum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final View totalView = getLayoutInflater().inflate(R.layout.totalsum2,null);
                    final TextView checkintime =  totalView.findViewById(R.id.checkintime);
                    final TextView checkouttime =totalView.findViewById(R.id.checkouttime);
                    final RoomsView rooms_double = totalView.findViewById(R.id.rooms_double);
                    // Only the double-room count is reset to 0; the single-room view keeps its own
                    // starting value.
                    rooms_double.setRooms(0);
                    // The date pickers below read and write these same TextViews as text, and
                    // TimeUtil.getDate must parse both these defaults and the "M/d/yyyy" text the
                    // pickers write.
                    checkintime.setText(TimeUtil.getCurDayForCurMonth());
                    checkouttime.setText(TimeUtil.getNextDate());
                    builder.setView(totalView);
                    // show() returns right away, and the listeners attached after it still take
                    // effect because they act on views inside totalView.
                    builder.show();
                    totalView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Callback.onClick_ENTER(v);
                            try {
                                String checkInTime = checkintime.getText().toString();
                                String checkOutTime=checkouttime.getText().toString();
                                // The check-out limit is tested before the room count, and either
                                // failure only shows an error, so the dialog stays open for the
                                // user to correct it.
                                if(TimeUtil.isOver2Weeks(checkOutTime)){
                                    showError("Check-out date cannot exceed the current two-week period.");
                                    return;
                                }
                                Intent i = new Intent(getActivity(), TotalChargeSummaryWebview.class);
                                // Room counts are read from the views when submit is pressed, not
                                // tracked while the user edits them.
                                int singleRooms = ((RoomsView)totalView.findViewById(R.id.rooms_single)).getRoomsValue();
                                int doubleRooms = ((RoomsView)totalView.findViewById(R.id.rooms_double)).getRoomsValue();
                                // At least one room of either kind is required: 0 single and 1
                                // double passes, while 0 and 0 is rejected.
                                if(singleRooms == 0 && doubleRooms == 0){
                                    showError("You must set at least one room!");
                                    return;
                                }
                                Booking book =new Booking();
                                book.setSingleRooms(singleRooms);
                                book.setDoubleRooms(doubleRooms);
                                book.setCheckInDate(checkInTime);
                                book.setCheckOutDate(checkOutTime);
                                // The hotel's id string and the booking are turned into a URL,
                                // which the web view activity receives as its "url" extra.
                                i.putExtra("url", TotalChangeSummaryRequest.getUrlFourWeek(hotelItem.getHotel().getIdStr(), book));
                                startActivity(i);
                            } finally {
                                Callback.onClick_EXIT();
                            }
                        }
                    });

                    // The picker opens on ACTION_DOWN. Returning true consumes every touch event,
                    // so the field never takes focus and one press opens only one picker.
                    checkintime.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // The picker starts from the current check-in text, and its upper
                                // limit is the millisecond value of getMaxCheckoutTime4Week.
                                showTimePicker(checkintime.getText().toString(), TimeUtil.getMaxCheckoutTime4Week().getTime(), true, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        // DatePicker months are zero-based, hence the +1. The text
                                        // is written unpadded as M/d/yyyy, so month index 0, day 7
                                        // and year Y give "1/7/Y".
                                        checkintime.setText((month + 1) + "/" + dayOfMonth + "/" + year);

                                        Date s = TimeUtil.getDate(checkintime.getText().toString());

                                        Date e = TimeUtil.getDate(checkouttime.getText().toString());

                                        // When the new check-in is on or after check-out,
                                        // check-out moves to the date getNextDateFromDate derives
                                        // from the check-in text.
                                        if (s.after(e) || s.equals(e)) {
                                            checkouttime.setText(TimeUtil.getNextDateFromDate(checkintime.getText().toString()));
                                        }
                                    }
                                });
                            }
                            return true;
                        }
                    });
                    checkouttime.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // The check-out picker gets the check-in text as its lower bound,
                                // the current check-out text as its start, and the same four-week
                                // maximum as its upper bound.
                                showTimePickerOnMinDate(checkintime.getText().toString(), checkouttime.getText().toString(), TimeUtil.getMaxCheckoutTime4Week().getTime(), new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        checkouttime.setText((month + 1) + "/" + dayOfMonth + "/" + year);

                                        Date s = TimeUtil.getDate(checkintime.getText().toString());

                                        Date e = TimeUtil.getDate(checkouttime.getText().toString());

                                        // If check-out still lands before check-in, check-in is
                                        // set to the same text, so after this the two dates can be
                                        // equal.
                                        if (e.before(s)) {
                                            checkintime.setText(checkouttime.getText());
                                        }
                                    }
                                });
                            }
                            return true;
                        }
                    });
                } finally {
                    // Sits in finally so the exit event is reported even if building the dialog
                    // throws.
                    Callback.onClick_EXIT();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
