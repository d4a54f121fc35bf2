/*
 * Builds, in the constructor, one flat list of trimmed lead guest names, with single-room entries
 * first and double-room entries after. It also builds a map from list index to each double room's
 * trimmed second name. Binding uses the row position directly as the list index and map key,
 * labels the row with position + 1, and upper-cases the names. Rows up to totalSingleRooms show
 * one name at full width, and rows past it show both names at equal widths. The row count comes
 * from the two totals, not from the list sizes.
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
import com.zenrevex.hotellocator.android.model.entity.DoubleRoomEmployee;
import com.zenrevex.hotellocator.android.model.entity.SingleRoomEmployee;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestRoomReservationsListAdapter extends RecyclerView.Adapter<GuestRoomReservationsListAdapter.ViewHolder> {
    Context context;
    int listItemLayout;
    ArrayList<SingleRoomEmployee> singleRoomEmployeelist;
    ArrayList<DoubleRoomEmployee> doubleRoomEmployeelist;
    /**
     * Index order matters here. Double-room names start right after the single-room names, so
     * binding finds them only if the single-room list holds exactly totalSingleRooms entries.
     */
    ArrayList<String> guestNamesRoomWise;
    HashMap<Integer, String> guestNamesDRG2RoomWise;
    int totalSingleRooms;
    int totalDoubleRooms;
    LinearLayout.LayoutParams layoutParams;

    public GuestRoomReservationsListAdapter(Context context, int listItemLayout, int totalSingleRooms, int totalDoubleRooms, ArrayList<SingleRoomEmployee> singleRoomEmployeelist, ArrayList<DoubleRoomEmployee> doubleRoomEmployeelist) {
        this.context = context;
        this.listItemLayout = listItemLayout;
        this.totalSingleRooms = totalSingleRooms;
        this.totalDoubleRooms = totalDoubleRooms;
        this.singleRoomEmployeelist = singleRoomEmployeelist;
        this.doubleRoomEmployeelist = doubleRoomEmployeelist;

        guestNamesRoomWise = new ArrayList<>();
        guestNamesDRG2RoomWise = new HashMap<>();

        /** List of only guest names from single rooms */
        if (totalSingleRooms > 0) {
            // Every entry of the list is added once the total is positive. The total only gates
            // the loop and does not cap it.
            for (int i = 0; i <= singleRoomEmployeelist.size() - 1; i++) {
                guestNamesRoomWise.add(singleRoomEmployeelist.get(i).getName().trim());
            }
        }

        if (totalDoubleRooms > 0) {
            for (int i = 0; i <= doubleRoomEmployeelist.size() - 1; i++) {
                guestNamesRoomWise.add(doubleRoomEmployeelist.get(i).getName().trim());
                // The key is the index the lead name just took. With 2 single-room names, the
                // first double room's second name goes under key 2, which is the position its row
                // binds at.
                guestNamesDRG2RoomWise.put(guestNamesRoomWise.size() - 1, doubleRoomEmployeelist.get(i).getSecondaryName().trim());                        // WITH INDEX
            }
        }
    }

    @NonNull
    @Override
    public GuestRoomReservationsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        return new GuestRoomReservationsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_room_list.setText("ROOM " + String.valueOf(position + 1) + ":");

        /** From Single Room Guest List to add inside room wise */
        if (position + 1 <= totalSingleRooms) {
            holder.tv_room_guest1.setText(guestNamesRoomWise.get(position).toUpperCase());
            // Cleared because a reused holder may still show a second name from a double room.
            holder.tv_room_guest2.setText("");
            layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest1.getLayoutParams();
            layoutParams.weight = 4;
            layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest2.getLayoutParams();
            layoutParams.weight = 0;
        }

        /** BIND DATA FOR ITEM AT "position" AND DISPLAY DOUBLE ROOM GUEST'S TWO NAMES */
        if (totalDoubleRooms != 0) {
            // With 2 single rooms, position 2 gives 3 > 2, so the row is a double room and reads
            // map key 2.
            if (position + 1 > totalSingleRooms) {
                holder.tv_room_guest1.setText(guestNamesRoomWise.get(position).toUpperCase());

                /** FROM DOUBLE ROOM GUEST LIST*/
                holder.tv_room_guest2.setText(guestNamesDRG2RoomWise.get(position).toUpperCase());

                layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest1.getLayoutParams();
                layoutParams.weight = 2;
                layoutParams = (LinearLayout.LayoutParams) holder.tv_room_guest2.getLayoutParams();
                layoutParams.weight = 2;
            }
        }
    }

    @Override
    public int getItemCount() {
        return totalSingleRooms + totalDoubleRooms;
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
