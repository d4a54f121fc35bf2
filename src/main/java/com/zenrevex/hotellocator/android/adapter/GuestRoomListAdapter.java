/*
 * Shows one row per room, single rooms first and then double rooms, with guest text looked up by
 * 1-based room number in two maps. Each name is cut at its first "[" and trimmed. Rows up to
 * singleRoom give the whole width to the first name. Later rows split the width evenly with a
 * second name from the second map. The row count is singleRoom plus doubleRoom.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;

import java.util.HashMap;

public class GuestRoomListAdapter extends RecyclerView.Adapter<GuestRoomListAdapter.ViewHolder> {
    Context context;
    int listItemLayout;
    int singleRoom;
    int doubleRoom;
    /**
     * Keyed by room number from 1. Every number from 1 to singleRoom + doubleRoom needs an entry,
     * because binding trims the looked-up value directly.
     */
    HashMap<Integer, String> roomEmployeeData;
    /**
     * Read only for rooms numbered above singleRoom, so only those keys are needed.
     */
    HashMap<Integer, String> roomEmployeeDRGuest2Data;
    LinearLayout.LayoutParams layoutParams;

    public GuestRoomListAdapter(Context context, int listItemLayout, int singleRoom, int doubleRoom, HashMap<Integer, String> roomEmployeeData, HashMap<Integer, String> roomEmployeeDRGuest2Data) {
        this.context = context;
        this.listItemLayout = listItemLayout;
        this.singleRoom = singleRoom;
        this.doubleRoom = doubleRoom;
        this.roomEmployeeData = roomEmployeeData;
        this.roomEmployeeDRGuest2Data = roomEmployeeDRGuest2Data;
    }

    @NonNull
    @Override
    public GuestRoomListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new GuestRoomListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_room_list.setText("ROOM " + String.valueOf(position + 1) + ":");
        // Splitting on the escaped bracket keeps the text before it: "Guest One [7]" becomes
        // "Guest One ", then "Guest One". Text with no bracket is kept whole.
        holder.tv_room_guest1.setText(roomEmployeeData.get(position + 1).trim().split("\\[")[0].trim());
        // Cleared first because holders are reused, and a holder last bound to a double room would
        // still show its second name.
        holder.tv_room_guest2.setText("");

        // With singleRoom 2 and doubleRoom 3, positions 0 and 1 are single rooms and positions 2
        // to 4 are double rooms. A weight of 4 against 0 gives the first name the whole row.
        if (position + 1 <= singleRoom) {
            layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest1.getLayoutParams();
            layoutParams.weight = 4;
            layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest2.getLayoutParams();
            layoutParams.weight = 0;
        }

        if (doubleRoom != 0) {
            if (position + 1 > singleRoom) {
                holder.tv_room_guest2.setText(roomEmployeeDRGuest2Data.get(position + 1).trim().split("\\[")[0].trim());
                layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest1.getLayoutParams();
                layoutParams.weight = 2;
                layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest2.getLayoutParams();
                layoutParams.weight = 2;
            }
        }
    }

    @Override
    public int getItemCount() {
        return singleRoom + doubleRoom;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_room_list;
        TextView tv_room_guest1;
        TextView tv_room_guest2;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_room_list = itemView.findViewById(R.id.tv_room_list);
            tv_room_guest1 = itemView.findViewById(R.id.tv_room_guest1);
            tv_room_guest2 = itemView.findViewById(R.id.tv_room_guest2);
        }
    }
}
