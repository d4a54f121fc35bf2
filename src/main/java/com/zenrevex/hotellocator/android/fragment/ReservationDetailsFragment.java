/*
 * Shows one reservation, passed in as JSON in the fragment's arguments, and lets the user cancel
 * it, resend its crew fax, view daily rates, billing cards and policy texts, and call the hotel.
 * onCreateView fills the view fields through intializeViews, decodes the reservation, fills each
 * section and attaches the click handlers. The decoded reservation field is then shared by those
 * handlers and by cancelListener. A cancel runs through cancelAlertDialog, a confirmation and
 * ReservationSync, and its answer updates both the shared reservation list and this screen. A
 * hotel call first checks a permission, and onRequestPermissionsResult resumes the call once
 * request code 103 is granted.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.Constants;
import com.zenrevex.hotellocator.android.activity.TotalChargeSummaryWebview;
import com.zenrevex.hotellocator.android.adapter.GuestRoomReservationsListAdapter;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.HotelUtil;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.NotesDetails;
import com.zenrevex.hotellocator.android.model.entity.ResendCrewfaxDetails;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.services.ResendCrewfaxSync;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.TotalChangeSummaryRequest;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.util.GsonUtil;
import com.common.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class ReservationDetailsFragment extends BaseFragment {

    /**
     * Filled by intializeViews each time onCreateView runs; the two toolbar views belong to the
     * host activity, not this fragment's layout.
     */
    TextView tv_title_toolbar,tv_toolbar_back,hotel_detail_name, address, total_charge, total_saving, checkin_date, checkout_date, single, double_value, guest_name, len_of_stay, book_email, tv_detailed_notes, clc_no, status, reservation_id, confirm_id, tvSupportPhone, tvHotelPhone, total_saving_t,waring,check_daily_rate, total_change_t;
    LinearLayout work_order_t, work_order;
    /**
     * Decoded from the EXTR_Reservation argument in onCreateView. The click handlers and
     * cancelListener read it, and cancelListener changes its status after a successful cancel.
     */
    Reservation reservation;
    ImageView iv_view_billing_card;
    TextView tv_cancellation_policy, tv_hb_modification_policy, tv_note_add_charges, tv_requestor;
    RecyclerView recyclerview_guest_info_reser_list;
    Button cancel_reservation;
    /**
     * Static, so it holds the button from the most recently created view of any instance of this
     * fragment, until that view is destroyed.
     */
    public static Button btn_reser_resen_crewfax;
    /**
     * Only ever set to true in this class; being static, the value outlives the instance that set
     * it.
     */
    public static boolean isCrewfax = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static reference so the destroyed view's button is not kept reachable; the
        // next onCreateView assigns it again through intializeViews.
        btn_reser_resen_crewfax = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_details, container, false);
        // Must run first: every field used below, including the static crew fax button, is
        // assigned here.
        intializeViews(view);

        // getArguments() is read with no null check, so the fragment must be created with
        // arguments. A missing key reads as false and leaves the button's visibility as the layout
        // set it.
        if(getArguments().getBoolean("EXTR_Reservation_Crewfax")) {
            btn_reser_resen_crewfax.setVisibility(View.VISIBLE);
            isCrewfax = true;
        }
        // These views are the activity's, so the title and back arrow are set on the shared
        // toolbar rather than inside this fragment's layout.
        tv_title_toolbar.setText("Stay Details");
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);

        // The reservation is rebuilt from a JSON string with GsonUtil. Its hotel is then used with
        // no null check, so the JSON must contain one.
        reservation = GsonUtil.fromJson(Reservation.class, getArguments().getString("EXTR_Reservation"));
        hotel_detail_name.setText(reservation.getHotel().getName());
        address.setText(reservation.getAddrDetail());

        ImageView imageView = view.findViewById(R.id.hotel_detail_image);
        String url = reservation.getHotel().getImageURL();
        // Passes the URL and the target view to DrawableManager, which fills in the hotel image.
        DrawableManager.getInstance().fetchDrawableOnThread(url, imageView);

        if (reservation.getBooking() != null) {
            // A non-blank best price wins: if the best price total is "250.00", that value and the
            // best price saving are shown. A blank best price falls back to the booking's total
            // charges and total savings. Each of these strings must be non-null, since trim() is
            // called on it.
            if (reservation.getBooking().getBestPriceTotalCost().trim().length() > 0) {
                total_charge.setText(reservation.getBooking().getBestPriceTotalCost().trim());
                total_saving.setText(reservation.getBooking().getBestPriceSaving().trim());
            } else {
                total_charge.setText(reservation.getBooking().getTotalCharges().trim());
                total_saving.setText(reservation.getBooking().getTotalSavings().trim());
            }
            // Each date is shown as the date string, a space, and the day name that
            // TimeUtil.getDayNameFromDate returns for that same string.
            checkin_date.setText(reservation.getBooking().getCheckInDate() + " " + TimeUtil.getDayNameFromDate(reservation.getBooking().getCheckInDate()));
            checkout_date.setText(reservation.getBooking().getCheckOutDate() + " " + TimeUtil.getDayNameFromDate(reservation.getBooking().getCheckOutDate()));

            single.setText(reservation.getBooking().getSingleRooms());
            double_value.setText(reservation.getBooking().getDoubleRooms());

            guest_name.setText(reservation.getBooking().getGuest().getName());
            len_of_stay.setText(reservation.getBooking().getLengthStay());
            book_email.setText(reservation.getBooking().getGuest().getEmail());



            try {

                // Notes are walked from the last index down to 0, so the last entry in the list
                // shows first. Each note adds "date - description" and a blank line; with 3 notes
                // the order is indices 2, 1, 0. The view is set after each step, so it ends up
                // holding all of them.
                int i = reservation.getBooking().getNotesDetails().size();
                String notes = "";
                for (i = i - 1; i >= 0; i--) {
                    NotesDetails notesDetails = reservation.getBooking().getNotesDetails().get(i);
                    String date = notesDetails.getDate();
                    String des = notesDetails.getDescription();
                    notes = notes + date + " - " + des + "\n\n";
                    tv_detailed_notes.setText(notes);

                }
            } catch (Exception e) {
                // A null notes list or a failing entry lands here and is only printed. The notes
                // view keeps whatever text it had by then.
                e.printStackTrace();
            }


        }

        // From here on the values come from the hotel and the reservation directly, so they are
        // filled even when there is no booking.
        clc_no.setText(reservation.getHotel().getCLCHotelNo());
        status.setText(reservation.getStatusString());


        reservation_id.setText(reservation.getReservationNo());

        // The confirmation line depends on the status text. CONFIRMED and both cancel states show
        // the confirm number with a matching label, while PENDING and any other status hide it.
        // The billing card icon only shows for confirmed reservations whose booking has at least
        // one room entry.
        if (reservation.getStatusString().equals("CONFIRMED")) {
            confirm_id.setText("Hotel Confirmation No. " + reservation.getConfirmNo());
            if (reservation.getBooking() != null && reservation.getBooking().getRoomInformList() != null && reservation.getBooking().getRoomInformList().size() > 0) {
                iv_view_billing_card.setVisibility(View.VISIBLE);
            }

        } else if (reservation.getStatusString().equals("PENDING")) {
            confirm_id.setVisibility(View.GONE);
        } else if (reservation.getStatusString().equals("CANCELLED")) {
            confirm_id.setText("Hotel Cancellation No. " + reservation.getConfirmNo());

        } else if (reservation.getStatusString().equals("PENDING CANCELLATION")) {
            confirm_id.setText("Hotel Pending Cancellation No. " + reservation.getConfirmNo());

        } else {
            confirm_id.setVisibility(View.GONE);
        }








        // The status text is red for every status.
        status.setTextColor(getResources().getColor(R.color.colorBrightRed));


        if (reservation.getBooking() != null) {
            // getGuest() is used without a null check, so any booking must carry a guest.
            String phone = HotelUtil.formatPhone(reservation.getBooking().getGuest().getSupportPhoneNumber());
            tvSupportPhone.setText(phone);

        }

        // The link opens TotalChargeSummaryWebview with a URL built from the reservation and its
        // booking under the "url" extra.
        check_daily_rate.setText(Util.addUnderLine("View Daily Stay Rates  >"));
        check_daily_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), TotalChargeSummaryWebview.class);
                intent.putExtra("url", TotalChangeSummaryRequest.getUrlReservation(reservation, reservation.getBooking()));
                startActivity(intent);
            }
        });

        iv_view_billing_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the reservation on as JSON under the same EXTR_Reservation key this
                // fragment reads. The transaction goes on the back stack, so Back returns to this
                // screen.
                Bundle data = new Bundle();
                data.putString("EXTR_Reservation", GsonUtil.toJson(reservation));

                Fragment reservationInformationsFragment = new ReservationInformationsFragment();
                reservationInformationsFragment.setArguments(data);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, reservationInformationsFragment)
                        .addToBackStack("ReservationDetail")
                        .commit();

            }
        });


        // With no account, or with rates disabled, each charge and saving view and its title are
        // hidden, and the warning text tells the user to ask an administrator.
        if (Globals.getAccount() != null && Globals.getAccount().isEnableShowRates()) {
            check_daily_rate.setVisibility(View.VISIBLE);
        } else {
            check_daily_rate.setVisibility(View.GONE);
            total_change_t.setVisibility(View.GONE);
            total_saving_t.setVisibility(View.GONE);
            total_charge.setVisibility(View.GONE);
            total_saving.setVisibility(View.GONE);
            waring.setText("*Contact your administrator for rates.");
        }

        // Each job code adds one label view to work_order_t and one value view to work_order, so
        // the two columns line up row by row; two codes give two titles and two values. A null
        // list hides both columns, while an empty list leaves them shown but empty.
        if (reservation.getBooking() != null && reservation.getBooking().getJobCodes() != null) {

            for (JobCode jobCode : reservation.getBooking().getJobCodes()) {

                //work order title
                TextView titles = (TextView) Util.inflate(R.layout.jobcode_title);
                titles.setText(jobCode.getLabel() + ":");
                work_order_t.addView(titles);

                //work order value
                TextView value = (TextView) Util.inflate(R.layout.jobcode_value);
                value.setText(jobCode.getContext());

                work_order.addView(value);

            }
        } else {
            work_order_t.setVisibility(View.GONE);
            work_order.setVisibility(View.GONE);
        }

        // The shown text comes from getPhone(), while the call dialog reads getPrimaryPhone(). The
        // view only reacts to taps when a primary phone exists.
        if (reservation.getHotel().getPrimaryPhone() != null) {
            tvHotelPhone.setText(reservation.getHotel().getPhone());
            tvHotelPhone.setOnClickListener(phoneCall);
        }


        cancel_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-blank cancel policy is shown with an "AGREE AND CONTINUE?" prompt;
                // otherwise a plain question is asked. Both lead to the same confirmation and
                // cancel request.
                if (reservation.getHotel().getDsCancelPolicy().trim().length() > 0) {
                    cancelAlertDialog(reservation.getHotel().getDsCancelPolicy().trim() + "\n" + "\n" + "AGREE AND CONTINUE?");
                } else {
                    cancelAlertDialog("Would you like to cancel this reservation?");
                }


            }
        });

        // The crew fax button is shown here only for hotels whose in-network value is not "NO",
        // with status CONFIRMED and at least one room entry. The argument flag checked earlier can
        // also show it.
        if (!reservation.getHotel().getInNetwork().equals("NO")) {

            if ((reservation.getStatusString().equals("CONFIRMED") && reservation.getBooking() != null && reservation.getBooking().getRoomInformList() != null && reservation.getBooking().getRoomInformList().size() > 0)) {

                btn_reser_resen_crewfax.setVisibility(View.VISIBLE);

            }

        }


        // Cancel is shown only when the reservation allows it, an account exists and that account
        // enables booking cancel. The check below can still hide it.
        if (reservation.isEnableCancelled() && Globals.getAccount() != null && Globals.getAccount().isEnableBookingCancel()) {
            cancel_reservation.setVisibility(View.VISIBLE);
        }else {
            cancel_reservation.setVisibility(View.GONE);


        }

        if (cancel_reservation.getVisibility() == View.VISIBLE) {
            // Only the exact string "false" hides the button; any other value keeps it visible.
            if (reservation.getCanCancelReservation().equals("false")) {
                cancel_reservation.setVisibility(View.GONE);
            } else {
                cancel_reservation.setVisibility(View.VISIBLE);
            }
        }

        View include = view.findViewById(R.id.include_expanded_network_instant);
        // Out-of-network hotels show the expanded-network banner and lose the daily rate link,
        // even if the account check above made the link visible.
        if(reservation.getHotel().getInNetwork().equals("NO")){
            include.setVisibility(View.VISIBLE);
            check_daily_rate.setVisibility(View.GONE);
            include.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.expanded__description_title)
                            .setMessage(R.string.expanded__description)
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // The dialog's message view can only be looked up after show(), so the text is
                    // centred after that call.
                    AlertDialog alert = builder.show();

                    TextView messageText = alert.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);
                }
            });
        }



        // Each policy or fee block stays hidden unless its hotel text is non-blank. The text must
        // be non-null, because trim() is called on it.
        if (reservation.getHotel().getDsCancelPolicy().trim().length() > 0) {
            tv_cancellation_policy.setVisibility(View.VISIBLE);
            tv_cancellation_policy.setText(Util.addUnderLine(getResources().getString(R.string.tv_cancellation_policy)));
            tv_cancellation_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.dsCancellationHBModificationPolicy(getActivity(), reservation.getHotel().getDsCancelPolicy().trim());
                }
            });
        }
        // Same rule for the modification policy, which opens through the same Util helper as the
        // cancellation policy.
        if (reservation.getHotel().getDsHBModPolicy().trim().length() > 0) {
            tv_hb_modification_policy.setVisibility(View.VISIBLE);
            tv_hb_modification_policy.setText(Util.addUnderLine(getResources().getString(R.string.tv_hb_modification_policy)));
            tv_hb_modification_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Util.dsCancellationHBModificationPolicy(getActivity(), reservation.getHotel().getDsHBModPolicy().trim());
                }
            });

        }
        // The check-in fee text is shown as plain text, with no click handler.
        if (reservation.getHotel().getDsCheckFees().trim().length() > 0) {
            tv_note_add_charges.setVisibility(View.VISIBLE);
            tv_note_add_charges.setText(reservation.getHotel().getDsCheckFees().trim());

        }

        // Counts guests from both room lists, counting a null or empty list as 0; 3 single and 2
        // double give a totalSize of 5.
        if (reservation.getBooking() != null && (reservation.getBooking().getSingleRoomEmployeelist() != null || reservation.getBooking().getDoubleRoomEmployeelist() != null)) {
            int lengthSingle = 0, lengthDouble = 0, totalSize;

            if (reservation.getBooking().getSingleRoomEmployeelist() != null && reservation.getBooking().getSingleRoomEmployeelist().size() > 0) {
                lengthSingle = reservation.getBooking().getSingleRoomEmployeelist().size();
            }

            if (reservation.getBooking().getDoubleRoomEmployeelist() != null && reservation.getBooking().getDoubleRoomEmployeelist().size() > 0) {
                lengthDouble = reservation.getBooking().getDoubleRoomEmployeelist().size();
            }

            totalSize = lengthSingle + lengthDouble;
            if (totalSize > 0) {
                tv_requestor.setText(R.string.requestor);

                recyclerview_guest_info_reser_list.setVisibility(View.VISIBLE);

                // Up to 5 guests, the list wraps its content; with 6 or more it keeps the height
                // set in the layout.
                if (totalSize <= 5) {
                    recyclerview_guest_info_reser_list.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // The adapter gets both counts and both lists, and one list may be null when its
                // count is 0.
                GuestRoomReservationsListAdapter adapter = new GuestRoomReservationsListAdapter(getContext(), R.layout.guest_information_list_item, lengthSingle, lengthDouble, reservation.getBooking().getSingleRoomEmployeelist(), reservation.getBooking().getDoubleRoomEmployeelist());
                recyclerview_guest_info_reser_list.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerview_guest_info_reser_list.setItemAnimator(new DefaultItemAnimator());
                recyclerview_guest_info_reser_list.setAdapter(adapter);
            }
        }
        // The listener is attached whether or not the button is visible.
        btn_reser_resen_crewfax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BottomNavigationActivity) getActivity()).showProgress(R.string.fetchHotelDataMsg);
                // A progress dialog stays up until one of the two callbacks dismisses it. Each
                // callback checks getActivity() first, because the request can finish after the
                // fragment has been detached.
                ResendCrewfaxSync.getInstance().fetch(reservation.getId(), new ResendCrewfaxSync.RequestListener() {
                    @Override
                    public void resendCrewfaxSuccess(ResendCrewfaxDetails resendCrewfaxDetails) {
                        if (getActivity() == null) return;
                        ((BottomNavigationActivity) getActivity()).dismiss();

                        // Only SUCCESS and FAIL are handled. A SUCCESS whose fax status is neither
                        // "DO NOT SEND" nor "SEND", or any other status, just closes the progress
                        // dialog.
                        if (resendCrewfaxDetails.getStatus().equals("SUCCESS")) {
                            if (resendCrewfaxDetails.getFaxStatus().equals("DO NOT SEND")) {
                                // The dialog is posted to the UI thread and checks getActivity()
                                // again, since the fragment may detach between posting and
                                // running.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                                .setMessage(Html.fromHtml("<b>Crew Fax " + reservation.getId() + " has been submitted to the hotel.</b><br><br>This hotel has opted to receive crew faxes exclusively through the CLC Hotels web portal.<br><br>Although this hotel will not receive a physical copy of the fax, this stay information is now available through the hotels online WebCheckINN account."))
                                                .setPositiveButton(R.string.ok, null)
                                                .create();
                                        alertDialog.show();
                                    }
                                });
                            } else if (resendCrewfaxDetails.getFaxStatus().equals("SEND")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                                .setMessage(Html.fromHtml("<b>Crew Fax " + reservation.getId() + " has been submitted to be faxed to the hotel.</b><br><br>This fax may take several minutes to arrive at the hotel, however, this stay information is now available on the CLC Hotels web portal using the hotels online WebCheckINN account."))
                                                .setPositiveButton(R.string.ok, null)
                                                .create();
                                        alertDialog.show();
                                    }
                                });
                            }

                        } else if (resendCrewfaxDetails.getStatus().equals("FAIL")) {
                            String phone;
                            // When there is no account or it has no support hotline, the fixed
                            // number below is used.
                            if (Globals.getAccount() != null && Globals.getAccount().getSupportHotline() != null) {
                                phone = Globals.getAccount().getSupportHotline();
                            } else {
                                phone = "1.800.555.0100";
                            }
                            ((BottomNavigationActivity) getActivity()).showError("There was a problem sending this crewfax. Please call our support team at " + phone);
                        }
                    }

                    @Override
                    public void resendCrewfaxFailed(String errorMessage) {
                        // The error text from the sync layer is shown exactly as it was received.
                        if (getActivity() == null) return;
                        ((BottomNavigationActivity) getActivity()).dismiss();
                        ((BottomNavigationActivity) getActivity()).showError(errorMessage);
                    }
                });
            }
        });
        return view;
    }

    /**
     * The toolbar title and back views belong to the activity, not this fragment's layout. Several
     * fields are named by what they show, not by their ids: R.id.name is the support phone,
     * hotel_detail_addr1 the hotel phone, R.id.phone the address, hotel_detail_primary_phone the
     * guest's name, and phone_t the requestor label.
     */
    void intializeViews(View view) {

        tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        hotel_detail_name = view.findViewById(R.id.hotel_detail_name);
        address = view.findViewById(R.id.phone);
        total_charge = view.findViewById(R.id.total_charge);
        total_saving = view.findViewById(R.id.total_saving);
        checkin_date = view.findViewById(R.id.checkin_date);
        checkout_date = view.findViewById(R.id.checkout_date);
        single = view.findViewById(R.id.single);
        double_value = view.findViewById(R.id.double_value);

        guest_name = view.findViewById(R.id.hotel_detail_primary_phone);
        len_of_stay = view.findViewById(R.id.len_of_stay);
        book_email = view.findViewById(R.id.book_email);
        tv_detailed_notes = view.findViewById(R.id.tv_detailed_notes);
        clc_no = view.findViewById(R.id.clc_no);
        status = view.findViewById(R.id.status);

        reservation_id = view.findViewById(R.id.reservation_id);
        confirm_id = view.findViewById(R.id.confirm_id);
        iv_view_billing_card = view.findViewById(R.id.iv_view_billing_card);

        tvSupportPhone = view.findViewById(R.id.name);
        check_daily_rate = view.findViewById(R.id.check_daily_rate);
        total_change_t = view.findViewById(R.id.total_change_t);
        total_saving_t = view.findViewById(R.id.total_saving_t);
        waring = view.findViewById(R.id.waring);
        work_order_t = view.findViewById(R.id.work_order_t);
        work_order = view.findViewById(R.id.work_order);

        tvHotelPhone = view.findViewById(R.id.hotel_detail_addr1);
        cancel_reservation = view.findViewById(R.id.cancel_reservation);
        tv_cancellation_policy = view.findViewById(R.id.tv_cancellation_policy);
        tv_hb_modification_policy = view.findViewById(R.id.tv_hb_modification_policy);
        tv_note_add_charges = view.findViewById(R.id.tv_note_add_charges);
        // Also stores this view's button in the static field, replacing any button saved by an
        // earlier instance.
        btn_reser_resen_crewfax = view.findViewById(R.id.btn_reser_resen_crewfax);
        recyclerview_guest_info_reser_list = view.findViewById(R.id.recyclerview_guest_info_reser_list);
        tv_requestor = view.findViewById(R.id.phone_t);
    }


    /**
     * The list and booking callbacks do nothing here; the outcome of a cancel arrives through the
     * result-string callback or the failure callback.
     */
    ReservationSync.RequestListener cancelListener = new ReservationSync.RequestListener() {
        @Override
        public void onReservationFetchSuccess(ArrayList<Reservation> reservations) {

        }

        @Override
        public void onReservationFetchSuccess(int idx, Booking booking) {

        }

        @Override
        public void onReservationFetchSuccess(String result, String errMsg, String errorcode) {
            // Returns early when detached, so in that case no sound plays, nothing is dismissed
            // and no dialog appears.
            if (getActivity() == null) return;
            Util.playSoundForAPI(getContext(),true);
            dismiss();
            // Only the exact string "Success" counts as success. Any other result shows errMsg, or
            // a fixed message when errMsg is blank.
            if (result.equals("Success")) {
                // Finds the reservation by case-insensitive id in the list held by the hotel
                // service, so other readers of that list see the new status. Only the first match
                // is changed.
                Iterator<Reservation> it = ServiceFactory.getHotelSvcSharedInstance().getReservationList().iterator();
                while (it.hasNext()) {
                    Reservation r = it.next();
                    if (r.getId().equalsIgnoreCase(reservation.getId())) {

                        // In-network hotels go to pending cancellation, others are cancelled directly
                        if (!reservation.getHotel().getInNetwork().equals("NO")) {
                            // Both the list entry and this fragment's reservation get the same
                            // code, so the shared list and this screen agree.
                            r.setStatus("PC");
                            reservation.setStatus("PC");

                        }else {
                            r.setStatus("C");
                            reservation.setStatus("C");

                        }
                        break;
                    }
                }

                // The views are changed inside runOnUiThread, so this works whichever thread
                // delivers the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        cancel_reservation.setVisibility(View.GONE);
                        status.setText(reservation.getStatusString());

                        // confirm_id may have been hidden in onCreateView for a pending status, so
                        // it is shown again. If the new status string is neither cancel form, it
                        // keeps its earlier text.
                        confirm_id.setVisibility(View.VISIBLE);

                        if (reservation.getStatusString().equals("CANCELLED")) {
                            confirm_id.setText("Hotel Cancellation No. " + reservation.getConfirmNo());
                            }else if(reservation.getStatusString().equals("PENDING CANCELLATION")){
                            confirm_id.setText("Hotel Pending Cancellation No. " + reservation.getConfirmNo());
                        }
                    }
                });
            } else {
                // errMsg must be non-null here, because trim() is called on it.
                if (errMsg.trim().length() > 0) {
                    showInfo(errMsg);
                } else {
                    showInfo("Your reservation cannot be cancelled at this time. Please try again later.");
                }
            }
        }

        @Override
        public void onReservationFetchFailed(String errorMsg) {
            if (getActivity() == null) return;
            Util.playSoundForAPI(getContext(),false);
            dismiss();
            // A failed request always shows the same fixed message; errorMsg itself is not shown.
            showInfo("Your reservation cannot be cancelled at this time. Please try again later.");
        }
    };


    /**
     * The cancel request is sent only after the user confirms. The progress dialog opened first is
     * dismissed by cancelListener when the answer arrives.
     */
    void cancelAlertDialog(String alertmsg) {
        showConfirmation(alertmsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress("Please wait...", false);
                ReservationSync.getInstance().cancel(reservation.getId(), cancelListener);
            }
        });
    }
    /**
     * Checks the permission at index 1 of Constants.PERMISSIONS with request code 103. If it is
     * already granted, the call dialog opens at once; otherwise the system prompt appears and
     * onRequestPermissionsResult takes over.
     */
    View.OnClickListener phoneCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkAndRequestPermission(Constants.PERMISSIONS[1], 103)) {
                        actionHotelCall();
                    }
                } else actionHotelCall();
            }
        }
    };
    /**
     * Returns true only when the permission is already granted. Otherwise it asks the system and
     * returns false, and the answer comes back through onRequestPermissionsResult with the given
     * code.
     */
    boolean checkAndRequestPermission(String permissionName, int permissionRequestCode){
        if(getActivity().checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{permissionName},permissionRequestCode);

            return false;
        }
        else
        return true;
    }

    /**
     * OK asks again for the same permission with the same code; Don't Allow just closes the
     * dialog.
     */
    void showPermissionAlertDialog(String permission, String displayPermissionName, int reqCode){
        new AlertDialog.Builder(getContext())
                .setTitle("Allow Permission")
                .setMessage(displayPermissionName)
                .setPositiveButton("OK",(dialog, which) -> {
                    checkAndRequestPermission(permission, reqCode);
                })
                .setNegativeButton("Don't Allow",(dialog, which) ->{
                    dialog.dismiss();
                }).create().show();
    }
    /**
     * The dialog's positive button has the cancel label and its negative button the yes label, so
     * the call runs from the negative button. The number must be at least 10 characters long,
     * counted before trimming, so a 9-character string does nothing. ACTION_CALL needs CALL_PHONE,
     * so the tap returns quietly without it, and the event is logged only after the call activity
     * starts.
     */
    void actionHotelCall(){

        AlertDialog.Builder phoneBookCall = new AlertDialog.Builder(getActivity());
        String clcPhone = reservation.getHotel().getPrimaryPhone();
        phoneBookCall.setMessage("Would you like to place a call to " + clcPhone + " ?")
                .setTitle(R.string.getHotelDirectionsTitle)
                .setCancelable(true)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (10 <= clcPhone.length()) {
                            String uri = "tel:" + clcPhone.trim();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(uri));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                            }
                            startActivity(intent);

                            FlurryLog.addLog("ACTION_HOTEL_CALL");
                        }
                    }
                }).create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only on the first denied permission. It shows a rationale dialog when the system
        // still allows asking, or else the denied-permission alert, and then returns. Each granted
        // entry for code 103 opens the call dialog, and other codes do nothing.
        for(int i = 0 ; i < grantResults.length; i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {


                if (shouldShowRequestPermissionRationale(permissions[i])){
                    showPermissionAlertDialog(permissions[i],"\"CLC Lodging\" Would like to make call from app", requestCode);
                }
                else{
                    Util.showPermissionDeniedAlertDialog(getActivity(),"\"CLC Lodging\" Would like to make call from app");
                }
                return;
            }
            else{
                switch (requestCode){
                    case 103:
                        actionHotelCall();
                        break;
                }
            }
        }
    }


}
