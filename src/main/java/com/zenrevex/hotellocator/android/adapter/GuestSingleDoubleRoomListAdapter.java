/*
 * Shows one row for each booked room so the user can choose the guest or guests for that room from
 * a list of employees, then checks those choices and hands them on. Rooms are numbered from 1,
 * with single rooms first and double rooms after them. The constructor seeds static maps keyed by
 * room number with a default employee, and listeners on each view holder rewrite those maps as the
 * user picks or types names. onBindViewHolder only redraws rows from the maps. Tapping Next runs a
 * delayed check that every room has a first guest and every double room a second, then either
 * calls the duplicate-reservation service or passes the six maps straight to GuestInformationNext.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.GuestListRoomInformationActivity;
import com.zenrevex.hotellocator.android.model.entity.EmployeeListDetails;
import com.zenrevex.hotellocator.android.model.entity.ValDuplicate;
import com.zenrevex.hotellocator.android.model.services.ValidateDuplicateSync;
import com.zenrevex.hotellocator.android.model.services.delegates.GuestInformationNext;
import com.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter where list position p shows room p+1: the single-room block while p+1 is at most
 * singleRoom, and the double-room block after that, both taken from the same item layout.
 */
public class GuestSingleDoubleRoomListAdapter extends RecyclerView.Adapter<GuestSingleDoubleRoomListAdapter.ViewHolder> {

    /**
     * The static fields are shared by every holder and adapter, so constructing another adapter
     * replaces them for every existing holder. The screen's context, activity, button and
     * handler belong to this adapter, so they live no longer than the screen.
     */
    Context context;
    /**
     * Layout resource inflated for every row. It must contain both the single and double blocks
     * and all their views, because each holder looks them all up.
     */
    int listItemLayout;
    /**
     * Room counts for the booking. Rooms 1..singleRoom are single and rooms
     * singleRoom+1..singleRoom+doubleRoom are double, so getItemCount returns their sum.
     */
    static int singleRoom, doubleRoom;
    GuestListRoomInformationActivity activity;
    Button btn_guest_information_next;
    /**
     * Display labels built by setIntialData, one per entry of employeeListDetails and in the same
     * order. Index i in one list is index i in the other, and every label-to-EmpID lookup below
     * relies on that.
     */
    static ArrayList<String> employeesList;
    /**
     * Index of the first employee flagged as the default, or 0 when none is. Its label prefills
     * every guest field and every room's stored guest.
     */
    static int iLoggedEmp;
    static ArrayList<EmployeeListDetails> employeeListDetails;

    /**
     * Per room, true when the first guest was picked from an entry whose bracketed number contains
     * TEMP. It switches the focus-loss check from list matching to the free-text rules.
     */
    static HashMap<Integer, Boolean> isTempEmployee;
    static HashMap<Integer, Boolean> isTempEmployeeDRGuest2;
    /**
     * Per room, the bracketed number of the picked TEMP entry, or "" until one is picked.
     * Focus-loss handlers append it back onto a typed name.
     */
    static HashMap<Integer, String> tempEmployeeEmpNO;
    static HashMap<Integer, String> tempEmployeeDRGuest2EmpNo;
    /**
     * Per room, the upper-cased label of the first guest. "" marks an empty or invalid field and
     * makes the Next check fail.
     */
    static HashMap<Integer, String> roomEmployee;
    static HashMap<Integer, String> roomEmployeeDRGuest2;
    /**
     * Per room, the EmpID of the first guest taken from employeeListDetails. These values are what
     * checkDuplicateReser sends to the service.
     */
    static HashMap<Integer, String> roomEmployeeEmpID;
    static HashMap<Integer, String> roomEmployeeDRGuest2EmpID;

    /**
     * Scratch holder for the margin of the block being edited. It is only meaningful during a
     * single onBindViewHolder call.
     */
    ViewGroup.MarginLayoutParams params;
    /**
     * Receiver of the final maps once the required-field check, and the duplicate check if
     * enabled, let the user go on.
     */
    GuestInformationNext btnNext;

