/*
 * Runs the settings screen for the signed-in user: it shows the cached user's name, login, email
 * and phone, and restores the radius label and two switches from the "APPPREFERENCE" shared
 * preferences. Tapping the email or phone opens a contact dialog that checks the input and calls
 * UpdateContactInfo. The dialog, the values sent and the cached user are kept in fields so that
 * requestListener can update the labels and close the dialog when the reply arrives. Other rows
 * open the radius fragment or card management, and logout clears the session and returns to login.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.ManageCardsListActivity;
import com.zenrevex.hotellocator.android.adapter.SettingsDataAdapter;
import com.zenrevex.hotellocator.android.login.LoginActivity;
import com.zenrevex.hotellocator.android.model.entity.AppInformationModel;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.UpdateContactInfo;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.util.Util;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {

    Button btn_logout;

    /**
     * Callbacks for the request sent from updateInfoDialog. They read the malertDialog,
     * updatedEmail and updatedMobile fields that the update button set just before the request.
     */
    UpdateContactInfo.RequestListener requestListener = new UpdateContactInfo.RequestListener() {
        @Override
        public void onUpdateContactInfoFailed(String errorString) {
            // getActivity() is null once the fragment is detached, and showToast would then throw
            // on getActivity().runOnUiThread, so the failure path stops here.
            if (getActivity() == null) return;
            System.out.println("UpdateFailed");
            if(malertDialog != null) {
                malertDialog.cancel();
            }
            showToast("Update Failed!");
        }

        @Override
        public void onUpdateContactInfoSuccess(String response) {
            // Only a case-insensitive "Success" with an open dialog updates the cached user and
            // the labels. Any other response ends as a failed update.
            if(!response.equalsIgnoreCase("Success"))
                onUpdateContactInfoFailed(response);
            else if(malertDialog != null) {
                    // The cached User is changed before the detachment check, so the new email and
                    // phone are stored in memory even when no labels are left to refresh.
                    user.setEmail(updatedEmail);
                    user.setSupportPhoneNumber(updatedMobile);
                    if (getActivity() == null) return;
                    // runOnUiThread makes the TextView changes run on the main thread, whatever
                    // thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_email.setText(updatedEmail);
                            tv_number.setText(updatedMobile);
                        }
                    });
                    malertDialog.cancel();
                    showToast("Update Succeed!");
                }
        }
    };

    /**
     * View references set by intializeViews; they are only valid after onCreateView has inflated
     * the layout.
     */
    TextView
            tv_settings_name,
            tv_user,
            tv_email,
            tv_number,
            tv_radius_value,
            tv_credit_card_notes,
            tv_Options;
    LinearLayout
            linear_radius,
            linear_credit_card;
    RecyclerView  recyclerview_app_information;
    Switch
            sb_default_view,
            sb_sound;

    User user;

    /**
     * Assigned in onCreateView and read again by onHiddenChanged and by both switch listeners.
     */
    SharedPreferences sharedpreferences;
    /**
     * Holds the most recent contact dialog, replaced each time updateInfoDialog runs, so the
     * callbacks close the one currently on screen.
     */
    private AlertDialog malertDialog;
    private ProgressBar mprogressBar;
    private String updatedEmail;
    private String updatedMobile;
    View v_cc;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the radius label each time the fragment is shown again, since a value may have
        // been saved while it was hidden. A stored "35" shows as "35 >", and a missing key shows
        // "20 >".
        if(!hidden){
            if (sharedpreferences.contains("RADIUSVALUE"))
                tv_radius_value.setText(sharedpreferences.getString("RADIUSVALUE", "") + " >");
            else
                tv_radius_value.setText("20 >");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must come first, because the labels below read from user.
        intialLoad();
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        intializeViews(view);

        tv_settings_name.setText(user.getName());
        // Needs arguments that carry "USERNAME" and "isAccount"; a fragment created without
        // arguments would throw here.
        tv_user.setText("Login : " + getArguments().getString("USERNAME"));
        tv_email.setText(user.getEmail());
        tv_number.setText(user.getSupportPhoneNumber());

        // The card row and its divider stay visible only when isAccount is true and the account
        // allows card management; either false value hides both.
        if(!getArguments().getBoolean("isAccount")){
            linear_credit_card.setVisibility(View.GONE);
            v_cc.setVisibility(View.GONE);
        }else if(getArguments().getBoolean("isAccount") && !Globals.getAccount().isShowManageCC()){
            linear_credit_card.setVisibility(View.GONE);
            v_cc.setVisibility(View.GONE);
        }

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfoDialog();
            }
        });

        tv_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfoDialog();
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout_onClick();
            }
        });

        // Checked states are restored before the listeners are attached further down, so restoring
        // them writes nothing back. A missing key leaves the switch as the layout sets it.
        sharedpreferences = getContext().getSharedPreferences("APPPREFERENCE", Context.MODE_PRIVATE);

        if (sharedpreferences.contains("RADIUSVALUE"))
            tv_radius_value.setText(sharedpreferences.getString("RADIUSVALUE", "") + " >");
        else
            tv_radius_value.setText("20 >");

        if (sharedpreferences.contains("DEFAULTVIEW"))
            sb_default_view.setChecked(sharedpreferences.getBoolean("DEFAULTVIEW",false));

        if (sharedpreferences.contains("SOUNDEFFECTS"))
            sb_sound.setChecked(sharedpreferences.getBoolean("SOUNDEFFECTS",false));

        linear_radius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the fragment tagged "Settings" in its own transaction, then adds
                // SetRadiusFragment as "Radius" in a second one. Only the second transaction goes
                // on the back stack.
                Fragment newFragment = new SetRadiusFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .hide(getActivity().getSupportFragmentManager().findFragmentByTag("Settings")).commit();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, newFragment, "Radius");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        linear_credit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ManageCardsListActivity.class);
                startActivity(intent);
            }
        });

        // If the package lookup fails, versionName stays null and the first row reads "vnull".
        String versionName = null;
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The order of adding sets the row order in the list. Rows showing ">" are the ones with a
        // next step, which the adapter handles with the fragment manager it is given.
        ArrayList<AppInformationModel> appInfoList = new ArrayList<AppInformationModel>();

        appInfoList.add(
                new AppInformationModel("App  Version","v"+versionName)
        );
        appInfoList.add(
                new AppInformationModel("Check For Updates",">")
        );
        appInfoList.add(
               new AppInformationModel("Share With Friends",">")
        );
        appInfoList.add(
                new AppInformationModel("Rate App",">")
        );

        SettingsDataAdapter settingsAdapter = new SettingsDataAdapter(getContext(),getActivity().getSupportFragmentManager(),
                R.layout.fragment_settings_application_details_item, appInfoList);
        recyclerview_app_information.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_app_information.setItemAnimator(new DefaultItemAnimator());
        recyclerview_app_information.addItemDecoration(new DividerItemDecoration(recyclerview_app_information.getContext(),LinearLayoutManager.VERTICAL));
        recyclerview_app_information.setAdapter(settingsAdapter);

        sb_default_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("DEFAULTVIEW", isChecked);
                // commit() writes to disk before returning, so the value is stored as soon as the
                // switch changes.
                editor.commit();
            }
        });

        sb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("SOUNDEFFECTS", isChecked);
                editor.commit();
            }
        });

        // A one-time flag: the first time this screen opens after a login flagged for an expired
        // card, it clears the flag and opens card management. Later visits stay here.
        if(ApplicationModel.getInstance().isCardExpiredLoginFirstTime()){
            ApplicationModel.getInstance().setCardExpiredLoginFirstTime(false);
            Intent intent = new Intent(getActivity(), ManageCardsListActivity.class);
            startActivity(intent);
        }

        // Runs last because it reads the card row visibility decided above.
        airCarModifyOptions();
        return view;
    }

    /**
     * Takes the user from the shared authentication service; onCreateView and updateInfoDialog
     * both read this field.
     */
    void intialLoad(){
        user =
                ServiceFactory.getAuthenticationSvcSharedInstance()
                        .getAuthenticatedUser();
    }

    /**
     * Looks up ids in fragment_settings; call it after inflating and before any field above is
     * used.
     */
    void intializeViews(View view){
        tv_settings_name = view.findViewById(R.id.tv_settings_name);
        tv_user = view.findViewById(R.id.tv_user);
        tv_email = view.findViewById(R.id.tv_email);
        tv_number = view.findViewById(R.id.tv_number);
        tv_radius_value = view.findViewById(R.id.tv_radius_value);
        btn_logout = view.findViewById(R.id.btn_logout);
        linear_radius = view.findViewById(R.id.linear_radius);
        recyclerview_app_information = view.findViewById(R.id.recyclerview_app_information);
        sb_default_view = view.findViewById(R.id.sb_default_view);
        sb_sound = view.findViewById(R.id.sb_sound);
        linear_credit_card = view.findViewById(R.id.linear_credit_card);
        v_cc = view.findViewById(R.id.v_cc);
        tv_Options = view.findViewById(R.id.tv_Options);
        tv_credit_card_notes = view.findViewById(R.id.tv_credit_card_notes);
    }

    private void airCarModifyOptions() {
        // Applies only when the account's value is non-blank and not "NONE". For example "" or "
        // " and "NONE" change nothing, while any other value switches the options title, and the
        // card note is shown only if the card row is visible.
        if(Globals.getAccount().getAirCarToEnable().trim().length() > 0 && !Globals.getAccount().getAirCarToEnable().equals("NONE")) {
            tv_Options.setText(R.string.tv_hotel_Options);
            if(linear_credit_card.getVisibility() == View.VISIBLE) {
                tv_credit_card_notes.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The inner null check covers the fragment detaching between posting and running. The outer
     * getActivity() call still needs an attached fragment.
     */
    public void showToast(final String msg){
        getActivity().runOnUiThread(new Runnable(){
            public void run(){
                if (getActivity() == null) return;
                Toast toast = Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
    }

    /**
     * Builds a new dialog on each tap, filled in from the cached user. The progress bar stays
     * hidden until a request is sent.
     */
    void updateInfoDialog(){
        ViewGroup vg = getActivity().findViewById(android.R.id.content);
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.contactinfo_update_dialog, vg, false);
        final TextView textViewEID = v.findViewById(R.id.tv_emailID);
        final TextView textViewMobNum = v.findViewById(R.id.tv_mobNum);
        Button btnUpdateCI = v.findViewById(R.id.btn_update);

        mprogressBar = v.findViewById(R.id.progressBar2);
        mprogressBar.setVisibility(View.GONE);
        btnUpdateCI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Checks run in order: mobile empty, mobile format, email empty, email format. The
                // first failure shows a toast built from the field's hint, and no request is sent.
                if (textViewMobNum.getText().toString().trim().equals("")) {
                    showToast("Please enter " + textViewMobNum.getHint().toString() + "!");

                }
                else if (!Util.isPhoneNumberValid(textViewMobNum.getText().toString().trim())) {
                    showToast("[" + textViewMobNum.getHint().toString() + "] atleast 10 characters");

                }else if (textViewEID.getText().toString().trim().equals("")) {
                    showToast("Please enter " + textViewEID.getHint().toString() + "!");

                }else if (!Util.isEmailValid(textViewEID.getText().toString().trim())) {
                    showToast("[" + textViewEID.getHint().toString() + "] invalid format,Please fill in email address");
                }else {
                    // The trimmed values are stored before the request so the success callback
                    // applies exactly what was sent.
                    mprogressBar.setVisibility(View.VISIBLE);
                    updatedEmail = textViewEID.getText().toString().trim();
                    updatedMobile = textViewMobNum.getText().toString().trim();
                    UpdateContactInfo.getInstance().create(updatedEmail, updatedMobile, requestListener);
                }
            }

        });
        // Prefilled after the click listener is set, so the fields show the current contact data
        // when the dialog opens.
        textViewEID.setText(user.getEmail());
        textViewMobNum.setText(user.getSupportPhoneNumber());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        malertDialog = builder.create();
        malertDialog.show();
    }

    /**
     * Ends the session in order: service logout, then Globals reset, analytics user id cleared and
     * employee list emptied. It then starts login and finishes the host activity last, because the
     * steps before need getActivity().
     */
    void logout_onClick(){
        ServiceFactory
                .getAuthenticationSvcSharedInstance()
                .logout();
        Globals.initialize(getActivity());
        FlurryLog.setUserId(null);
        ApplicationModel.getInstance().getEmployeeListDetails().clear();
        startActivity(LoginActivity.class);
        getActivity().finish();
    }
}
