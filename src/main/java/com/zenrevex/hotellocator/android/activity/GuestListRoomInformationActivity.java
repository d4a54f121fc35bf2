/*
 * Lets the user assign people to the booked single and double rooms, then forwards those choices
 * to the confirmation screen. onCreate stores this instance in a static field and fills a
 * RecyclerView using GuestSingleDoubleRoomListAdapter. The adapter's data is the employee list
 * cached in ApplicationModel, which EmployeeListSync fetches first when the cache is empty. The
 * adapter receives the room counts from Globals.getBooking() and reports the user's choices
 * through the GuestInformationNext callback. That callback copies this screen's extras and the six
 * maps into an intent for ConfirmBookWithCLCActivity.
 */
package com.zenrevex.hotellocator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.adapter.GuestSingleDoubleRoomListAdapter;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.EmployeeListDetails;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.EmployeeListSync;
import com.zenrevex.hotellocator.android.model.services.delegates.GuestInformationNext;
import com.common.util.GsonUtil;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestListRoomInformationActivity extends BaseActivity implements GuestInformationNext{

    RecyclerView recyclerview_guest_information_single_double;
    Button btn_guest_information_next;
    static GuestListRoomInformationActivity guestListRoomInformationActivity;

    public static GuestListRoomInformationActivity getInstance()
    {
        return guestListRoomInformationActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.guest_information_title);
        setBackFeature(this);
        setContentView(R.layout.activity_guest_list_room);
        // getInstance returns the most recently created instance and is null before the first
        // onCreate and after that instance is finished and destroyed.
        guestListRoomInformationActivity = this;
        intializeViews();
        // An empty cache triggers a fetch behind a progress dialog; a non-empty cache is used as
        // it is and is never refreshed here.
        if(ApplicationModel.getInstance().getEmployeeListDetails().size() == 0) {
            showProgress(R.string.fetchHotelDataMsg);
            EmployeeListSync.getInstance().fetch(new EmployeeListSync.RequestListener() {
                @Override
                public void onEmployeeGetListFailed(String msg) {
                    // The progress dialog is dismissed before the error is shown, so it cannot
                    // stay on screen over the message.
                    dismiss();
                    showError(msg);
                }

                @Override
                public void onEmployeeGetListSuccess(final ArrayList<EmployeeListDetails> employeeListDetailsList) {
                    dismiss();
                    // An empty result dismisses the progress dialog but never sets an adapter, so
                    // the list stays blank with no message.
                    if (employeeListDetailsList.size() > 0) {
                        // The list is cached only when the account allows showing rates; otherwise
                        // each new instance of this screen fetches it again.
                        if(Globals.getAccount().isEnableShowRates()) {
                            ApplicationModel.getInstance().setEmployeeListDetails(employeeListDetailsList);
                        }
                        // The adapter is set through runOnUiThread, so this works whichever thread
                        // delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setGuestListAdapter(employeeListDetailsList);
                            }
                        });
                    }
                }
            });
        }else {
            setGuestListAdapter(ApplicationModel.getInstance().getEmployeeListDetails());
        }
    }

    void intializeViews(){
        recyclerview_guest_information_single_double = findViewById(R.id.recyclerview_guest_information_single_double);
        btn_guest_information_next = findViewById(R.id.btn_guest_information_next);
    }

    void setGuestListAdapter(ArrayList<EmployeeListDetails> employeeListDetailsList){
        // The activity is passed twice, once as context and once as the GuestInformationNext
        // listener. The room counts come from the global booking, not from this screen's intent.
        GuestSingleDoubleRoomListAdapter mAdapter = new GuestSingleDoubleRoomListAdapter(GuestListRoomInformationActivity.this, getBaseContext(),  R.layout.guest_room_single_double_item, Integer.valueOf(Globals.getBooking().getSingleRooms()), Integer.valueOf(Globals.getBooking().getDoubleRooms()), btn_guest_information_next, this,employeeListDetailsList );
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerview_guest_information_single_double.setLayoutManager(mLayoutManager);
        recyclerview_guest_information_single_double.setItemAnimator(new DefaultItemAnimator());
        recyclerview_guest_information_single_double.setAdapter(mAdapter);
    }

    @Override
    public void btnGuestInformationNextClick(HashMap<Integer, String> addEmpInf, HashMap<Integer, String> addEmpDrG2Inf, HashMap<Integer, String> addEmpId, HashMap<Integer, String> addEmpDrG2Id, HashMap<Integer, Boolean> isTemp, HashMap<Integer, Boolean> drG2IsTemp) {

        // The hotel is serialized back to JSON, with the favorite flag defaulting to false and
        // index to -1, so the confirmation screen receives the same extras this one was given.
        Intent i = new Intent(this, ConfirmBookWithCLCActivity.class);
        i.putExtra("EXTR_HOTEL", GsonUtil.toJson(fromIntent(HotelItem.class, "EXTR_HOTEL")));
        i.putExtra("EXTR_ISFAV_RESULT", getIntent().getBooleanExtra("EXTR_ISFAV_RESULT",false));
        i.putExtra("index", getIntent().getIntExtra("index", -1));
        i.putExtra("EXTR_NOTES", getIntent().getStringExtra("EXTR_NOTES"));
        // EXTR_CF is copied only when it was present on the incoming intent.
        if (getIntent()!= null && getIntent().getStringExtra("EXTR_CF")!= null)
        {
            i.putExtra("EXTR_CF", getIntent().getStringExtra("EXTR_CF"));
        }
        i.putExtra("EXTR_USER", GsonUtil.toJson(fromIntent(User.class,"EXTR_USER")));
        // The work-order JSON is parsed into a JobCode list and serialized again before it is
        // passed on.
        i.putExtra("EXTR_WORK_ORDER", GsonUtil.toJson(GsonUtil.getList(JobCode.class, getIntent().getStringExtra("EXTR_WORK_ORDER"))));

        // HashMap is Serializable, so each of the six maps travels as a Serializable extra
        // alongside this flag.
        i.putExtra("EXTR_ADD_EMP", true);
        i.putExtra("EXTR_ADD_EMP_INF", addEmpInf);
        i.putExtra("EXTR_ADD_EMP_DR_G2_INF", addEmpDrG2Inf);
        i.putExtra("EXTR_ADD_EMP_ID", addEmpId);
        i.putExtra("EXTR_ADD_EMP_DR_G2_ID", addEmpDrG2Id);
        i.putExtra("EXTR_IS_TEMP", isTemp);
        i.putExtra("EXTR_DR_G2_IS_TEMP", drG2IsTemp);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cancel_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Callback.onOptionsItemSelected_ENTER(item);
        try {
            switch (item.getItemId())
            {
                case R.id.cancel:
                    // Cancel closes the whole booking flow: first the booking screen and the
                    // hotel-detail screen through their static getInstance, then this one.
                    BookWithCLCActivity.getInstance().finish();
                    HotelDetail.getInstance().finish();
                    finish();
                    return true;
            }
            // Any other menu item, such as up navigation, goes to the superclass.
            return super.onOptionsItemSelected(item);
        } finally {
            Callback.onOptionsItemSelected_EXIT();
        }
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        // The static reference is cleared only after super.onDestroy, and only if it still points
        // at this instance, so a newer instance is never cleared by an older one.
        super.onDestroy();
        // A screen the system destroys to restore later stays named, so the later screens can
        // still close it.
        if (isFinishing() && guestListRoomInformationActivity == this) guestListRoomInformationActivity = null;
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