    /**
     * The order of steps matters: the counts and employeeListDetails must be set and the maps
     * created before setIntialData fills them. setIntialData also builds employeesList, which
     * every ViewHolder constructor reads.
     */
    public GuestSingleDoubleRoomListAdapter(GuestListRoomInformationActivity mainActivity, final Context context, int itemLayout, int singleRoomCount, int doubleRoomCount, Button button, GuestInformationNext guestInformationNext, ArrayList<EmployeeListDetails> empListDetails) {
        activity = mainActivity;
        this.context = context;
        this.listItemLayout = itemLayout;
        btnNext = guestInformationNext;
        singleRoom = singleRoomCount;
        doubleRoom = doubleRoomCount;
        btn_guest_information_next = button;
        employeeListDetails = empListDetails;

        // New maps for each adapter, so choices from an earlier adapter do not carry over into
        // this one.
        isTempEmployee = new HashMap<>();
        isTempEmployeeDRGuest2 = new HashMap<>();
        tempEmployeeEmpNO = new HashMap<>();
        tempEmployeeDRGuest2EmpNo = new HashMap<>();

        roomEmployee = new HashMap<>();
        roomEmployeeDRGuest2 = new HashMap<>();
        roomEmployeeEmpID= new HashMap<>();
        roomEmployeeDRGuest2EmpID= new HashMap<>();

        // Reset before setIntialData searches, so a list with no default employee falls back to
        // index 0.
        iLoggedEmp = 0;

        setIntialData();

        // Next handler. It first takes focus away from any guest field so that field's focus-loss
        // listener stores its value before the check runs.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.hideKeySoftKeyBoard(activity);

                // Making the button focusable in touch mode lets it take focus from the text
                // field, which fires that field's onFocusChange(false). The last two calls give
                // the focus up again.
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setFocusableInTouchMode(false);
                v.clearFocus();

                // The button is disabled until the delayed task below has run, so repeated taps
                // within the 500 ms delay cannot queue a second check.
                btn_guest_information_next.setClickable(false);
                final Handler handler = new Handler();
                // The required-field check runs 500 ms after the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isRequiredFilled = true;

                        // Example: singleRoom=2 and doubleRoom=1 check rooms 1, 2 and 3. Only room
                        // 3 is past singleRoom, so only room 3 also needs a second guest. The loop
                        // stops at the first empty value.
                        for (int room = 1; room <= (singleRoom + doubleRoom); room++){

                            // setIntialData puts an entry for every room in roomEmployee, and for
                            // every double room in roomEmployeeDRGuest2, so these lookups find a
                            // value.
                            if(roomEmployee.get(room).equals("")){
                                isRequiredFilled = false;
                                break;
                            } else if(doubleRoom != 0){
                                if (room > singleRoom){
                                    if(roomEmployeeDRGuest2.get(room).equals("")){
                                        isRequiredFilled = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // On failure nothing is sent. The rows already show their own field errors
                        // from the focus-loss handlers.
                        if (!isRequiredFilled){
                            activity.showError("Please check the required fields");
                        } else {

                            // The account setting decides whether the server is asked about
                            // duplicate reservations before going on.
                            if(Globals.getAccount().isDupRes()){
                                checkDuplicateReser();
                            } else {
                                // The live maps themselves are passed, not copies, so the receiver
                                // sees the adapter's current state.
                                btnNext.btnGuestInformationNextClick(roomEmployee, roomEmployeeDRGuest2, roomEmployeeEmpID, roomEmployeeDRGuest2EmpID, isTempEmployee, isTempEmployeeDRGuest2);
                            }
                        }
                        // Re-enabled right after the check or the request starts. It does not wait
                        // for the asynchronous duplicate-check reply.
                        btn_guest_information_next.setClickable(true);
                    }
                }, 500);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout. Listeners are attached once per holder in its
        // constructor, not on each bind.
        View v = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Picks the visible block from the position and resets the field text and errors from the
     * maps, so a recycled holder shows its new room's values. Example: singleRoom=2 and
     * doubleRoom=1 give positions 0 and 1 as single rooms 1 and 2, and position 2 as double room
     * 3.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The first row gets a 5dp top margin on whichever block it shows. That is the double
        // block when there are no single rooms. Later rows get 20dp below.
        if (position == 0){
            if(singleRoom == 0){
                params = (ViewGroup.MarginLayoutParams) holder.ll_double_room.getLayoutParams();
            } else {
                params = (ViewGroup.MarginLayoutParams) holder.ll_single_room.getLayoutParams();
            }
            // Converts dp to pixels with the screen density. For example, 5dp at density 2.0 gives
            // 10 pixels.
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
        }

        if(singleRoom != 0){
            int singleCurrentRoom = position + 1;
            if (singleCurrentRoom <= singleRoom) {
                holder.ll_single_room.setVisibility(View.VISIBLE);
                holder.tv_single_room_no.setText("ROOM " + String.valueOf(singleCurrentRoom) + " - SINGLE");
                holder.ll_double_room.setVisibility(View.GONE);

                // Passing false sets the text without filtering, so binding does not pop up the
                // suggestion list.
                holder.attv_single_guest_list.setText(roomEmployee.get(singleCurrentRoom), false);

                // A stored "" shows the error on the field. The temp flag does not change the
                // message.
                if (roomEmployee.get(singleCurrentRoom).equals("")) {
                    if(isTempEmployee.get(singleCurrentRoom)) {
                        holder.attv_single_guest_list.setError("Please enter valid guest name");
                    } else {
                        holder.attv_single_guest_list.setError("Please enter valid guest name");
                    }
                } else {
                    holder.attv_single_guest_list.setError(null);
                }
            }
            // Every row after the first gets a 20dp top margin on the single block. In a mixed
            // booking this also runs for double rows, where that block is hidden.
            if(position != 0){
                params = (ViewGroup.MarginLayoutParams) holder.ll_single_room.getLayoutParams();
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics());
            }
        }
        if (doubleRoom != 0){
            int doubleCurrentRoom = position + 1;
            // Rooms past the single count show the double block and hide the single block. The
            // single branch above does the reverse, so each row ends with one block visible.
            if (doubleCurrentRoom > singleRoom) {
                holder.ll_double_room.setVisibility(View.VISIBLE);
                holder.tv_double_room_no.setText("ROOM " + String.valueOf(doubleCurrentRoom) + " - DOUBLE");
                holder.ll_single_room.setVisibility(View.GONE);

                // Both guest fields are restored from their own maps: guest 1 from roomEmployee
                // and guest 2 from roomEmployeeDRGuest2.
                holder.attv_double_guest_list_1.setText(roomEmployee.get(doubleCurrentRoom), false);
                holder.attv_double_guest_list_2.setText(roomEmployeeDRGuest2.get(doubleCurrentRoom), false);

                if (roomEmployee.get(doubleCurrentRoom).equals("")) {
                    if(isTempEmployee.get(doubleCurrentRoom)) {
                        holder.attv_double_guest_list_1.setError("Please enter valid guest name");
                    } else {
                        holder.attv_double_guest_list_1.setError("Please enter valid guest name");
                    }
                } else {
                    holder.attv_double_guest_list_1.setError(null);
                }

                // The second guest is validated against its own temp flag and name map,
                // independent of guest 1.
                if (roomEmployeeDRGuest2.get(doubleCurrentRoom).equals("")) {
                    if(isTempEmployeeDRGuest2.get(doubleCurrentRoom)) {
                        holder.attv_double_guest_list_2.setError("Please enter valid guest name");
                    } else {
                        holder.attv_double_guest_list_2.setError("Please enter valid guest name");
                    }
                } else {
                    holder.attv_double_guest_list_2.setError(null);
                }
            }
            // The same 20dp spacing for later rows, applied to the double block.
            if(position != 0){
                params = (ViewGroup.MarginLayoutParams) holder.ll_double_room.getLayoutParams();
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per room. Zero single and zero double rooms give an empty list.
        return singleRoom + doubleRoom;
    }

    /**
     * Inner, not static, so it can use the adapter's context. Every listener keys the maps by
     * getAdapterPosition()+1, the room number of the row the holder is bound to when the event
     * fires.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_single_room, ll_double_room;
        TextView tv_single_room_no, tv_single_guest;

        TextView tv_double_room_no, tv_double_guest_1, tv_double_guest_2;
        AutoCompleteTextView attv_single_guest_list, attv_double_guest_list_1, attv_double_guest_list_2;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_single_room = itemView.findViewById(R.id.ll_single_room);
            ll_double_room = itemView.findViewById(R.id.ll_double_room);

            tv_single_room_no = itemView.findViewById(R.id.tv_single_room_no);
            tv_single_guest = itemView.findViewById(R.id.tv_single_guest);

            tv_double_room_no = itemView.findViewById(R.id.tv_double_room_no);
            tv_double_guest_1 = itemView.findViewById(R.id.tv_double_guest_1);
            tv_double_guest_2 = itemView.findViewById(R.id.tv_double_guest_2);

            attv_single_guest_list = itemView.findViewById(R.id.attv_single_guest_list);
            attv_double_guest_list_1 = itemView.findViewById(R.id.attv_double_guest_list_1);
            attv_double_guest_list_2 = itemView.findViewById(R.id.attv_double_guest_list_2);

            // Hides the block a booking never uses. In a mixed booking both blocks stay visible
            // here and onBindViewHolder hides one per row.
            if(singleRoom == 0){
                ll_single_room.setVisibility(View.GONE);
            } else {
                if(doubleRoom == 0){
                    ll_double_room.setVisibility(View.GONE);
                }
            }

            if (singleRoom != 0) {
                // Each field gets its own adapter over the shared employeesList. employeesList
                // must hold more than iLoggedEmp entries, or the get below throws.
                AutoCompletetextviewDataAdapter adptr = new AutoCompletetextviewDataAdapter(context, R.layout.attv_row_item, employeesList);
                attv_single_guest_list.setText(employeesList.get(iLoggedEmp), false);
                setEmployeeListView(attv_single_guest_list, adptr);
                attv_single_guest_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Labels look like "A B [ TEMP7 ]". The text between the first "[" and the
                        // first "]" (" TEMP7 ", with its spaces) is checked for TEMP in any case,
                        // so this entry counts as temporary.
                        String selectedItem = parent.getItemAtPosition(position).toString().trim();
                        if (selectedItem.substring(selectedItem.indexOf("[") + 1, selectedItem.indexOf("]")).toUpperCase().contains("TEMP")) {
                            // For a TEMP entry only the number is saved here. The room's stored
                            // name is set when the field loses focus. A regular pick is stored
                            // upper-cased at once.
                            isTempEmployee.put(getAdapterPosition() + 1, true);
                            tempEmployeeEmpNO.put(getAdapterPosition() + 1, selectedItem.substring(selectedItem.indexOf("[") + 1, selectedItem.indexOf("]")));
                        } else {
                            isTempEmployee.put(getAdapterPosition() + 1, false);
                            roomEmployee.put(getAdapterPosition() + 1, attv_single_guest_list.getText().toString().trim().toUpperCase());
                        }
                        // Finds the EmpID by exact, case-sensitive comparison of the field text
                        // with each label, then uses the same index in employeeListDetails. When
                        // nothing matches, the room keeps its earlier EmpID.
                        for (int i = 0; i <= (employeesList.size() - 1); i++) {
                            if (attv_single_guest_list.getText().toString().trim().equals(employeesList.get(i))) {
                                roomEmployeeEmpID.put(getAdapterPosition() + 1, employeeListDetails.get(i).getEmpID().trim());
                                break;
                            }
                        }
                        attv_single_guest_list.setError(null);
                    }
                });
                attv_single_guest_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Only focus loss is handled. The temp flag chosen at pick time decides
                        // which of the two rules applies.
                        if (!hasFocus) {
                            if (isTempEmployee.get(getAdapterPosition() + 1)) {
                                boolean isError = false;
                                // Error case for a temp guest: the text is empty, or nothing but
                                // spaces comes before its first "[", as in "[ TEMP7 ]".
                                if (attv_single_guest_list.getText().toString().trim().contains("[")) {
                                    if (attv_single_guest_list.getText().toString().trim().substring(0, attv_single_guest_list.getText().toString().trim().indexOf("[")).trim().length() == 0) {
                                        isError = true;
                                    }
                                }
                                if (!(attv_single_guest_list.getText().toString().trim().length() == 0) && !isError) {
                                    attv_single_guest_list.setError(null);
                                    // If the bracketed part differs from the saved number, the
                                    // text before "[" is kept and the saved number put back, so
                                    // "NEW NAME [ X ]" becomes "NEW NAME [ TEMP7 ]". Both sides
                                    // are trimmed, so spacing alone does not trigger the rewrite.
                                    if (attv_single_guest_list.getText().toString().trim().contains("[")
                                            && attv_single_guest_list.getText().toString().trim().contains("]")) {
                                        if (!attv_single_guest_list.getText().toString().trim().substring(attv_single_guest_list.getText().toString().trim().indexOf("[") + 1, attv_single_guest_list.getText().toString().trim().indexOf("]")).trim().equals(tempEmployeeEmpNO.get(getAdapterPosition() + 1).trim())) {
                                            String newName = attv_single_guest_list.getText().toString().trim().substring(0, attv_single_guest_list.getText().toString().trim().indexOf("["));
                                            attv_single_guest_list.setText(newName.trim() + " [ " + tempEmployeeEmpNO.get(getAdapterPosition() + 1).trim() + " ]", false);
                                        }
                                    } else {
                                        // A name typed with no brackets gets the saved number
                                        // appended. For example, "Ann" becomes "Ann [ TEMP7 ]".
                                        attv_single_guest_list.setText(attv_single_guest_list.getText().toString().trim() + " [ " + tempEmployeeEmpNO.get(getAdapterPosition() + 1).trim() + " ]", false);
                                    }
                                    // The stored value is upper-cased, while the field keeps the
                                    // case the user typed.
                                    roomEmployee.put(getAdapterPosition() + 1, attv_single_guest_list.getText().toString().trim().toUpperCase());
                                } else {
                                    // The text is left as typed, but the stored "" makes the Next
                                    // check fail until the field is corrected.
                                    attv_single_guest_list.setError("Please enter valid guest name");
                                    roomEmployee.put(getAdapterPosition() + 1, "");
                                }
                            } else {
                                // A regular guest must match a list entry in any case (shown
                                // labels are upper-cased), with the bracketed number. Anything else
                                // clears the field and stores "", which makes the Next check fail.
                                boolean isValid = employeesList.stream().anyMatch(attv_single_guest_list.getText().toString().trim()::equalsIgnoreCase);
                                if (!isValid) {
                                    attv_single_guest_list.setText("");
                                    attv_single_guest_list.setError("Please enter valid guest name");
                                    isTempEmployee.put(getAdapterPosition() + 1, false);
                                    roomEmployee.put(getAdapterPosition() + 1, "");
                                } else {
                                    attv_single_guest_list.setError(null);
                                    roomEmployee.put(getAdapterPosition() + 1, attv_single_guest_list.getText().toString().trim().toUpperCase());
                                    isTempEmployee.put(getAdapterPosition() + 1, false);
                                    // A guest typed in full takes the ID of the entry it matches, as a picked one does.
                                    for (int i = 0; i <= (employeesList.size() - 1); i++) {
                                        if (attv_single_guest_list.getText().toString().trim().equalsIgnoreCase(employeesList.get(i))) {
                                            roomEmployeeEmpID.put(getAdapterPosition() + 1, employeeListDetails.get(i).getEmpID().trim());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // Double rooms repeat the single-room logic. Guest 1 shares roomEmployee,
            // isTempEmployee and roomEmployeeEmpID with single rooms, which works because rooms
            // are numbered across both kinds. Guest 2 uses the DRGuest2 maps.
            if (doubleRoom != 0) {
                AutoCompletetextviewDataAdapter adptr1 = new AutoCompletetextviewDataAdapter(context, R.layout.attv_row_item, employeesList);
                AutoCompletetextviewDataAdapter adptr2 = new AutoCompletetextviewDataAdapter(context, R.layout.attv_row_item, employeesList);
                // Both guests start as the default employee, which matches what setIntialData
                // stored for the room.
                attv_double_guest_list_1.setText(employeesList.get(iLoggedEmp), false);
                attv_double_guest_list_2.setText(employeesList.get(iLoggedEmp), false);
                setEmployeeListView(attv_double_guest_list_1, adptr1);
                setEmployeeListView(attv_double_guest_list_2, adptr2);
                // Guest 1 pick: the same TEMP test and EmpID lookup as the single field, written
                // to the shared first-guest maps.
                attv_double_guest_list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String selectedItem = parent.getItemAtPosition(position).toString().trim();
                        if (selectedItem.substring(selectedItem.indexOf("[") + 1, selectedItem.indexOf("]")).toUpperCase().contains("TEMP")) {
                            isTempEmployee.put(getAdapterPosition() + 1, true);
                            tempEmployeeEmpNO.put(getAdapterPosition() + 1, selectedItem.substring(selectedItem.indexOf("[") + 1, selectedItem.indexOf("]")));
                        } else {
                            isTempEmployee.put(getAdapterPosition() + 1, false);
                            roomEmployee.put(getAdapterPosition() + 1, attv_double_guest_list_1.getText().toString().trim().toUpperCase());
                        }
                        for (int i = 0; i <= (employeesList.size() - 1); i++) {
                            if (attv_double_guest_list_1.getText().toString().trim().equals(employeesList.get(i))) {
                                roomEmployeeEmpID.put(getAdapterPosition() + 1, employeeListDetails.get(i).getEmpID().trim());
                                break;
                            }
                        }
                        attv_double_guest_list_1.setError(null);
                    }
                });
                attv_double_guest_list_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // Guest 1 focus loss: the same two rules as the single field, using
                            // isTempEmployee and tempEmployeeEmpNO for this room.
                            if (isTempEmployee.get(getAdapterPosition() + 1)) {
                                boolean isError = false;
                                if (attv_double_guest_list_1.getText().toString().trim().contains("[")) {
                                    if (attv_double_guest_list_1.getText().toString().trim().substring(0, attv_double_guest_list_1.getText().toString().trim().indexOf("[")).trim().length() == 0) {
                                        isError = true;
                                    }
                                }
                                if (!(attv_double_guest_list_1.getText().toString().trim().length() == 0) && !isError) {
                                    attv_double_guest_list_1.setError(null);
                                    if (attv_double_guest_list_1.getText().toString().trim().contains("[")
                                            && attv_double_guest_list_1.getText().toString().trim().contains("]")) {
                                        // Replaces a changed bracketed number with the one saved
                                        // when the temp entry was picked.
                                        if (!attv_double_guest_list_1.getText().toString().trim().substring(attv_double_guest_list_1.getText().toString().trim().indexOf("[") + 1, attv_double_guest_list_1.getText().toString().trim().indexOf("]")).trim().equals(tempEmployeeEmpNO.get(getAdapterPosition() + 1).trim())) {
                                            String newName = attv_double_guest_list_1.getText().toString().trim().substring(0, attv_double_guest_list_1.getText().toString().trim().indexOf("["));
                                            attv_double_guest_list_1.setText(newName.trim() + " [ " + tempEmployeeEmpNO.get(getAdapterPosition() + 1).trim() + " ]", false);
                                        }
                                    } else {
                                        attv_double_guest_list_1.setText(attv_double_guest_list_1.getText().toString().trim() + " [ " + tempEmployeeEmpNO.get(getAdapterPosition() + 1).trim() + " ]", false);
                                    }
                                    roomEmployee.put(getAdapterPosition() + 1, attv_double_guest_list_1.getText().toString().trim().toUpperCase());
                                } else {
                                    attv_double_guest_list_1.setError("Please enter valid guest name");
                                    roomEmployee.put(getAdapterPosition() + 1, "");
                                }
                            } else {
                                // A regular first guest must equal a label in any case. A
                                // non-match clears the field and stores "".
                                boolean isValid = employeesList.stream().anyMatch(attv_double_guest_list_1.getText().toString().trim()::equalsIgnoreCase);
                                if (!isValid) {
                                    attv_double_guest_list_1.setText("");
                                    attv_double_guest_list_1.setError("Please enter valid guest name");
                                    isTempEmployee.put(getAdapterPosition() + 1, false);
                                    roomEmployee.put(getAdapterPosition() + 1, "");
                                } else {
                                    attv_double_guest_list_1.setError(null);
                                    roomEmployee.put(getAdapterPosition() + 1, attv_double_guest_list_1.getText().toString().trim().toUpperCase());
                                    isTempEmployee.put(getAdapterPosition() + 1, false);
                                    // A typed match takes the EmpID at the index of the label it
                                    // equals, ignoring case.
                                    for (int i = 0; i <= (employeesList.size() - 1); i++) {
                                        if (attv_double_guest_list_1.getText().toString().trim().equalsIgnoreCase(employeesList.get(i))) {
                                            roomEmployeeEmpID.put(getAdapterPosition() + 1, employeeListDetails.get(i).getEmpID().trim());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                // Guest 2 pick: identical logic, but the temp flag, number, name and EmpID go to
                // the DRGuest2 maps.
                attv_double_guest_list_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String selectedItem = parent.getItemAtPosition(position).toString().trim();
                        if (selectedItem.substring(selectedItem.indexOf("[") + 1, selectedItem.indexOf("]")).toUpperCase().contains("TEMP")) {
                            isTempEmployeeDRGuest2.put(getAdapterPosition() + 1, true);
                            tempEmployeeDRGuest2EmpNo.put(getAdapterPosition() + 1, selectedItem.substring(selectedItem.indexOf("[") + 1, selectedItem.indexOf("]")));
                        } else {
                            isTempEmployeeDRGuest2.put(getAdapterPosition() + 1, false);
                            roomEmployeeDRGuest2.put(getAdapterPosition() + 1, attv_double_guest_list_2.getText().toString().trim().toUpperCase());
                        }
                        for (int i = 0; i <= (employeesList.size() - 1); i++) {
                            if (attv_double_guest_list_2.getText().toString().trim().equals(employeesList.get(i))) {
                                roomEmployeeDRGuest2EmpID.put(getAdapterPosition() + 1, employeeListDetails.get(i).getEmpID().trim());
                                break;
                            }
                        }
                        attv_double_guest_list_2.setError(null);
                    }
                });
                attv_double_guest_list_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // Guest 2 focus loss follows guest 1's rules, with the second guest's
                            // temp flag and saved number.
                            if (isTempEmployeeDRGuest2.get(getAdapterPosition() + 1)) {
                                boolean isError = false;
                                if (attv_double_guest_list_2.getText().toString().trim().contains("[")) {
                                    if (attv_double_guest_list_2.getText().toString().trim().substring(0, attv_double_guest_list_2.getText().toString().trim().indexOf("[")).trim().length() == 0) {
                                        isError = true;
                                    }
                                }
                                if (!(attv_double_guest_list_2.getText().toString().trim().length() == 0) && !isError) {
                                    attv_double_guest_list_2.setError(null);
                                    if (attv_double_guest_list_2.getText().toString().trim().contains("[")
                                            && attv_double_guest_list_2.getText().toString().trim().contains("]")) {
                                        // Example: with a saved number TEMP7, "X [ 9 ]" becomes "X
                                        // [ TEMP7 ]". "X [TEMP7]" is left as it is, because the
                                        // trimmed inner text already matches.
                                        if (!attv_double_guest_list_2.getText().toString().trim().substring(attv_double_guest_list_2.getText().toString().trim().indexOf("[") + 1, attv_double_guest_list_2.getText().toString().trim().indexOf("]")).trim().equals(tempEmployeeDRGuest2EmpNo.get(getAdapterPosition() + 1).trim())) {
                                            String newName = attv_double_guest_list_2.getText().toString().trim().substring(0, attv_double_guest_list_2.getText().toString().trim().indexOf("["));
                                            attv_double_guest_list_2.setText(newName.trim() + " [ " + tempEmployeeDRGuest2EmpNo.get(getAdapterPosition() + 1).trim() + " ]", false);
                                        }
                                    } else {
                                        attv_double_guest_list_2.setText(attv_double_guest_list_2.getText().toString().trim() + " [ " + tempEmployeeDRGuest2EmpNo.get(getAdapterPosition() + 1).trim() + " ]", false);
                                    }
                                    roomEmployeeDRGuest2.put(getAdapterPosition() + 1, attv_double_guest_list_2.getText().toString().trim().toUpperCase());
                                } else {
                                    attv_double_guest_list_2.setError("Please enter valid guest name");
                                    roomEmployeeDRGuest2.put(getAdapterPosition() + 1, "");
                                }
                            } else {
                                // A typed regular second guest is accepted only when it equals a
                                // label, ignoring case.
                                boolean isValid = employeesList.stream().anyMatch(attv_double_guest_list_2.getText().toString().trim()::equalsIgnoreCase);
                                if (!isValid) {
                                    attv_double_guest_list_2.setText("");
                                    attv_double_guest_list_2.setError("Please enter valid guest name");
                                    isTempEmployeeDRGuest2.put(getAdapterPosition() + 1, false);
                                    roomEmployeeDRGuest2.put(getAdapterPosition() + 1, "");
                                } else {
                                    attv_double_guest_list_2.setError(null);
                                    roomEmployeeDRGuest2.put(getAdapterPosition() + 1, attv_double_guest_list_2.getText().toString().trim().toUpperCase());
                                    isTempEmployeeDRGuest2.put(getAdapterPosition() + 1, false);
                                    // Stores the EmpID of the matching label, so typed and picked
                                    // guests both reach the duplicate check with an ID.
                                    for (int i = 0; i <= (employeesList.size() - 1); i++) {
                                        if (attv_double_guest_list_2.getText().toString().trim().equalsIgnoreCase(employeesList.get(i))) {
                                            roomEmployeeDRGuest2EmpID.put(getAdapterPosition() + 1, employeeListDetails.get(i).getEmpID().trim());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Attaches the suggestion adapter and opens the full drop-down on any touch, so the list shows
     * before anything is typed. Returning false lets the field still handle the touch for focus
     * and the cursor.
     */
    static void setEmployeeListView(@NonNull AutoCompleteTextView guestField, @NonNull AutoCompletetextviewDataAdapter adapter) {
        guestField.setAdapter(adapter);
        guestField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                guestField.showDropDown();
                return false;
            }
        });
    }

    /**
     * Seeds the per-room maps, builds the labels and picks the default employee. It must run after
     * the counts, employeeListDetails and the maps are set, and before any holder is created.
     */
    void setIntialData(){

        for (int room = 1; room <= (singleRoom + doubleRoom); room++){

            // Temp flags and numbers are seeded for every room, so the Boolean lookups in bind and
            // the listeners never unbox null. The second-guest maps get entries only for double
            // rooms.
            isTempEmployee.put(room, false);
            tempEmployeeEmpNO.put(room, "");

            if(doubleRoom != 0){
                if (room > singleRoom){
                    isTempEmployeeDRGuest2.put(room, false);
                    tempEmployeeDRGuest2EmpNo.put(room, "");
                }
            }
        }

        employeesList = new ArrayList<>();
        // The default is the first entry whose trimmed DefaultSelect equals "TRUE" exactly,
        // including case.
        for (int i = 0; i <= (employeeListDetails.size() - 1); i++) {
            if (employeeListDetails.get(i).getDefaultSelect().trim().equals("TRUE")) {
                iLoggedEmp = i;
                break;
            }
        }
        for (int i = 0; i <= (employeeListDetails.size() - 1); i++) {

            // Label forms: with no names, "[ NO ]"; with only a last name, "Last [ NO ]";
            // otherwise "First Last [ NO ]". A first name alone gives "First  [ NO ]", with two
            // spaces.
            if (employeeListDetails.get(i).getFirstName().trim().equals("") && employeeListDetails.get(i).getLastName().trim().equals("")) {
                employeesList.add("[ " + employeeListDetails.get(i).getEmpNO().trim() + " ]");
            } else if (employeeListDetails.get(i).getFirstName().trim().equals("") && !employeeListDetails.get(i).getLastName().trim().equals("")) {
                employeesList.add(employeeListDetails.get(i).getLastName().trim() + " [ " + employeeListDetails.get(i).getEmpNO().trim() + " ]");
            } else {
                employeesList.add(employeeListDetails.get(i).getFirstName().trim() + " " + employeeListDetails.get(i).getLastName().trim() + " [ " + employeeListDetails.get(i).getEmpNO().trim() + " ]");
            }
        }

        // Every room, and both guests of each double room, start as the default employee. An
        // untouched form therefore passes the Next check.
        for (int room = 1; room <= (singleRoom + doubleRoom); room++){
            roomEmployee.put(room, employeesList.get(iLoggedEmp).toUpperCase());
            roomEmployeeEmpID.put(room, employeeListDetails.get(iLoggedEmp).getEmpID().trim());

            if(doubleRoom != 0){
                if (room > singleRoom){
                    roomEmployeeDRGuest2.put(room, employeesList.get(iLoggedEmp).toUpperCase());
                    roomEmployeeDRGuest2EmpID.put(room, employeeListDetails.get(iLoggedEmp).getEmpID().trim());
                }
            }
        }
    }

    /**
     * Builds the query string from the booking counts in Globals rather than the adapter's counts,
     * and reads its room count from roomEmployeeEmpID's size. setIntialData gives that map one
     * entry per room.
     */
    private void checkDuplicateReser() {

        String empIDs = "";

        int iDoubleRoom=0;
        // Example: one single and one double room. i=1 adds "&singleEmpID0=A", and i=2 adds
        // "&doubleEmpID0=B,C", where B and C are the two guests' EmpIDs. Double rooms are numbered
        // from 0 by iDoubleRoom.
        for (int i=1; i <= roomEmployeeEmpID.size(); i++){
            if (Integer.valueOf(Globals.getBooking().getSingleRooms()) != 0){
                if ( i <= Integer.valueOf(Globals.getBooking().getSingleRooms())) {
                    empIDs = empIDs + "&singleEmpID"+(i-1)+"="+roomEmployeeEmpID.get(i);
                }
            }
            if (Integer.valueOf(Globals.getBooking().getDoubleRooms()) != 0){
                if (i > Integer.valueOf(Globals.getBooking().getSingleRooms())){
                    empIDs = empIDs + "&doubleEmpID"+iDoubleRoom+"="+roomEmployeeEmpID.get(i)+","+roomEmployeeDRGuest2EmpID.get(i);
                    iDoubleRoom = iDoubleRoom + 1;
                }
            }
        }
        // Drops the leading "&", giving "singleEmpID0=A&doubleEmpID0=B,C" for the example above.
        empIDs = empIDs.substring(1);

        // A progress indicator stays up until one of the callbacks below dismisses it.
        activity.showProgress(R.string.fetchHotelDataMsg);

        // The stay dates are taken from the booking held in Globals.
        ValidateDuplicateSync.getInstance().fetch(empIDs, Globals.getBooking().getCheckInDate(), Globals.getBooking().getCheckOutDate(), new ValidateDuplicateSync.RequestListener() {
            @Override
            public void onValDuplicateSuccess(ArrayList<ValDuplicate> valDuplicates) {
                activity.dismiss();
                // The request goes through unless the first result carries a non-blank message. In
                // that case the user has to confirm first.
                if (valDuplicates.size() > 0) {
                    if (valDuplicates.get(0).getMessage().trim().length() > 0) {
                        // The dialog is built inside runOnUiThread, so its views are created and
                        // shown on the main thread.
                        activity.runOnUiThread(() -> {
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Not cancelable, so the back key or an outside touch cannot close it.
                            // The user must press Continue or Cancel.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.alert_dialog_dup_res);

                            TextView tv_msg = dialog.findViewById(R.id.tv_msg);

                            // The server's message is converted from HTML to text and placed
                            // between the fixed heading and the closing instruction.
                            tv_msg.setText("Duplicate Reservations Found!\n\n" + Html.fromHtml(valDuplicates.get(0).getMessage().trim()) + "To proceed with this reservation click continue or click cancel to make changes and resubmit.");

                            Button btn_positive = dialog.findViewById(R.id.btn_positive);
                            btn_positive.setText("Continue");
                            Button btn_negative = dialog.findViewById(R.id.btn_negative);
                            btn_negative.setText("Cancel");

                            // Continue forwards the same maps the check was built from. Cancel
                            // just closes the dialog and leaves the user's choices in place for
                            // editing.
                            btn_positive.setOnClickListener(v -> {
                                dialog.dismiss();
                                btnNext.btnGuestInformationNextClick(roomEmployee, roomEmployeeDRGuest2, roomEmployeeEmpID, roomEmployeeDRGuest2EmpID, isTempEmployee, isTempEmployeeDRGuest2);
                            });
                            btn_negative.setOnClickListener(v -> dialog.dismiss());
                            dialog.show();
                        });
                    } else {
                        btnNext.btnGuestInformationNextClick(roomEmployee, roomEmployeeDRGuest2, roomEmployeeEmpID, roomEmployeeDRGuest2EmpID, isTempEmployee, isTempEmployeeDRGuest2);
                    }
                } else {
                    btnNext.btnGuestInformationNextClick(roomEmployee, roomEmployeeDRGuest2, roomEmployeeEmpID, roomEmployeeDRGuest2EmpID, isTempEmployee, isTempEmployeeDRGuest2);
                }
            }

            @Override
            public void onValDuplicateFailed(String msg) {
                activity.dismiss();
                activity.showError(msg);
            }
        });
    }
}
