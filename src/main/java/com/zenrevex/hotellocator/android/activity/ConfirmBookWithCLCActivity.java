/*
 * Shows a final confirmation of a hotel booking put together on earlier screens and sends it as a
 * reservation. onCreate reads the hotel, user, notes, work-order codes, crew-fax choice and, in
 * added-employee mode, per-room guest maps from the launching Intent, takes dates and room counts
 * from the shared Globals booking, and fills the views. Pressing book_next runs createReservation,
 * which builds the guest query string and passes everything to ReservationSync with
 * requestListener. The status-carrying success callback leads to callBookingSuccess, which
 * forwards the result to BottomNavigationActivity and finishes this screen and the earlier screens
 * of the flow.
 */
package com.zenrevex.hotellocator.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.adapter.GuestRoomListAdapter;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.TotalChangeSummaryRequest;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.util.GsonUtil;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfirmBookWithCLCActivity extends BaseActivity {

	RelativeLayout rl_guest_room_infor,rl_notes;

	/**
	 * Stays empty unless the launching Intent carries non-empty notes; createReservation sends it
	 * as is, so an empty value goes out as empty notes.
	 */
	String strNotes = "";
	/**
	 * Set only when the EXTR_CF extra exists, holding "Y" or another code; otherwise the empty
	 * string is what createReservation sends.
	 */
	String crewFaxOption = "";
	HashMap<Integer, String> roomEmployeeData; // <Room index, Emp name + [Emp ID] >
	HashMap<Integer, String> roomEmployeeEmpID; // <Room index, Emp ID >

	HashMap<Integer, String> roomEmployeeDRGuest2Data; // <Room index, Emp name + [Emp ID] >
	HashMap<Integer, String> roomEmployeeDRGuest2EmpID; // <Room index, Emp ID >

	/**
	 * Maps a room index, starting at 1, to whether that room's guest is temporary;
	 * createReservation sends a guest name only for temporary guests.
	 */
	HashMap<Integer, Boolean> isTempEmployee;
	HashMap<Integer, Boolean> isTempEmployeeDRGuest2;

	RecyclerView recyclerview_guest_information_list;

	Menu mOptionsMenu;
	ArrayList<JobCode> jobCodes;

	User user;
	Hotel hotel;
	HotelItem hotelItem;
	TextView tv_crewfax_options_caps;
	TextView tv_crewfax_options_value;   //Show Yes or No
	boolean isFavRest;

	/**
	 * Dials only through actionHotelCall; on M and later it first asks for the permission with
	 * request code 103, the same code onRequestPermissionsResult checks before it opens the
	 * dialog.
	 */
	View.OnClickListener phoneCall = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Util.checkAndRequestPermission(ConfirmBookWithCLCActivity.this, Constants.PERMISSIONS[1], 103)) {
					actionHotelCall();
				}
			} else {
				actionHotelCall();
			}
		}
	};

	/**
	 * Asks for confirmation before calling the hotel's primary phone, which can differ from the
	 * getPhone value shown on clc_phone; the Yes label is on the negative button, so the call
	 * logic sits in the negative listener.
	 */
	void actionHotelCall() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String clcPhone = hotel.getPrimaryPhone();
		builder.setMessage("Would you like to place a call to " + clcPhone + " ?").setTitle(R.string.getHotelDirectionsTitle).setCancelable(true).setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// A number shorter than 10 characters closes the dialog without dialing.
				if (10 <= clcPhone.length()) {
					String phoneUri = "tel:" + clcPhone.trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(phoneUri));
					// Without CALL_PHONE at this point the method returns quietly, so no call is
					// made and nothing is logged.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}

					startActivity(intent);

					FlurryLog.addLog("ACTION_HOTEL_CALL");
				}
			}
		}).create().show();
	}

	/**
	 * Runs on the UI thread from requestListener once the reservation request reports a status; it
	 * reopens the bottom-navigation screen with the result and the same inputs this screen
	 * received, then closes the booking flow.
	 */
	void callBookingSuccess(String status, String strDSresult, String strDSErrorResult) {

		Util.playSoundForAPI(getBaseContext(),true);

		dismiss();

		// Resets this static field on BottomNavigationActivity before that screen is brought to
		// the front.
		BottomNavigationActivity.iReservationConfirmed = 0;

		Intent intent = new Intent(this, BottomNavigationActivity.class);

		intent.putExtra("ACTIVITYFROMBOOKCLC", true);
		intent.putExtra("EXTRA_MSG", strDSresult);
		intent.putExtra("EXTRA_RESID", strDSErrorResult);
		intent.putExtra("EXTRA_STATUS", status);
		intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
		intent.putExtra("EXTR_ISFAV_RESULT", isFavRest);
		// Passes the original index, notes, user and work-order codes through unchanged,
		// serializing the objects to JSON the same way they arrived.
		intent.putExtra("index", getIntent().getIntExtra("index", -1));
		intent.putExtra("EXTR_NOTES", getIntent().getStringExtra("EXTR_NOTES"));
		intent.putExtra("EXTR_USER", GsonUtil.toJson(user));
		intent.putExtra("EXTR_WORK_ORDER", GsonUtil.toJson(jobCodes));
		// The crew-fax value goes along only when onCreate made its label visible, which happens
		// only when EXTR_CF was supplied.
		if(tv_crewfax_options_caps.getVisibility() == View.VISIBLE){
			intent.putExtra("EXTR_CF",tv_crewfax_options_value.getText().toString());
		}

		// In added-employee mode the guest name maps are forwarded too, but the ID and temp-status
		// maps are not.
		if(getIntent().getBooleanExtra("EXTR_ADD_EMP", false)){
			intent.putExtra("EXTR_ADD_EMP", true);
			intent.putExtra("EXTR_ADD_EMP_INF", getIntent().getSerializableExtra("EXTR_ADD_EMP_INF"));
			intent.putExtra("EXTR_ADD_EMP_DR_G2_INF", getIntent().getSerializableExtra("EXTR_ADD_EMP_DR_G2_INF"));
		}

		// Reuses an existing BottomNavigationActivity instance instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

		// Each earlier screen is reached through its static getInstance and finished, so the back
		// stack no longer holds the booking flow; the guest list screen exists only in
		// added-employee mode.
		if(getIntent().getBooleanExtra("EXTR_ADD_EMP", false))
			GuestListRoomInformationActivity.getInstance().finish();

		//Finish all activities.
		BookWithCLCActivity.getInstance().finish();
		HotelDetail.getInstance().finish();

		finish();
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every lifecycle method in this class calls the matching Callback hook before the
		// superclass, keeping instrumentation ahead of framework work.
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);

		setTitle("Book with CLC");

		setBackFeature(this);

		setContentView(R.layout.confirm_book_detail);

		rl_guest_room_infor = findViewById(R.id.rl_guest_room_infor);
		rl_notes= findViewById(R.id.rl_notes);

		recyclerview_guest_information_list = findViewById(R.id.recyclerview_guest_information_list);
		//Crew Fax Option
		tv_crewfax_options_caps = findViewById(R.id.tv_crewfax_options_caps);
		tv_crewfax_options_value = findViewById(R.id.tv_crewfax_options_value);

		// hotelItem and the hotel taken from it are used without null checks through the rest of
		// onCreate, so the EXTR_HOTEL extra must be present.
		hotelItem = fromIntent(HotelItem.class, "EXTR_HOTEL");

		if (getIntent() != null) {
			isFavRest = getIntent().getBooleanExtra("EXTR_ISFAV_RESULT", false);
		}
		// Notes are shown only when the extra is non-empty; strNotes otherwise keeps its empty
		// default.
		if (getIntent() != null && getIntent().getStringExtra("EXTR_NOTES").length() > 0) {

			strNotes = getIntent().getStringExtra("EXTR_NOTES");
			setText(R.id.tv_showing_notes, strNotes);
		}

		user = fromIntent(User.class, "EXTR_USER");
		hotel = hotelItem.getHotel();
		String url = hotel.getImageURL();
		ImageView image = findViewById(R.id.hotel_detail_image);
		DrawableManager.getInstance().fetchDrawableOnThread(url, image);
		((TextView) findViewById(R.id.hotel_detail_name)).setText(hotel.getName());
		// Dates and room counts come from the shared Globals booking, not from this Intent.
		Booking booking = Globals.getBooking();
		setText(R.id.checkin_date, booking.getCheckInDate() + " " + TimeUtil.getDayNameFromDate(booking.getCheckInDate()));
		setText(R.id.checkout_date, booking.getCheckOutDate() + " " + TimeUtil.getDayNameFromDate(booking.getCheckOutDate()));
		setText(R.id.single, booking.getSingleRooms());
		setText(R.id.double_value, booking.getDoubleRooms());
		setText(R.id.len_of_stay, booking.getLengthStay());
		setText(R.id.clc_no, hotelItem.getHotel().getCLCHotelNo());
		// A non-blank best-price total wins over the regular charges, the same rule
		// createReservation uses for the value it sends.
		if (hotelItem.getBook().getBestPriceTotalCost().trim().length() > 0) {
			setText(R.id.total_charge, hotelItem.getBook().getBestPriceTotalCost().trim());
			setText(R.id.total_saving, hotelItem.getBook().getBestPriceSaving().trim());
		} else {
			setText(R.id.total_charge, hotelItem.getBook().getTotalCharges().trim());
			setText(R.id.total_saving, hotelItem.getBook().getTotalSavings().trim());
		}

		// Each job code adds a bold "label:" row to work_order_t and its value to work_order, so
		// the two columns line up row by row; a null list adds nothing.
		jobCodes = GsonUtil.getList(JobCode.class, getIntent().getStringExtra("EXTR_WORK_ORDER"));
		if (jobCodes != null) {
			for (JobCode jobCode : jobCodes) {
				TextView title = (TextView) Util.inflate(R.layout.jobcode_title);
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setText(jobCode.getLabel() + ":");
				((LinearLayout) findViewById(R.id.work_order_t)).addView(title);

				TextView value = (TextView) Util.inflate(R.layout.jobcode_value);
				value.setText(jobCode.getContext());
				((LinearLayout) findViewById(R.id.work_order)).addView(value);
			}
		}

		String addr1 = hotel.getAddress().getStreet();
		String city = hotel.getAddress().getCity();
		String state = hotel.getAddress().getStateProvince();
		String zip = hotel.getAddress().getPostalCode();

		((TextView) findViewById(R.id.hotel_detail_addr1)).setText(addr1 + "\n" + city + ", " + state + " " + zip);

		((TextView) findViewById(R.id.hotel_detail_distance)).setText(hotelItem.getDistanceFromOrigin() + " MI");

		((TextView) findViewById(R.id.clc_phone)).setText(hotel.getPhone());
		findViewById(R.id.clc_phone).setOnClickListener(phoneCall);

		setText(R.id.phone, user.getName());

		// The two-argument formatNumber that takes a country code exists only from Lollipop on;
		// older devices use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			setText(R.id.name,
					PhoneNumberUtils.formatNumber(user.getSupportPhoneNumber(), "US"));
		} else {
			setText(R.id.name,
					PhoneNumberUtils.formatNumber(user.getSupportPhoneNumber()));

		}
		setText(R.id.book_email, user.getEmail());

		// Writes the user into the shared booking, so the reservation sent by createReservation
		// names this user as guest.
		booking.setGuest(user);

		if(getIntent() != null && getIntent().getStringExtra("EXTR_CF") != null){
			crewFaxOption = getIntent().getStringExtra("EXTR_CF");
			tv_crewfax_options_caps.setVisibility(View.VISIBLE);
			tv_crewfax_options_value.setVisibility(View.VISIBLE);
			// Any value other than "Y", including lowercase "y", shows as "No".
			tv_crewfax_options_value.setText(crewFaxOption.equals("Y") ? "Yes" : "No");
		}

		// Added-employee mode relabels the phone caption as requestor and shows the per-room guest
		// list built from the Intent's maps.
		if(getIntent().getBooleanExtra("EXTR_ADD_EMP", false)){
			((TextView)findViewById(R.id.phone_t)).setText(R.string.requestor);

			rl_notes.setBackgroundColor(
					ContextCompat.getColor(getBaseContext(), R.color.gray_bg));

			recyclerview_guest_information_list.setVisibility(View.VISIBLE);
			// With five rooms or fewer the list wraps its content; with more it keeps the height
			// set in the layout. For example, 2 single plus 3 double rooms gives 5 and wraps.
			if( (Integer.valueOf(Globals.getBooking().getSingleRooms()) + Integer.valueOf(Globals.getBooking().getDoubleRooms())) <= 5){
				ViewGroup.LayoutParams layoutParams = recyclerview_guest_information_list.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// The ID, name and temp maps must all be keyed by the same room indexes, since
			// createReservation looks each index up in all of them.
			roomEmployeeEmpID   = (HashMap<Integer, String>) getIntent().getSerializableExtra("EXTR_ADD_EMP_ID");   //Room Guest
			roomEmployeeDRGuest2EmpID = (HashMap<Integer, String>) getIntent().getSerializableExtra("EXTR_ADD_EMP_DR_G2_ID");   //Guest2

			roomEmployeeData    = (HashMap<Integer, String>) getIntent().getSerializableExtra("EXTR_ADD_EMP_INF");   //Room Guest
			roomEmployeeDRGuest2Data = (HashMap<Integer, String>) getIntent().getSerializableExtra("EXTR_ADD_EMP_DR_G2_INF");   //Guest2

			isTempEmployee      	     = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("EXTR_IS_TEMP");
			isTempEmployeeDRGuest2       = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("EXTR_DR_G2_IS_TEMP");

			GuestRoomListAdapter guestRoomListAdapter = new GuestRoomListAdapter(getBaseContext(), R.layout.guest_information_list_item, Integer.valueOf(Globals.getBooking().getSingleRooms()), Integer.valueOf(Globals.getBooking().getDoubleRooms()), roomEmployeeData, roomEmployeeDRGuest2Data);
			recyclerview_guest_information_list.setLayoutManager(new LinearLayoutManager(getBaseContext()));
			recyclerview_guest_information_list.setItemAnimator(new DefaultItemAnimator());
			recyclerview_guest_information_list.setAdapter(guestRoomListAdapter);

		}

		findViewById(R.id.book_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Favorite results skip the check-in date validation; otherwise the booking goes
				// ahead only when checkInPriorDateValidation returns false.
				if (isFavRest) {
					createReservation();
				} else if (!Util.checkInPriorDateValidation(ConfirmBookWithCLCActivity.this, null, Globals.getBooking().getCheckInDate())) {
					createReservation();
				}
			}
		});

		setText(R.id.check_daily_rate, Util.addUnderLine("View Daily Stay Rates  >"));
		findViewById(R.id.check_daily_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(getActivity(), TotalChargeSummaryWebview.class);
				mIntent.putExtra("url", TotalChangeSummaryRequest.getUrl(hotelItem, Globals.getBooking()));
				startActivity(mIntent);
			}
		});

		// Without an account or with rates turned off, totals and savings are hidden and a rate
		// warning is shown instead, unless one of the two checks below hides it.
		if (Globals.getAccount() != null
				&& Globals.getAccount().isEnableShowRates()) {
			setVisible(R.id.check_daily_rate);
			setVisible(R.id.four_week_rate);

		} else {
			setDisappear(R.id.check_daily_rate);
			setDisappear(R.id.four_week_rate);
			setDisappear(R.id.total_change_t);
			setDisappear(R.id.total_saving_t);
			setDisappear(R.id.total_charge);
			setDisappear(R.id.total_saving);
			setText(R.id.waring, "*Contact your administrator for rates.");
			// The warning is dropped for a non-favorite result that has a best-price nightly
			// average while its daily average is blank or "N/A".
			if(!isFavRest && hotelItem.getBook().getBestPriceNighltyAvgRate().trim().length() > 0
					&& (hotelItem.getDailyAvgRate().trim().equals("N/A") ||
					hotelItem.getDailyAvgRate().trim().length() == 0)){
				setDisappear(R.id.waring);
			}

			// It is also dropped when an OUT-network hotel has a real daily average.
			if(hotelItem.getDailyAvgRate().trim().length() > 0 && !hotelItem.getDailyAvgRate().trim().equals("N/A") && hotelItem.getHotel().getNetwork().equals("OUT"))
				setDisappear(R.id.waring);
		}
		//Set CheckINN
		final View includeExpanded = findViewById(R.id.include_expanded_network_instant);
		ImageView imgCheckINN = findViewById(R.id.checkinn);
		// Only the exact strings "IN" and "OUT" change these views; any other network value leaves
		// both as the layout defines them.
		if (hotel.getNetwork().equals("IN")) {
			includeExpanded.setVisibility(View.GONE);
			if (Globals.getAccount() != null && Globals.getAccount().isShowCertified()) {
				// -1 means the hotel has no certification image.
				if (hotel.getCertCheckINNImage() != -1) {
					imgCheckINN.setVisibility(View.VISIBLE);
					imgCheckINN.setImageResource(hotel.getCertCheckINNImage());
				} else {
					imgCheckINN.setVisibility(View.GONE);
				}
			} else {
				imgCheckINN.setVisibility(View.GONE);
			}
		} else if (hotel.getNetwork().equals("OUT")) {
			includeExpanded.setVisibility(View.VISIBLE);
			imgCheckINN.setVisibility(View.GONE);

			includeExpanded.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfirmBookWithCLCActivity.this);
					alertDialogBuilder.setTitle(R.string.expanded__description_title)
							.setMessage(R.string.expanded__description)
							.setCancelable(true)
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

					/* create alert dialog*/
					AlertDialog alertDialog = alertDialogBuilder.show();
					/* To display message dialog into center*/
					TextView messageText = alertDialog.findViewById(android.R.id.message);
					// Looked up after show(), because the message view exists only once the dialog
					// is displayed.
					messageText.setGravity(Gravity.CENTER);

				}
			});
		}

		// Both rate views end up hidden whatever the account branch above set, since these calls
		// run after it.
		setDisappear(R.id.check_daily_rate);
		setDisappear(R.id.four_week_rate);

		// Only the first auto-booking entry supplies the cancellation, modification and check-in
		// fee texts; each view appears only when its text is non-blank after trimming.
		if (hotelItem.getListOfAutoBookings().size() > 0) {
			if(hotelItem.getListOfAutoBookings().get(0).getDsCancelPolicy().trim().length() > 0) {
				setVisible(R.id.tv_cancellation_policy);
				setText(R.id.tv_cancellation_policy, Util.addUnderLine(ConfirmBookWithCLCActivity.this.getResources().getString(R.string.tv_cancellation_policy)));
				findViewById(R.id.tv_cancellation_policy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.dsCancellationHBModificationPolicy(ConfirmBookWithCLCActivity.this, hotelItem.getListOfAutoBookings().get(0).getDsCancelPolicy().trim());
					}
				});
			}
			if(hotelItem.getListOfAutoBookings().get(0).getHbModificationPolicy().trim().length() > 0){
				setVisible(R.id.tv_hb_modification_policy);
				setText(R.id.tv_hb_modification_policy, Util.addUnderLine(ConfirmBookWithCLCActivity.this.getResources().getString(R.string.tv_hb_modification_policy)));
				findViewById(R.id.tv_hb_modification_policy).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						Util.dsCancellationHBModificationPolicy(ConfirmBookWithCLCActivity.this, hotelItem.getListOfAutoBookings().get(0).getHbModificationPolicy().trim());
					}
				});
			}
			if(hotelItem.getListOfAutoBookings().get(0).getHbCheckInFee().trim().length() > 0) {
				setVisible(R.id.tv_note_add_charges);
				((TextView) findViewById(R.id.tv_note_add_charges)).setText(hotelItem.getListOfAutoBookings().get(0).getHbCheckInFee().trim());
			}
		}
	}

	/**
	 * Builds the guest parameters and starts the asynchronous reservation; its outcome arrives
	 * through requestListener, and any exception while building is shown as an "Error0" message.
	 */
	void createReservation() {
		showProgress(R.string.loading_reservation_book, false);
		try {
			// Query parameters with the guests' employee IDs and, for temporary employees, their names
			String empIDs = "";
			if(getIntent().getBooleanExtra("EXTR_ADD_EMP", false)) {
				int room_2Guest = 0;

				// Room indexes run from 1 to the map size: the first singleRooms indexes are
				// single rooms and the rest are double rooms. With 2 single and 1 double rooms,
				// i=1 and i=2 give singleEmpID0 and singleEmpID1, and i=3 gives doubleEmpID0.
				for (int i = 1; i <= roomEmployeeEmpID.size(); i++) {

					if( ! (Integer.valueOf(Globals.getBooking().getSingleRooms()) == 0) && (i <= Integer.valueOf(Globals.getBooking().getSingleRooms())) ) {
						empIDs += "&singleEmpID" + Integer.valueOf(i - 1) + "=" + roomEmployeeEmpID.get(Integer.valueOf(i));
						if( isTempEmployee.get(Integer.valueOf(i))){
							// Stored names have the form "Name [ID]"; splitting on "[" and
							// trimming leaves only "Name", which is URL-encoded before it is
							// appended.
							String empNameValue = roomEmployeeData.get(Integer.valueOf(i)).trim();
							String[] arrEmpNameValue = empNameValue.split("\\[");
							empNameValue = arrEmpNameValue[0].trim();
							empIDs+= "&singleEmpName" + Integer.valueOf(i-1) + "=" + (URLEncoder.encode(empNameValue));
						}else{
							// Non-temporary guests still send the name parameter, but with an
							// empty value.
							empIDs+= "&singleEmpName" + Integer.valueOf(i-1) + "=" + "";
						}

					}
					if( !(Integer.valueOf(Globals.getBooking().getDoubleRooms()) == 0) && (i > Integer.valueOf(Globals.getBooking().getSingleRooms())) ) {
						// Both guests of a double room share one parameter as "id1,id2", numbered
						// by room_2Guest from 0 and not by room index.
						empIDs += "&doubleEmpID" + Integer.valueOf(room_2Guest) + "=" + this.roomEmployeeEmpID.get(i) + "," + this.roomEmployeeDRGuest2EmpID.get(i);

						// If either guest is temporary, both names are sent, comma-separated in
						// the same order as the IDs.
						if (isTempEmployee.get(Integer.valueOf(i)) || isTempEmployeeDRGuest2.get(Integer.valueOf(i))) {
							String empNameValue1 = this.roomEmployeeData.get(i).trim();
							String empNameValue2 = this.roomEmployeeDRGuest2Data.get(i).trim();
							String[] arrEmpNameValue1 = empNameValue1.split("\\[");
							String[] arrEmpNameValue2 = empNameValue2.split("\\[");
							empNameValue1 = arrEmpNameValue1[0].trim();
							empNameValue2 = arrEmpNameValue2[0].trim();
							empIDs+= "&doubleEmpName" + Integer.valueOf(room_2Guest) + "=" + URLEncoder.encode(empNameValue1) + "," + URLEncoder.encode(empNameValue2);
						}else{
							empIDs+= "&doubleEmpName" + Integer.valueOf(room_2Guest) + "=" + "";
						}
						room_2Guest++;
					}

				}
			}
			// Sends the same total that onCreate showed: the best price if non-blank, otherwise
			// the regular charges.
			String totalValue = hotelItem.getBook().getBestPriceTotalCost().trim().length() > 0
					? hotelItem.getBook().getBestPriceTotalCost().trim()
					: hotelItem.getBook().getTotalCharges().trim();
			ReservationSync.getInstance().create(hotel.getIdStr(), Globals.getBooking(), jobCodes, strNotes, crewFaxOption, empIDs, totalValue,hotelItem, requestListener);
		} catch (Throwable e) {
			showEmailError("Error0:" + e.getMessage());
		}
	}

	/**
	 * Shared by each createReservation call; of its callbacks only the status variant completes
	 * the booking, while the other two only close the progress indicator.
	 */
	ReservationSync.RequestListener requestListener = new ReservationSync.RequestListener() {
		@Override
		public void onReservationFetchFailed(String strError) {
			// On failure the stay-details heading changes to "REQUEST FAILED" and the screen stays
			// open so the user can try again; an error while reporting it falls back to an "Err3"
			// message.
			try {
				Util.playSoundForAPI(getBaseContext(), false);

				dismiss();
				setText(R.id.staydetails, "REQUEST FAILED");
				showInfo("Error. Unable to complete reservation.");

			} catch (Throwable e) {
				dismiss();
				showEmailError("Err3:" + e.getMessage());
			}
		}

		@Override
		public void onReservationFetchSuccess(final ArrayList<Reservation> response) {
			dismiss();
		}

		@Override
		public void onReservationFetchSuccess(int hotelID, Booking booking) {
			dismiss();
		}

		@Override
		public void onReservationFetchSuccess(final String status, final String strDSresult,
											  final String strDSErrorResult) {
			// callBookingSuccess changes views and starts activities, so it is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callBookingSuccess(status, strDSresult, strDSErrorResult);
				}
			});
		}
	};

	/**
	 * Walks the results in order: the first denied permission shows either a rationale dialog or a
	 * denied dialog and stops the loop; each granted entry for request code 103 opens the call
	 * dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int count = 0;
		for (int grant : grantResults) {

			if (grant != PackageManager.PERMISSION_GRANTED) {
				String permission = permissions[count];
				if (shouldShowRequestPermissionRationale(permission)) {
					Util.showPermissionAlertDialog(ConfirmBookWithCLCActivity.this, permission, "\"CLC Lodging\" Would like to make call from app", requestCode);
				} else {
					Util.showPermissionDeniedAlertDialog(ConfirmBookWithCLCActivity.this, "\"CLC Lodging\" Would like to make call from app");
				}
				break;
			} else {
				if (requestCode == 103)
					actionHotelCall();
			}
			count++;
		}
	}

	/**
	 * Adds the cancel item that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cancel_menu, menu);
		this.mOptionsMenu = menu;
		return true;
	}

	/**
	 * Cancel closes the same chain of booking screens as callBookingSuccess but opens nothing.
	 * Every path, including a thrown exception, calls the exit hook exactly once.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Callback.onOptionsItemSelected_ENTER(item);
		try {
			if (item.getItemId() == R.id.cancel) {
				if(getIntent().getBooleanExtra("EXTR_ADD_EMP", false))
					GuestListRoomInformationActivity.getInstance().finish();
				//Finish all activities.
				BookWithCLCActivity.getInstance().finish();
				HotelDetail.getInstance().finish();

				finish();
			} else {
				// Other items, such as the back arrow, go to the base class, and its result is
				// returned.
				boolean result = super.onOptionsItemSelected(item);
				Callback.onOptionsItemSelected_EXIT();
				return result;
			}
			Callback.onOptionsItemSelected_EXIT();
			return true;
		}catch (Throwable e){
			Callback.onOptionsItemSelected_EXIT();
			throw e;
		}
	}
	/**
	 * This and the lifecycle overrides below only add the Callback hook before the superclass
	 * call.
	 */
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
