/*
 * Shows the confirmation screen for a hotel booking request. onCreateView fills in hotel, stay,
 * guest, job-code and charge details from the host activity's intent extras and the shared Globals
 * booking and account. It then sets what is visible based on account flags and the hotel's network
 * value, and calls reservationSucess last. reservationSucess uses the EXTRA_STATUS extra to choose
 * a path: a failed status marks matching search results unavailable and shows an alert. Any other
 * status shows the policy links and calls airCarCheck, whose buttons lead to flightOrCarSelected
 * and hide this fragment. intializeViews must run before any other step, because every view field
 * is null until it does.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.activity.TotalChargeSummaryWebview;
import com.zenrevex.hotellocator.android.adapter.GuestRoomListAdapter;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.TotalChangeSummaryRequest;
import com.common.util.GsonUtil;
import com.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every view field below stays null until intializeViews binds it inside onCreateView, so no
 * method may touch them before that point.
 */
public class ConfirmBookWithCLCFragment extends BaseFragment {
    TextView clc_no, support_phone, user_name, hotel_detail_name, hotel_detail_addr1, hotel_detail_distance, checkin_date, checkout_date, len_of_stay, single, double_value, status_title, status_message;
    TextView book_email, clc_phone;
    TextView check_daily_rate;
    RelativeLayout rl_guest_room_infor;
    LinearLayout work_order, work_order_t, success_confirm_text;
    TextView staydetails,tv_note_add_charges;
    TextView total_change_t, total_charge, total_saving, total_saving_t, waring, tv_toolbar_back, tv_toolbar_filter;
    TextView tv_crewfax_options_caps, tv_crewfax_options_value, tv_requestor;
    TextView tv_cancellation_policy,tv_hb_modification_policy;
    Button btn_add_car,btn_add_flight;
    LinearLayout ll_air_car_review;
    ImageView checkinn;
    ImageView hotel_detail_image;
    View include_expanded_network;
    /**
     * Set only by reservationSucess. The policy click listeners read it when tapped. onCreateView
     * uses its own local of the same name, not this field.
     */
    HotelItem hotelItem;
    /**
     * Set in onCreateView and then read by reservationSucess to compare hotel identities, so it
     * must be assigned before reservationSucess runs.
     */
    Hotel hotel;
    ArrayList<JobCode> jobCodes;
    /**
     * Read from the EXTR_ISFAV_RESULT intent extra and defaults to false. It only affects whether
     * the rates warning is hidden.
     */
    boolean isFavRest;
    RecyclerView recyclerview_guest_information_list;
    String strNotes = "";


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Removes the fragments tagged HotelList and HotelMap from the activity's manager, each in
        // its own commit. The null check is needed because remove must be given an existing
        // fragment.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("HotelList") != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag("HotelList")).commit();
        }

        if (getActivity().getSupportFragmentManager().findFragmentByTag("HotelMap") != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag("HotelMap")).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirm_book_detail, container, false);
        // Must come first: every field used below is only bound by this call.
        intializeViews(rootView);
        // Shown up front. reservationSucess may replace the status message but never hides this
        // block.
        success_confirm_text.setVisibility(View.VISIBLE);

        // A final local so the daily-rate click listener can capture it. The hotelItem field is
        // set later, in reservationSucess.
        final HotelItem hotelItem = fromIntent(HotelItem.class, "EXTR_HOTEL");
        // The null check covers only this statement. Later reads of getIntent() in this method are
        // not guarded.
        if(getActivity().getIntent() != null)
        isFavRest = getActivity().getIntent().getBooleanExtra("EXTR_ISFAV_RESULT",false);
        User user = fromIntent(User.class, "EXTR_USER");

        // Stored in the field because reservationSucess needs this hotel's identity for the
        // failure path.
        hotel = hotelItem.getHotel();

        String imageURL = hotel.getImageURL();
        DrawableManager.getInstance().fetchDrawableOnThread(imageURL, hotel_detail_image);
        hotel_detail_name.setText(hotel.getName());
        Booking booking = Globals.getBooking();
        // Each date shows the booking's date string, a space, then the day name TimeUtil derives
        // from that same string.
        checkin_date.setText(booking.getCheckInDate() + " " + TimeUtil.getDayNameFromDate(booking.getCheckInDate()));
        checkout_date.setText(booking.getCheckOutDate() + " " + TimeUtil.getDayNameFromDate(booking.getCheckOutDate()));
        single.setText(booking.getSingleRooms());
        double_value.setText(booking.getDoubleRooms());
        len_of_stay.setText(booking.getLengthStay());

        clc_no.setText(hotelItem.getHotel().getCLCHotelNo());

        // A best-price total that is non-empty after trimming wins. The charge and saving then
        // both come from the best-price fields. If that total is blank, for example "  ", both
        // values fall back to the regular total charges and savings.
        if (hotelItem.getBook().getBestPriceTotalCost().trim().length() > 0) {
            total_charge.setText(hotelItem.getBook().getBestPriceTotalCost().trim());
            total_saving.setText(hotelItem.getBook().getBestPriceSaving().trim());
        } else {
            total_charge.setText(hotelItem.getBook().getTotalCharges().trim());
            total_saving.setText(hotelItem.getBook().getTotalSavings().trim());
        }

        // Job codes arrive as a JSON string extra. When the parse gives null, the work-order
        // section gets no rows.
        jobCodes = GsonUtil.getList(JobCode.class, getActivity().getIntent().getStringExtra("EXTR_WORK_ORDER"));

        if (jobCodes != null) {

            // Each job code adds one bold "label:" row to work_order_t and one value row to
            // work_order. The two columns line up because rows are added in matching order.
            for (JobCode jobCode : jobCodes) {
                TextView tv_title = (TextView) Util.inflate(R.layout.jobcode_title);
                tv_title.setTypeface(Typeface.DEFAULT_BOLD);
                tv_title.setText(jobCode.getLabel() + ":");
                work_order_t.addView(tv_title);

                TextView tv_value_label = (TextView) Util.inflate(R.layout.jobcode_value);
                tv_value_label.setText(jobCode.getContext());
                work_order.addView(tv_value_label);
            }
        }

        String street = hotel.getAddress().getStreet();
        String city = hotel.getAddress().getCity();
        String state = hotel.getAddress().getStateProvince();
        String zip = hotel.getAddress().getPostalCode();
        // Two-line address in the form "<street>\n<city>, <state> <zip>". The distance below is
        // the item's value followed by " MI".
        hotel_detail_addr1.setText(street + "\n" + city + ", " + state + " " + zip);
        hotel_detail_distance.setText(hotelItem.getDistanceFromOrigin() + " MI");
        clc_phone.setText(hotel.getPhone());
        user_name.setText(user.getName());
        // API 21 and later use the formatNumber overload that takes a country code, here "US".
        // Older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            support_phone.setText(PhoneNumberUtils.formatNumber(user.getSupportPhoneNumber(), "US"));
        } else {
            support_phone.setText(PhoneNumberUtils.formatNumber(user.getSupportPhoneNumber()));
        }
        book_email.setText(user.getEmail());
        // Stores the user as the guest on the shared Globals booking, so later readers of that
        // booking see this guest.
        booking.setGuest(user);


        check_daily_rate.setText(Util.addUnderLine("View Daily Stay Rates  >"));
        // The URL is built at tap time from the captured hotel item and whatever Globals booking
        // exists then.
        check_daily_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), TotalChargeSummaryWebview.class);
                intent.putExtra("url", TotalChangeSummaryRequest.getUrl(hotelItem,Globals.getBooking()));
                startActivity(intent);
            }
        });

        // Without an account, or when showing rates is disabled, both total labels and values are
        // hidden and the warning text is set instead.
        if (Globals.getAccount() != null && Globals.getAccount().isEnableShowRates()) {
            check_daily_rate.setVisibility(View.VISIBLE);
        } else {
            check_daily_rate.setVisibility(View.GONE);
            total_change_t.setVisibility(View.GONE);
            total_saving_t.setVisibility(View.GONE);
            total_charge.setVisibility(View.GONE);
            total_saving.setVisibility(View.GONE);
            waring.setText("*Contact your administrator for rates.");
            //If best price exsist and daily avg rate not exsist then not show warning message
            if (!isFavRest && hotelItem.getBook().getBestPriceNighltyAvgRate().trim().length() > 0 && (hotelItem.getDailyAvgRate().trim().equals("N/A") || hotelItem.getDailyAvgRate().trim().length() == 0)) {
                waring.setVisibility(View.GONE);
            }
            // Also hides the warning when the daily average is a real value (non-blank and not
            // "N/A") and the hotel's network is "OUT".
            if (hotelItem.getDailyAvgRate().trim().length() > 0 && !hotelItem.getDailyAvgRate().trim().equals("N/A") && hotelItem.getHotel().getNetwork().equals("OUT")) {
                waring.setVisibility(View.GONE);
            }
        }

        // "IN" hides the expanded-network badge and shows the certification image only when the
        // account allows it and the image id is not -1. "OUT" shows the badge and hides the image.
        // Any other value leaves both as the layout set them.
        if (hotel.getNetwork().equals("IN")) {
            include_expanded_network.setVisibility(View.GONE);
            if (Globals.getAccount() != null && Globals.getAccount().isShowCertified()) {
                if (hotel.getCertCheckINNImage() != -1) {
                    checkinn.setVisibility(View.VISIBLE);
                    checkinn.setImageResource(hotel.getCertCheckINNImage());
                } else{
                    checkinn.setVisibility(View.GONE);
                }
            } else {
                checkinn.setVisibility(View.GONE);
            }
        } else if (hotel.getNetwork().equals("OUT")) {
            include_expanded_network.setVisibility(View.VISIBLE);
            checkinn.setVisibility(View.GONE);
            include_expanded_network.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.expanded__description_title).setMessage(R.string.expanded__description).setCancelable(true).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.show();
                    // The message view is looked up after show(), because the dialog's content
                    // views exist only once it is shown. Its text is then centred.
                    TextView alertTextView = alert.findViewById(android.R.id.message);
                    alertTextView.setGravity(Gravity.CENTER);
                }
            });
        }
        check_daily_rate.setVisibility(View.GONE);

        if (getActivity().getIntent() != null) {
            // The crew-fax caption and value appear only when the EXTR_CF extra exists. Its text
            // is shown as is.
            if (getActivity().getIntent().getStringExtra("EXTR_CF") != null) {
                tv_crewfax_options_caps.setVisibility(View.VISIBLE);
                tv_crewfax_options_value.setVisibility(View.VISIBLE);
                tv_crewfax_options_value.setText(getActivity().getIntent().getStringExtra("EXTR_CF"));
            }
        }
        // The guest-room list is built only when the EXTR_ADD_EMP flag is true. Otherwise the
        // RecyclerView keeps its layout visibility.
        if(getActivity().getIntent().getBooleanExtra("EXTR_ADD_EMP", false)){
            //Creating New guest and room assignment
            tv_requestor.setText(R.string.requestor);
            recyclerview_guest_information_list.setVisibility(View.VISIBLE);
            // Total rooms is the sum of the booking's single and double counts, parsed with
            // Integer.valueOf, which throws NumberFormatException on non-numeric text. For
            // example, 2 single plus 3 double gives 5, so the list wraps its content. With 6 or
            // more, the layout's own height stays.
            int totalGuest = Integer.valueOf(Globals.getBooking().getSingleRooms()) + Integer.valueOf(Globals.getBooking().getDoubleRooms());
            if(totalGuest <= 5){
                recyclerview_guest_information_list.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Two Integer-to-String maps are read as serializable extras with an unchecked cast.
            // They are passed to the adapter together with the single and double room counts.
            HashMap<Integer, String> roomEmployeeData = (HashMap<Integer, String>) getActivity().getIntent().getSerializableExtra("EXTR_ADD_EMP_INF");
            HashMap<Integer, String> roomEmployeeDRGuest2Data = (HashMap<Integer, String>) getActivity().getIntent().getSerializableExtra("EXTR_ADD_EMP_DR_G2_INF");


            GuestRoomListAdapter adapter = new GuestRoomListAdapter(getContext(), R.layout.guest_information_list_item,Integer.valueOf(Globals.getBooking().getSingleRooms()),Integer.valueOf(Globals.getBooking().getDoubleRooms()),roomEmployeeData,roomEmployeeDRGuest2Data);
            recyclerview_guest_information_list.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerview_guest_information_list.setItemAnimator(new DefaultItemAnimator());
            recyclerview_guest_information_list.setAdapter(adapter);
        }
        // Runs last because it relies on the hotel field and the views bound above.
        reservationSucess();
        return rootView;
    }

    /**
     * Binds every field from the inflated layout. The two toolbar views come from the activity,
     * not the fragment, so this works only while the fragment is attached.
     */
    void intializeViews(View rootView) {
        tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        tv_toolbar_filter = getActivity().findViewById(R.id.tv_toolbar_filter);
        rl_guest_room_infor=rootView.findViewById(R.id.rl_guest_room_infor);
        work_order_t = rootView.findViewById(R.id.work_order_t);
        work_order = rootView.findViewById(R.id.work_order);
        success_confirm_text = rootView.findViewById(R.id.success_confirm_text);

        staydetails = rootView.findViewById(R.id.staydetails);
        hotel_detail_distance = rootView.findViewById(R.id.hotel_detail_distance);
        clc_phone = rootView.findViewById(R.id.clc_phone);
        hotel_detail_name = rootView.findViewById(R.id.hotel_detail_name);
        clc_no = rootView.findViewById(R.id.clc_no);
        hotel_detail_addr1 = rootView.findViewById(R.id.hotel_detail_addr1);

        // The status title and message use the generic ids textView1 and textView2 from the
        // layout.
        status_title = rootView.findViewById(R.id.textView1);
        status_message = rootView.findViewById(R.id.textView2);
        tv_cancellation_policy = rootView.findViewById(R.id.tv_cancellation_policy);
		tv_hb_modification_policy = rootView.findViewById(R.id.tv_hb_modification_policy);
        tv_note_add_charges = rootView.findViewById(R.id.tv_note_add_charges);


        user_name = rootView.findViewById(R.id.phone);
        support_phone = rootView.findViewById(R.id.name);
        book_email = rootView.findViewById(R.id.book_email);

        checkin_date = rootView.findViewById(R.id.checkin_date);
        checkout_date = rootView.findViewById(R.id.checkout_date);
        len_of_stay = rootView.findViewById(R.id.len_of_stay);
        single = rootView.findViewById(R.id.single);
        double_value = rootView.findViewById(R.id.double_value);

        total_change_t = rootView.findViewById(R.id.total_change_t);
        total_charge = rootView.findViewById(R.id.total_charge);
        total_saving_t = rootView.findViewById(R.id.total_saving_t);
        total_saving = rootView.findViewById(R.id.total_saving);

        waring = rootView.findViewById(R.id.waring);
        check_daily_rate = rootView.findViewById(R.id.check_daily_rate);

        checkinn = rootView.findViewById(R.id.checkinn);
        hotel_detail_image = rootView.findViewById(R.id.hotel_detail_image);
        include_expanded_network = rootView.findViewById(R.id.include_expanded_network_instant);

        tv_crewfax_options_caps = rootView.findViewById(R.id.tv_crewfax_options_caps);
        tv_crewfax_options_value = rootView.findViewById(R.id.tv_crewfax_options_value);
        recyclerview_guest_information_list = rootView.findViewById(R.id.recyclerview_guest_information_list);

        ll_air_car_review = rootView.findViewById(R.id.ll_air_car_review);
        btn_add_flight = rootView.findViewById(R.id.btn_add_flight);
        btn_add_car = rootView.findViewById(R.id.btn_add_car);
        tv_requestor = rootView.findViewById(R.id.phone_t);


    }

    void reservationSucess() {
        // Clears the selection look on the bottom navigation through BottomNavigationActivity's
        // static navigation field, which must already be set.
        BottomNavigationActivity.navigation.setItemIconTintList(ContextCompat.getColorStateList(this.getContext(), R.color.colorMenuNoSelection));
        BottomNavigationActivity.navigation.setItemTextColor(ContextCompat.getColorStateList(this.getContext(), R.color.colorMenuNoSelection));
        // Both extras must be present: status.contains and msg.length below dereference them
        // without null checks.
        String msg = getActivity().getIntent().getStringExtra("EXTRA_MSG");
        String status = getActivity().getIntent().getStringExtra("EXTRA_STATUS");
        rl_guest_room_infor.setBackgroundColor(ContextCompat.getColor(getContext(),android.R.color.transparent));

        staydetails.setText("REQUEST RECEIVED");

        // Copies the hotel item into the field so the policy click listeners can read it when
        // tapped.
        hotelItem = fromIntent(HotelItem.class, "EXTR_HOTEL");
        System.out.println("user confirm " + hotelItem.getConceirgeType());

        System.out.println("++++++++Status" + status);


        // Any status containing the substring "FAIL" takes the failure path. Every other status
        // counts as success.
        if (status.contains("FAIL")) {
            status_title.setText("Attention!");
            // Walks the shared search results from the hotel service singleton. Each result that
            // has auto bookings and the same hotel identity as this one gets its first auto
            // booking's availability status set to "N". Any screen reading that shared list sees
            // the change.
            for (int i = 0; i < ServiceFactory.getHotelSvcSharedInstance().getSearchResults().size(); i++) {
                if (ServiceFactory.getHotelSvcSharedInstance().getSearchResults().get(i).getListOfAutoBookings().size() > 0) {
                    if (ServiceFactory.getHotelSvcSharedInstance().getSearchResults().get(i).getHotel().getIdentity() == hotel.getIdentity()) {
                        ServiceFactory.getHotelSvcSharedInstance().getSearchResults().get(i).getListOfAutoBookings().get(0).setAvailabilityStatus("N");
                    }
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Attention!")
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            // The dialog is created and shown before getButton is called, because the positive
            // button only exists once the dialog is showing. The OK handler is empty, so tapping
            // it just dismisses the dialog.
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);

            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setBackgroundColor(Color.YELLOW);

        }else {

            // Only the first auto booking is consulted. Each policy link and the fee note appears
            // only when its text is non-empty after trimming.
            if ((hotelItem.getListOfAutoBookings().size() > 0)) {
                if (hotelItem.getListOfAutoBookings().get(0).getDsCancelPolicy().trim().length() > 0) {
                    tv_cancellation_policy.setVisibility(View.VISIBLE);
                    tv_cancellation_policy.setText(Util.addUnderLine(getResources().getString(R.string.tv_cancellation_policy)));
                    tv_cancellation_policy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the policy text from the hotelItem field at tap time and
                            // passes it to the shared Util policy display.
                            Util.dsCancellationHBModificationPolicy(getActivity(), hotelItem.getListOfAutoBookings().get(0).getDsCancelPolicy().trim());

                        }
                    });

                }
                if (hotelItem.getListOfAutoBookings().get(0).getHbModificationPolicy().trim().length() > 0) {
                    tv_hb_modification_policy.setVisibility(View.VISIBLE);
                    tv_hb_modification_policy.setText(Util.addUnderLine(getResources().getString(R.string.tv_hb_modification_policy)));
                    tv_hb_modification_policy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.dsCancellationHBModificationPolicy(getActivity(), hotelItem.getListOfAutoBookings().get(0).getHbModificationPolicy().trim());

                        }
                    });


                }
                // The check-in fee text is shown as the additional-charges note, trimmed.
                if (hotelItem.getListOfAutoBookings().get(0).getHbCheckInFee().trim().length() > 0) {
                    tv_note_add_charges.setVisibility(View.VISIBLE);
                    tv_note_add_charges.setText(hotelItem.getListOfAutoBookings().get(0).getHbCheckInFee().trim());
                }

            }

            // Flight and car options are offered only on the success path.
            airCarCheck();
        }
        // A non-empty message replaces the status message. An empty message leaves the success text
        // visible, as it was already set in onCreateView.
        if (msg.length() > 0) {
            status_message.setText(msg);
        }else {
            success_confirm_text.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Overrides the base fragment's version. A blank value or "NONE" leaves the air/car panel
     * hidden. "FLIGHTS" hides the car button and gives the flight button weight 2. "CARS" does the
     * opposite. Any other non-blank value shows both buttons at their layout weights.
     */
    @Override
    void airCarCheck() {

        if (Globals.getAccount().getAirCarToEnable().trim().length() > 0 && !Globals.getAccount().getAirCarToEnable().equals("NONE")) {
            ll_air_car_review.setVisibility(View.VISIBLE);
            if (Globals.getAccount().getAirCarToEnable().equals("FLIGHTS")) {
                btn_add_car.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParamsFlight = (LinearLayout.LayoutParams) btn_add_flight.getLayoutParams();
                layoutParamsFlight.weight = 2;
            } else if (Globals.getAccount().getAirCarToEnable().equals("CARS")) {
                btn_add_flight.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParamsCar = (LinearLayout.LayoutParams) btn_add_car.getLayoutParams();
                layoutParamsCar.weight = 2;
            }
            // The reservation id is read once here and captured by both listeners, so each tap
            // sends the same id.
            String reservationID = getActivity().getIntent().getStringExtra("EXTRA_RESID");
            btn_add_flight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    flightOrCarSelected(true, reservationID);
                }
            });
            btn_add_car.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    flightOrCarSelected(false, reservationID);
                }
            });
        }
    }

    /**
     * Switches the activity toolbar to a back button and a search title, hands off to
     * flightSelected or carSelected with true and the reservation id, then hides this fragment.
     */
    void flightOrCarSelected(boolean isSearchByFlight, String reservationID) {
        TextView titleText = getActivity().findViewById(R.id.tv_title_toolbar);


        TextView textViewToolbarBack = getActivity().findViewById(R.id.tv_toolbar_back);
        textViewToolbarBack.setVisibility(View.VISIBLE);
        textViewToolbarBack.setText(R.string.tv_toolbar_back);
        textViewToolbarBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);

        if (isSearchByFlight) {
            titleText.setText("Flights Search");
            flightSelected(true, reservationID);

        } else {
            titleText.setText("Cars Search");
            carSelected(true, reservationID);

        }


        // Looks this fragment up by the tag "ConfirmBookWithCLC", so it must have been added under
        // that exact tag for the hide to find it.
        getActivity().getSupportFragmentManager().beginTransaction().hide(getActivity().getSupportFragmentManager().findFragmentByTag("ConfirmBookWithCLC")).commit();


    }
}
