/*
 * Shows a support screen whose rows are shown or hidden based on the global account, the signed-in
 * user and the "isAccount" argument, then wires each row to an action. onCreateView resolves the
 * phone number first, binds the views and sets visibility. It may also start an asynchronous
 * reservation fetch whose callback reveals the crewfax-resent row and stores that in
 * isCrewfaxResentVisible, so a rebuilt view can restore it. Call rows ask for a runtime permission
 * under request code 102 (support number) or 104 (hotline), and onRequestPermissionsResult maps
 * that code back to the right number. Other rows open CardDeclineFragment or the hotel chooser,
 * send an email, switch to the reservations tab or log out.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.Constants;
import com.zenrevex.hotellocator.android.login.LoginActivity;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.StatusAuthCardDetails;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.StatusAuthCardSync;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.util.Util;

import java.util.ArrayList;

/**
 * Support screen hosted by BottomNavigationActivity; several handlers cast getActivity() to that
 * class.
 */
public class SupportFragment extends BaseFragment {
    public SupportFragment(){
        // Required empty public constructor
    }


    private LinearLayout ll_check_in_options;
    private TextView tv_support_no_value, tv_support_email_value,tv_support_flight_car ,tv_checkinsupport_card_declining, tv_checkinsupport_crewfax_resent, tv_checkinsupport_help_hotline;
    private Button btn_support_logout;
    private RelativeLayout rl_support_flight_car;

    /**
     * Filled by intialLoad before the views exist; used both as the displayed number and as the
     * default number to dial.
     */
    public String phone=null;

    /**
     * fragmentAlreadyLoaded makes the reservation check run once per fragment instance, even when
     * the view is rebuilt from the back stack; isCrewfaxResentVisible carries the check's result
     * into later views.
     */
    private boolean fragmentAlreadyLoaded = false,isCrewfaxResentVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the number text is set below, otherwise the field would show null.
        intialLoad();
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        intializeViews(view);

        // In account mode the card-declining row is hidden and the logout button is never made
        // visible by this code.
        if(getArguments().getBoolean("isAccount")){
            tv_checkinsupport_card_declining.setVisibility(View.GONE);
        }else {
            // The cardless flag is a string, so only the exact value "true" hides the row.
            if (ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getCardLess().equals("true")) {
                tv_checkinsupport_card_declining.setVisibility(View.GONE);
            }
            if(Globals.getAccount().isCardTermed()){
                btn_support_logout.setVisibility(View.VISIBLE);
            }
        }

        // A termed card outside account mode always hides the crewfax row; every other case either
        // checks reservations or restores the stored result.
        if(Globals.getAccount().isCardTermed() && !getArguments().getBoolean("isAccount")){
            tv_checkinsupport_crewfax_resent.setVisibility(View.GONE);
        }else{
            // On first creation the row starts hidden and is shown only if the asynchronous check
            // finds a qualifying reservation.
            if (savedInstanceState == null && !fragmentAlreadyLoaded) {
                fragmentAlreadyLoaded = true;
                tv_checkinsupport_crewfax_resent.setVisibility(View.GONE);
                // A GEN account outside account mode is always checked; other accounts are checked
                // only if at least one reservation or booking feature is enabled.
                if(!getArguments().getBoolean("isAccount") && Globals.getAccount().getAccountType().equals("GEN")){
                    checkCrewfaxReservationValid();
                }else if(Globals.getAccount()!=null && (Globals.getAccount().isEnableReservation() || Globals.getAccount().isEnableBookingEdit() || Globals.getAccount().isEnableBookingCancel() || Globals.getAccount().isEnableViewOnlyBooking())){
                    checkCrewfaxReservationValid();
                }
            }else{
                // Later view creations reuse the stored result instead of fetching again.
                if(isCrewfaxResentVisible) {
                    tv_checkinsupport_crewfax_resent.setVisibility(View.VISIBLE);
                }else {
                    tv_checkinsupport_crewfax_resent.setVisibility(View.GONE);
                }
            }
        }

