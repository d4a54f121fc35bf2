/*
 * Binds each AppInformationModel's title and value into a row inflated from the layout id given to
 * the constructor, and routes taps by the row's title text. The list is held by reference, so
 * counts and binding follow whatever the caller's list holds, and the caller must notify the
 * adapter after changing it. Store links are built from the running package name, and the share
 * action swaps fragments in fragment_container through the manager passed in.
 */
package com.zenrevex.hotellocator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.fragment.SharingAndQRFragment;
import com.zenrevex.hotellocator.android.model.entity.AppInformationModel;

import java.util.ArrayList;

/**
 * The app information rows of Settings: a title and a value each. "Check For Updates" and
 * "Rate App" open the app's store page; "Share With Friends" opens SharingAndQRFragment over the
 * hidden "Settings" under the tag "SharingAndQR".
 */
public class SettingsDataAdapter extends RecyclerView.Adapter<SettingsDataAdapter.ViewHolder> {
    Context context;
    FragmentManager fragmentManager;
    /**
     * Every row is inflated from this one layout, which must contain tv_app_info_title and
     * tv_app_info_value.
     */
    int fragment_settings_application_details_item;
    ArrayList<AppInformationModel> appInfoList;

    public SettingsDataAdapter(Context context, FragmentManager fragmentManager, int fragment_settings_application_details_item,
                               ArrayList<AppInformationModel> appInfoList) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.fragment_settings_application_details_item = fragment_settings_application_details_item;
        this.appInfoList = appInfoList;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_app_info_title;
        TextView tv_app_info_value;

        ViewHolder(View view) {
            super(view);
            // The listener is on the whole row, so a tap anywhere on it counts, not only on the
            // text.
            view.setOnClickListener(this);
            tv_app_info_title = view.findViewById(R.id.tv_app_info_title);
            tv_app_info_value = view.findViewById(R.id.tv_app_info_value);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so a recycled holder acts on the row it
            // shows now. Matching is exact and case-sensitive, and a row with any other title does
            // nothing on tap.
            String title = appInfoList.get(getAdapterPosition()).getTitle();
            if (title.equals("Check For Updates") || title.equals("Rate App")) {
                // Both titles open the same market: page for this package, which the system hands
                // to the store app.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } else if (title.equals("Share With Friends")) {
                // The hide is committed on its own and is not on the back stack, so popping the
                // share fragment does not by itself show Settings again.
                fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("Settings")).commit();
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, new SharingAndQRFragment(), "SharingAndQR")
                        .addToBackStack(null).commit();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(fragment_settings_application_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_app_info_title.setText(appInfoList.get(position).getTitle());
        holder.tv_app_info_value.setText(appInfoList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return appInfoList.size();
    }
}