        tv_support_no_value.setText(phone);

        tv_support_no_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportPhoneCall_onClick(view,false);

            }
        });

        tv_support_email_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail_onClick(view);

            }
        });
        tv_checkinsupport_card_declining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing order: a termed card goes straight to the decline screen; a walk-in GEN
                // account goes to the hotel chooser; everything else fetches the card status
                // first.
                if(Globals.getAccount().isCardTermed()){
                    callCardDeclineFragment("EXTR_TERMED");
                }else if(Globals.getAccount()!=null && Globals.getAccount().isWalkIN() && Globals.getAccount().getAccountType().equals("GEN")){
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ChooseHotelFragment(),"ChooseHotel").addToBackStack("Support").commit();
                }else {
                    ((BottomNavigationActivity) getActivity()).showProgress(R.string.fetchHotelDataMsg);
                    // Progress is shown before the fetch and dismissed in both callbacks before
                    // any navigation or error.
                    StatusAuthCardSync.getInstance().fetch(new StatusAuthCardSync.RequestListener() {
                        @Override
                        public void onStatusFetchFailed(String error) {
                            ((BottomNavigationActivity) getActivity()).dismiss();
                            ((BottomNavigationActivity) getActivity()).showError(error);
                        }

                        @Override
                        public void onStatusFetchSuccess(StatusAuthCardDetails details) {
                            ((BottomNavigationActivity) getActivity()).dismiss();
                            // A "FAIL" status shows the funds reason even for walk-in accounts;
                            // otherwise walk-in opens the hotel chooser and non-walk-in shows the
                            // no-walk-in reason; with a null account nothing opens.
                            if (details.getStatus().equals("FAIL")) {
                                callCardDeclineFragment("EXTR_FUNDS");
                            } else if (Globals.getAccount() != null && Globals.getAccount().isWalkIN()) {
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ChooseHotelFragment(), "ChooseHotel").addToBackStack("Support").commit();
                            } else if (Globals.getAccount() != null && !Globals.getAccount().isWalkIN()) {
                                callCardDeclineFragment("EXTR_NO_WALKIN");
                            }

                        }
                    });
                }
            }
        });

        tv_checkinsupport_crewfax_resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before the tab switch so it is already in place when the
                // reservations tab is selected.
                ApplicationModel.getInstance().setCrewfaxResent(true);
                // A hidden reservations tab is enabled and shown so it can be selected, then
                // disabled again, leaving it visible but not tappable.
                if (!BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_reservations).isVisible()) {
                    BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_reservations).setEnabled(true);
                    BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_reservations).setVisible(true);

                    BottomNavigationActivity.navigation.setSelectedItemId(R.id.menu_reservations);
                    BottomNavigationActivity.navigation.getMenu().findItem(R.id.menu_reservations).setEnabled(false);
                }else{
                    BottomNavigationActivity.navigation.setSelectedItemId(R.id.menu_reservations);
                }

            }
        });

        tv_checkinsupport_help_hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportPhoneCall_onClick(v,true);
            }
        });

       btn_support_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: sign out, reset globals, clear the logging user id, open login,
                // then finish this activity so Back cannot return to it.
                ServiceFactory.getAuthenticationSvcSharedInstance().logout();
                Globals.initialize(getActivity());
                FlurryLog.setUserId(null);
                Intent intentLogout=new Intent(getActivity(), LoginActivity.class);
                startActivity(intentLogout);
                getActivity().finish();
            }
        });

        airCarSupport();

        return view;
    }

    void intialLoad() {
        // Only null falls back to the string resource; an empty telephone value is kept as is.
        if (Globals.getAccount().getSupportTelephone() != null) {
            phone = Globals.getAccount().getSupportTelephone();
        } else {
            phone = getString(R.string.support_phone);
        }
    }

    void intializeViews(View view){
        tv_support_no_value = view.findViewById(R.id.tv_support_no_value);
        tv_support_email_value = view.findViewById(R.id.tv_support_email_value);
        tv_checkinsupport_card_declining = view.findViewById(R.id.tv_checkinsupport_card_declining);
        tv_checkinsupport_crewfax_resent = view.findViewById(R.id.tv_checkinsupport_crewfax_resent);
        tv_checkinsupport_help_hotline = view.findViewById(R.id.tv_checkinsupport_help_hotline);
        ll_check_in_options = view.findViewById(R.id.ll_check_in_options);
        btn_support_logout =  view.findViewById(R.id.btn_support_logout);
        tv_support_flight_car = view.findViewById(R.id.tv_support_flight_car);
        rl_support_flight_car = view.findViewById(R.id.rl_support_flight_car);
    }

    private void airCarSupport() {
        // The row appears for any non-blank value other than "NONE"; "FLIGHTS" and "CARS" set its
        // text, and any other value keeps the layout's default text.
        if((Globals.getAccount().getAirCarToEnable().trim().length()>0) && !Globals.getAccount().getAirCarToEnable().equals("NONE")){
            rl_support_flight_car.setVisibility(View.VISIBLE);
            if(Globals.getAccount().getAirCarToEnable().equals("FLIGHTS")){
                tv_support_flight_car.setText(R.string.tv_support_flight);
            }else if(Globals.getAccount().getAirCarToEnable().equals("CARS")){
                tv_support_flight_car.setText(R.string.tv_support_car);
            }
        }
    }

    void supportPhoneCall_onClick(View v,boolean isHot_Line){
        // From API 23 the call runs at once only if the permission at index 1 of
        // Constants.PERMISSIONS is already granted; otherwise a request goes out and the call is
        // retried from onRequestPermissionsResult. Below 23 it calls directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!isHot_Line && checkAndRequestPermission(Constants.PERMISSIONS[1],102)) {
                actionSupportCall(isHot_Line);
            }else if(isHot_Line && checkAndRequestPermission(Constants.PERMISSIONS[1],104)){
                actionSupportCall(isHot_Line);
            }

        }else{
            actionSupportCall(isHot_Line);
        }
    }


    /**
     * Returns true only if the permission is already granted; otherwise it fires the request and
     * returns false, and the answer arrives later with the same requestCode.
     */
    boolean checkAndRequestPermission(String permission,int requestCode){
        if(getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){

            String[] permissions={permission};
            requestPermissions(permissions, requestCode);
            return false;
        }else{
            return true;
        }
    }


    void showPermissionAlertDialog(String permission,String msg,int requestCode){
        new AlertDialog.Builder(getContext())
                .setTitle("Allow Permission")
                .setMessage(msg)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Re-requests with the original code, so the result still tells which number
                    // to dial.
                    checkAndRequestPermission(permission,requestCode);
                })
                .setNegativeButton("Don't Allow", (dialog, which) -> { dialog.dismiss();  })
                .create()
                .show();
    }

    void actionSupportCall(boolean isHot_Line){
        // The hotline is used only when it is non-empty; an empty hotline falls back to the
        // support number.
        String phoneNumber=phone;
            if(isHot_Line) {
                if (Globals.getAccount().getSupportHotline().length() > 0) {
                    phoneNumber = Globals.getAccount().getSupportHotline();
                }
            }

            // Numbers shorter than 10 characters are dropped silently, e.g. "555-1234" (length 8)
            // places no call; the length is measured before trimming.
            if (10 <= phoneNumber.length()) {
                final String uri = "tel:" +
                        phoneNumber.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                if (Build.VERSION.SDK_INT >= 23) {
                    // A second check for CALL_PHONE; if it is missing, the method returns without
                    // calling or logging.
                    if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
                else{
                    startActivity(intent);
                }
                // Logged only after a call intent has been started.
                FlurryLog.addLog("ACTION_SUPPORT_CALL");

            }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first denied entry shows either a rationale dialog or a permanent-denial alert, then
        // returns; a granted entry places the call that matches the request code.
        for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    if(shouldShowRequestPermissionRationale(permissions[i])){
                        showPermissionAlertDialog(permissions[i],"\"Hotel Finder\" Would like to make call from app",requestCode);
                    }else{
                        Util.showPermissionDeniedAlertDialog(getActivity(),"\"Hotel Finder\" Would like to make call from app");
                    }
                    return;
                }else {
                    if(requestCode==102){
                        actionSupportCall(false);
                    }else if(requestCode==104){
                        actionSupportCall(true);
                    }
                }
        }

    }


    void sendEmail_onClick(View v) {
        // ACTION_SEND with the message/rfc822 type plus a chooser lets the user pick a mail
        // client; the body starts with two blank lines above the signature.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Support Request");
        intent.putExtra(Intent.EXTRA_TEXT, "\n" + "\n" + "Sent from my Android");
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client:"));
        FlurryLog.addLog("ACTION_SUPPORT_EMAIL");
    }


    @Override
    public String getTimeAction() {
        return "VIEW_SUPPORT";
    }

    /**
     * Every callback checks getActivity() for null first, so a reply arriving after the fragment
     * detaches does not touch the UI.
     */
    void checkCrewfaxReservationValid() {
        ((BottomNavigationActivity) getActivity()).showProgress(R.string.fetchHotelDataMsg);
        ReservationSync.getInstance().fetch(new ReservationSync.RequestListener() {
            @Override
            public void onReservationFetchFailed(String error) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();
                ((BottomNavigationActivity) getActivity()).showError(error);
            }

            @Override
            public void onReservationFetchSuccess(ArrayList<Reservation> reservationList) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();

                // An empty list changes nothing, so the row stays hidden.
                if (reservationList.size() != 0) {
                    ((BottomNavigationActivity) getActivity()).runOnUiThread(new Runnable() {
                        public void run() {
                            boolean isValid = false;
                            for (int index = 0; index <= reservationList.size() - 1; index++) {
                                // A reservation qualifies when it is CONFIRMED, its hotel's
                                // in-network value is not "NO", its type is HOTEL, and its booking
                                // has at least one room entry; the first match ends the loop.
                                if (!isValid && reservationList.get(index).getStatusString().equals("CONFIRMED") && !reservationList.get(index).getHotel().getInNetwork().equals("NO") && reservationList.get(index).getResType().equals("HOTEL") && reservationList.get(index).getBooking().getRoomInformList() != null && reservationList.get(index).getBooking().getRoomInformList().size() > 0) {
                                    isValid = true;
                                    break;
                                }
                            }
                            // Only ever switches the row on; a failed check never hides it again.
                            if (isValid) {
                                tv_checkinsupport_crewfax_resent.setVisibility(View.VISIBLE);
                                isCrewfaxResentVisible = true;
                            }

                        }
                    });

                }
            }

            // The message variant shows the server message as info; the position/booking variant
            // only clears progress.
            @Override
            public void onReservationFetchSuccess(String resCode, String resMsg, String resLabel) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();
                ((BottomNavigationActivity) getActivity()).showInfo(resMsg);
            }

            @Override
            public void onReservationFetchSuccess(int pos, Booking booking) {
                if (getActivity() == null) return;
                ((BottomNavigationActivity) getActivity()).dismiss();
            }

        });
    }

    /**
     * The given key is stored as a true boolean, so the decline screen receives exactly one reason
     * flag. The "Support" back-stack name matches the TravelPolicyFragment pop that returns here.
     */
    void callCardDeclineFragment(String extra){
        Bundle bundle=new Bundle();
        bundle.putBoolean(extra,true);
        Fragment fragment=new CardDeclineFragment();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack("Support").commit();
    }
}
