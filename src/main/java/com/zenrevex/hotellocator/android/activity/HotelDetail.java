/*
 * Shows one hotel, received as a JSON HotelItem in the EXTR_HOTEL extra, and offers ways to book,
 * call, favourite it and get directions. onCreate fills the views once, showing or hiding controls
 * by the account flags in Globals, the user's concierge type and whether the hotel's network is
 * "IN" or "OUT". The EXTR_ISFAV_RESULT flag splits the flow: favourites load policy data in
 * CheckDSCancellationPolicy and ask for dates in showPreCreateReservation, while search results
 * use the global booking as it is. Both background tasks write the global booking and change
 * hotelItem, and CheckLiveAvailability decides whether BookWithCLCActivity opens. Permission-gated
 * actions resume in onRequestPermissionsResult under codes 101 to 103.
 */
package com.zenrevex.hotellocator.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.BlackoutDateList2;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.SeasonalDateList;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.HotelUtil;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.FavSync;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.ReservationSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.TotalChangeSummaryRequest;
import com.zenrevex.hotellocator.android.model.services.parsers.LiveAvailabilityResultParser;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.zenrevex.view.RoomsView;
import com.common.util.GsonUtil;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

public class HotelDetail extends BaseActivity
{
	/**
	 * Each lifecycle override below calls the matching Callback hook before the superclass method.
	 * onCreate and onDestroy follow the same pattern further down.
	 */
	@Override
	protected void onPause() {
		Callback.onPause(this);
		super.onPause();}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		Callback.onPostCreate(this);
		super.onPostCreate(savedInstanceState);}

	@Override
	protected void onPostResume() {
		Callback.onPostResume(this);
		super.onPostResume();}

	@Override
	protected void onRestart() {
		Callback.onRestart(this);
		super.onRestart();}

	@Override
	protected void onResume() {
		Callback.onResume(this);
		super.onResume();}

	@Override
	protected void onStart() {
		Callback.onStart(this);
		super.onStart();}

	@Override
	protected void onStop() {
		Callback.onStop(this);
		super.onStop();}

	private static final String TAG = "AcmeHotelLocator::HotelDetail:";

	/**
	 * requestLocation broadcasts the first action, with the second in its PromptSource extra.
	 * receive_location listens for the second action, which carries the reply.
	 */
	public static final String LOCATION_PROMPT_INTENT = "clc.intent.action.LocationPrompt";
	public static final String LOCATION_PROMPT_INTENT_TARGET = "clc.intent.action.LocationPrompt_HotelDetail";
	/**
	 * hotelItem is deserialized from the intent in onCreate, and hotel is taken from it right
	 * after. The background tasks later replace its booking and auto-booking list.
	 */
	HotelItem hotelItem;
	Hotel hotel;

	String bookingType;//get the booking type ex:book or preorder
	/**
	 * Set to the latest created instance in onCreate, and cleared when that instance is finished
	 * and destroyed; getInstance returns it.
	 */
	static HotelDetail hotelDetailActivity;

	/**
	 * These views are looked up in intializeViews. That call has to come before the click
	 * listeners, configSetting or showBestPricingDetails touch them.
	 */
	TextView bookWithCLC;
	TextView tv_four_ways;
	LinearLayout ll_book;
	ImageView iv_book_reservation_call;
	ImageView iv_book_hotel_directly;
	ImageView iv_book_walkin;
	ImageView iv_book_online;
	boolean favStatus;
	String phone;
	/**
	 * A null value means no position is known yet. receive_location fills these fields, and
	 * doDirections overwrites them whenever it gets a fix.
	 */
	Double current_lat;
	Double current_lng;
	boolean isFavRes;
	static String autoBookingAvailabilityStatus;
	/**
	 * Taken from the "index" extra, with -1 when it is absent. navigateToBookWithCLC passes it on
	 * to the booking screen. The local index in onCreate's amenities loop hides this field inside
	 * onCreate.
	 */
	int index;
	/**
	 * Read from the authentication service in onCreate. navigateToBookWithCLC does nothing when it
	 * is null.
	 */
	User user=null;
	String liveAvailabilityStatus=null;

	TextView tv_walkin_callrate;
	TextView tv_walkin_callrate_value;
	TextView tv_special_book_now_rate;

	/**
	 * Holds the date and room dialog from showPreCreateReservation, so the check-room click can
	 * dismiss it.
	 */
	AlertDialog dialog;
	public static HotelDetail getInstance() {
		return hotelDetailActivity;
	}
	/**
	 * Opens the booking screen with the hotel as JSON and no index extra. navigateToBookWithCLC
	 * uses it for a blank or "TSC" concierge type.
	 */
	private void intentToReservationScreen(){
		Intent intent =new Intent(HotelDetail.this.getActivity(),BookWithCLCActivity.class);
		intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
		startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);

		// listen for new locations
		registerReceiver(receive_location, new IntentFilter(LOCATION_PROMPT_INTENT_TARGET));
		// The request goes out after the receiver is registered, so the reply on the target action
		// can be caught.
		requestLocation();
		setContentView(R.layout.hotel_detail);
		// Published after setContentView, so a caller of getInstance gets an instance whose layout
		// is already set.
		hotelDetailActivity = this;

		setTitle(getString(R.string.hotel_detail_name));
		setBackFeature(this);

		user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The fields must be bound before the listeners below are attached to them.
		intializeViews();
		Intent intent = getIntent();

		autoBookingAvailabilityStatus= intent.getStringExtra("AUTO_BOOKING_AVAILABILITY_STATUS");
		index=intent.getIntExtra("index", -1);

		// Cleared here, after the location request has gone out. Receivers registered this way run
		// on the main thread, so the reply cannot arrive before this reset.
		current_lat=null;
		current_lng=null;
		// The screen requires EXTR_HOTEL. hotel and every later step read from the object rebuilt
		// here.
		hotelItem= fromIntent(HotelItem.class, "EXTR_HOTEL");
		hotel = hotelItem.getHotel();
		// Defaults to false when the extra is absent. This flag picks between the favourites flow
		// and the search flow everywhere below.
		isFavRes=getIntent().getBooleanExtra("EXTR_ISFAV_RESULT", false);

		// For a favourite, no stay is known yet, so dates and rooms are asked for first. Otherwise
		// the global booking's check-in date is validated, and booking goes ahead only when the
		// validation returns false.
		iv_book_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(isFavRes) {
					showPreCreateReservation();
				}else {
					boolean result =  Util.checkInPriorDateValidation(HotelDetail.this, null, Globals.getBooking().getCheckInDate());
					if (!result){
						// The duplicate warning appears only when the travel book is hidden, the
						// account has duplicate checking on, and the hotel's duplicate text is not
						// blank. Otherwise booking continues directly.
						if(!Globals.getAccount().isShowTravelBook() && Globals.getAccount().isDupRes() && hotel.getDuplicateRes().trim().length()>0) {
							final Dialog dialogDupRes = new Dialog(HotelDetail.this);
							dialogDupRes.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// The dialog cannot be cancelled, so one of its two buttons has to be
							// pressed.
							dialogDupRes.setCancelable(false);
							dialogDupRes.setContentView(R.layout.alert_dialog_dup_res);
							TextView tv_msg = dialogDupRes.findViewById(R.id.tv_msg);
							tv_msg.setText("Duplicate Reservations Found!\n\n"+hotel.getDuplicateRes().trim()+"\n\nTo proceed with this reservation click continue or click cancel.");
							Button bt_positive_button = dialogDupRes.findViewById(R.id.btn_positive);
							bt_positive_button.setText("Continue");
							Button bt_negative_button = dialogDupRes.findViewById(R.id.btn_negative);
							bt_negative_button.setText("Cancel");
							bt_positive_button.setOnClickListener(button -> {
                                dialogDupRes.dismiss();
                                navigateToBookWithCLC();
                            });

							// Cancel closes the whole detail screen, not just the dialog.
							bt_negative_button.setOnClickListener(button -> {
                                dialogDupRes.dismiss();
                                finish();
                            });

							dialogDupRes.show();
						}else{
							navigateToBookWithCLC();
						}
					}
				}
			}
		});

		iv_book_reservation_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionReservationtTeamCall();
			}
		});

		// The same listener serves the phone_call view below. Both ask for confirmation before
		// dialing the hotel.
		iv_book_hotel_directly.setOnClickListener(phoneCall);
		iv_book_walkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCardLess is compared as the string "true". A cardless non-member always gets
				// the walk-in information dialog.
				if(!Globals.isMemberType() && user.getCardLess().equals("true")){
					walkinDialog();

				}else{
					// In this branch the walk-in screen opens only for a non-member whose account
					// is missing or allows walk-ins. Everyone else gets the information dialog.
					if(!Globals.isMemberType() && (Globals.getAccount()==null || Globals.isMemberType() || Globals.getAccount().isWalkIN())){
						Intent intent =new Intent(HotelDetail.this,HotelWalkinActivity.class);
						intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
						startActivity(intent);
					}else{

						walkinDialog();
					}
				}
			}
		});

		//show book info when the hotel is available for the current booking
		Booking book = hotelItem.getBook();
		// The stay summary needs an available booking on the item and a global booking. Best-price
		// totals are used when the best-price total is not blank: with a best price of "$300", the
		// charge and saving both come from the best-price fields, not from the plain totals.
		if(book!=null && book.isAvailable() && Globals.getBooking() !=null){
			if(hotelItem.getBook().getBestPriceTotalCost().trim().length()>0){
				setText(R.id.total_charge, hotelItem.getBook().getBestPriceTotalCost().trim());
				setText(R.id.total_saving, hotelItem.getBook().getBestPriceSaving().trim());
			}
			else{
				setText(R.id.total_charge, hotelItem.getBook().getTotalCharges().trim());
				setText(R.id.total_saving, hotelItem.getBook().getTotalSavings().trim());
			}

			// Each date is followed by its weekday name from TimeUtil.
			setText(R.id.checkin_date,Globals.getBooking().getCheckInDate()+" "+TimeUtil.getDayNameFromDate(Globals.getBooking().getCheckInDate()));
			setText(R.id.checkout_date,Globals.getBooking().getCheckOutDate()+" "+TimeUtil.getDayNameFromDate(Globals.getBooking().getCheckOutDate()));
			setText(R.id.single, Globals.getBooking().getSingleRooms());
			setText(R.id.double_value, Globals.getBooking().getDoubleRooms());
			setText(R.id.len_of_stay, Globals.getBooking().getLengthStay());
			// When no room counts were set, both counts and their labels are hidden.
			if(Globals.getBooking().isNotSetRoom()){
				setDisappear(R.id.single);
				setDisappear(R.id.double_value);
				setDisappear(R.id.double_t);
				setDisappear(R.id.singles);
			}
		}
		else {
			// The stay summary is hidden here. showBestPricingDetails later checks this visibility
			// to decide whether it runs at all.
			setDisappear(R.id.book_info);
			setDisappear(R.id.check_daily_rate);
			setDisappear(R.id.four_week_rate);
			setDisappear(R.id.book_waring);
		}


		// A missing account is treated the same as one with booking disabled: every booking
		// control is hidden.
		if (Globals.getAccount()==null || !Globals.getAccount().isEnableBooking()){
			setDisappear(R.id.book_with_clc);
			setDisappear(R.id.ImageView01);
			setDisappear(R.id.tv_four_ways);
			setDisappear(R.id.ll_book);
			setDisappear(R.id.iv_book_online);
		}

		User userAuth = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

		// These rules apply only to a signed-in user with a booking on the item. An unavailable
		// booking shows a disabled sold-out label. For the ONLINE concierge type, a null status
		// hides the label and controls, and "N" shows sold out. Any other status changes nothing
		// here.
		if(userAuth !=null && hotelItem.getBook() !=null) {
			if (!hotelItem.getBook().isAvailable() ){
				bookWithCLC.setVisibility(View.VISIBLE);
				bookWithCLC.setText("SOLD OUT FOR DATES OF STAY");
				bookWithCLC.setEnabled(false);

				setDisappear(R.id.tv_four_ways);
				setDisappear(R.id.ll_book);
				setDisappear(R.id.iv_book_online);
			}else if(userAuth.getConceirgeType().equals("ONLINE")) {
				if(hotelItem.getAutoBookingAvailabilityStatus() ==null){
					bookWithCLC.setVisibility(View.GONE);
					setDisappear(R.id.tv_four_ways);
					setDisappear(R.id.ll_book);
					setDisappear(R.id.iv_book_online);
				}else if (hotelItem.getAutoBookingAvailabilityStatus().equals("N")) {
					bookWithCLC.setVisibility(View.VISIBLE);
					bookWithCLC.setText("SOLD OUT FOR DATES OF STAY");
					bookWithCLC.setEnabled(false);

					setDisappear(R.id.tv_four_ways);
					setDisappear(R.id.ll_book);
					setDisappear(R.id.iv_book_online);
				}
			}
		}

		String imageURL = hotel.getImageURL();

		ImageView hotelImage = findViewById(R.id.hotel_detail_image);
		// The image is fetched off the main thread into the view. The rest of onCreate does not
		// wait for it.
		DrawableManager.getInstance().fetchDrawableOnThread(imageURL, hotelImage);

		View favButton = findViewById(R.id.fav_bt);
		// The favourite button and totalsum are hidden only when an account exists and has
		// favourites off. With no account, both stay visible.
		if (Globals.getAccount()!=null && !Globals.getAccount().isEnableFav()){
			favButton.setVisibility(View.GONE);
			setDisappear(R.id.totalsum);

		}
		// The starting label comes from hotel.isFav(). After that, the label text alone carries
		// the state.
		updateFavStatus(hotel.isFav());

		// The current state is read from the label text, not from hotel.isFav(). "Favorite!" must
		// stay identical here, in updateFavStatus and in favListener.
		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v)
			{
				// favListener dismisses this progress on a success message. Its failure paths call
				// showError instead.
				showProgress("Please waiting...", false);
				TextView textView = findViewById(R.id.fav_text);
				if(textView.getText().equals("Favorite!")){
					FavSync.getInstance().removeFav(hotel.getIdStr(), favListener);
				}else{
					FavSync.getInstance().addFav(hotel.getIdStr(), favListener);
				}

			}
		});

		((TextView) findViewById(R.id.hotel_detail_name)).setText(hotel.getName());
		// The star bar is always hidden and only the text score shows. Tapping the block explains
		// the rating.
		final View guestScoreRating = findViewById(R.id.include_rating_hotel_details);
		final RatingBar guestRatingVal = guestScoreRating.findViewById(R.id.ratingBar_guest_score_hotel);
		TextView txt_guest_rating = guestScoreRating.findViewById(R.id.tv_guest_score_rating);
		guestRatingVal.setVisibility(View.GONE);
		guestScoreRating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetail.this);
				AlertDialog alert;
				builder.setTitle(R.string.rating_description_title)
						.setMessage(R.string.rating_description)
						.setCancelable(true)
						.setPositiveButton(HotelDetail.this.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				alert = builder.show();
				// The message view can be looked up only after show() has built the dialog. That
				// is why centring comes after show.
				TextView messageText = alert.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
			}
		});
		// A whole score drops its fraction and any other score prints as is: 8.0 becomes "8/10"
		// and 7.5 becomes "7.5/10". A score of 0 or less shows the no-score text.
		if(!hotelItem.getHotel().isRatingFound()){
			guestScoreRating.setVisibility(View.GONE);
		}else {
			guestScoreRating.setVisibility(View.VISIBLE);
			if(hotelItem.getHotel().getRating() > 0) {
				if (hotelItem.getHotel().getRating()%1 == 0) {
					txt_guest_rating.setText(String.valueOf(Math.round(hotelItem.getHotel().getRating())) +"/10");
				}else {
					txt_guest_rating.setText(String.valueOf(hotelItem.getHotel().getRating())+"/10");
				}
			}else {
				txt_guest_rating.setText(R.string.tv_no_guest_score);
			}
		}

		TextView tv_seasonal_rates = findViewById(R.id.tv_seasonal_rates);
		TextView tv_blackout_dates = findViewById(R.id.tv_blackout_dates);
		// Each link is made visible only when the hotel has that kind of dates. Both become
		// visible when it has both.
		if(hotel.hasSeasonalDates() && hotel.isBlackOut()) {
			tv_seasonal_rates.setVisibility(View.VISIBLE);
			tv_blackout_dates.setVisibility(View.VISIBLE);
		}else if(hotel.hasSeasonalDates()){
			setVisible(R.id.tv_seasonal_rates);
		}else if(hotel.isBlackOut()){
			setVisible(R.id.tv_blackout_dates);
		}
		tv_seasonal_rates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelDetail.this,SeasonalDateList.class);
				// The cast works only if getAllSeasonalDates returns an ArrayList whose elements
				// are Parcelable. The blackout list below has the same requirement.
				intent.putParcelableArrayListExtra("SEASONALDATES", (ArrayList<? extends Parcelable>) hotel.getAllSeasonalDates());
				startActivity(intent);
			}
		});

		tv_blackout_dates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelDetail.this,BlackoutDateList2.class);
				intent.putParcelableArrayListExtra("BLACKOUTDATES", (ArrayList<? extends Parcelable>) hotel.getAllBlackoutDates());
				startActivity(intent);
			}
		});

		// Read now and used further down: when rates are enabled, the four-week link stays visible
		// only if this list is not empty.
		ArrayList<FullMemberRate> fmrList = hotel.getFullMemberRates().getList();

		((TextView) findViewById(R.id.hotel_detail_addr1)).setText(hotel.getAddress().getStreet());
		((TextView) findViewById(R.id.hotel_detail_city_state_zip)).setText
                (new StringBuilder(hotel.getAddress().getCity())
                .append(", ").append(hotel.getAddress().getStateProvince())
                .append(" ").append(hotel.getAddress().getPostalCode()));
		((TextView) findViewById(R.id.hotel_detail_distance)).setText(hotelItem.getDistanceFromOrigin() +" MI");

		// Tapping directions asks for confirmation first. The route itself is built in
		// doDirections.
		findViewById(R.id.hotel_detail_directions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirections();
			}
		});

		hotel.getAccountDisclaimer();

		hotel.getWeekendDisclaimer();

		hotel.getSummerDisclaimer();

		setText(R.id.four_week_rate,Util.addUnderLine("View 4-Week Rates & Total Charge Summary  >"));

		setText(R.id.clc_hotel_num, "Acme Hotel No." + hotel.getIdStr());
		// For search results, the first auto booking's non-blank cancellation and modification
		// policies become links. Its check-in fee shows as plain text. Favourites get the same
		// data later in CheckDSCancellationPolicy, shown in the _fav views.
		if(!isFavRes && hotelItem.getListOfAutoBookings().size()>0){
			if(hotelItem.getListOfAutoBookings().get(0).getDsCancelPolicy().trim().length() > 0){
				setVisible(R.id.tv_cancellation_policy);
				setText(R.id.tv_cancellation_policy,Util.addUnderLine(getResources().getString(R.string.tv_cancellation_policy)));
				findViewById(R.id.tv_cancellation_policy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.dsCancellationHBModificationPolicy(HotelDetail.this, hotelItem.getListOfAutoBookings().get(0).getDsCancelPolicy().trim());
					}
				});

			}

			if(hotelItem.getListOfAutoBookings().get(0).getHbModificationPolicy().trim().length() > 0){
				setVisible(R.id.tv_hb_modification_policy);
				setText(R.id.tv_hb_modification_policy,Util.addUnderLine(getResources().getString(R.string.tv_hb_modification_policy)));
				findViewById(R.id.tv_hb_modification_policy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.dsCancellationHBModificationPolicy(HotelDetail.this, hotelItem.getListOfAutoBookings().get(0).getHbModificationPolicy().trim());
					}
				});
				// The policy info line is tied only to the modification policy being present.
				setVisible(R.id.tv_policy_info);
			}

			if(hotelItem.getListOfAutoBookings().get(0).getHbCheckInFee().trim().length() > 0){
				setVisible(R.id.tv_note_add_charges);
				((TextView) findViewById(R.id.tv_note_add_charges)).setText((hotelItem.getListOfAutoBookings().get(0).getHbCheckInFee().trim()));
			}
		}

		// hotelCall dials this formatted value. It refuses any string shorter than 10 characters.
		phone = HotelUtil.formatPhone(hotel.getPrimaryPhone());

		((TextView) findViewById(R.id.phone_number)).setText(phone);
		((TextView) findViewById(R.id.hotel_detail_primary_phone)).setText(phone);
		((TextView) findViewById(R.id.hotel_detail_fax)).setText(formatPhone(hotel.getFax()));
		// Icons are matched to amenities by position. amenitiesIcon needs at least as many entries
		// as amenities, or get(index++) fails.
		LinearLayout amenitiesView = findViewById(R.id.hotel_detail_amenities);
		ArrayList<String> amenities = hotel.getAmenities();
		ArrayList<Integer> amenitiesIcon = hotel.getAmenitiesIcon();

		int index=0;
		for ( String value : amenities)
		{
			TextView amenity = new TextView(this);
			amenity.setText(value);
			amenity.setTextColor(Color.BLACK);
			amenity.setTextSize(14);
			amenity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			amenity.setGravity(Gravity.CENTER);
			// The icon resource is drawn to the left of the text at its intrinsic size.
			amenity.setCompoundDrawablesWithIntrinsicBounds(amenitiesIcon.get(index++), 0, 0, 0);


			amenitiesView.addView(amenity);

		}



		findViewById(R.id.phone_call).setOnClickListener(phoneCall);

		// The web view gets a URL built from the hotel and the current global booking.
		findViewById(R.id.check_daily_rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HotelDetail.this.getActivity(),TotalChargeSummaryWebview.class);
				intent.putExtra("url", TotalChangeSummaryRequest.getUrl(hotelItem, Globals.getBooking()));
				startActivity(intent);
			}
		});

		setText(R.id.check_daily_rate,Util.addUnderLine("View Daily Stay Rates  >"));
			// Showing rates needs an account with rates enabled. The four-week link made visible
			// on the line below is hidden again when there are no full member rates.
			if (Globals.getAccount()!=null && Globals.getAccount().isEnableShowRates()){
				setVisible(R.id.check_daily_rate);
				setVisible(R.id.four_week_rate);
				if (fmrList.size() > 0){
					setVisible(R.id.four_week_rate);
				}else{
					setDisappear(R.id.four_week_rate);
				}
			}else {
				setDisappear(R.id.check_daily_rate);
				setDisappear(R.id.four_week_rate);
				setDisappear(R.id.total_charge);
				setDisappear(R.id.total_saving);
				setDisappear(R.id.total_change_t);
				setDisappear(R.id.total_saving_t);

				setText(R.id.book_waring, "*Contact your administrator for rates.");
				if (hotelItem.getDailyAvgRate().trim().length()>0 && !hotelItem.getDailyAvgRate().trim().equals("N/A") && hotelItem.getHotel().getNetwork().equals("OUT"))
					setDisappear(R.id.book_waring);
			}
		findViewById(R.id.four_week_rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(HotelDetail.this.getActivity(),FourWeekRateActivity.class);
				intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
				startActivity(intent);
			}
		});

		//manage the instant / expanded network view
		iv_book_online.setImageResource(R.drawable.request_now);

		// The starting icon is request_now. It changes to book_online for an OUT hotel, or for an
		// IN hotel whose first auto booking is "Y". configSetting may change it again later.
		final View exNetworkInstant = findViewById(R.id.include_expanded_network_instant);

		ImageView checkInnIcon = findViewById(R.id.checkinn);
		// For an IN hotel, the certification icon shows only when the account allows it and the
		// hotel has an image, meaning any value other than -1.
		if(hotel.getNetwork().equals("IN")){
			exNetworkInstant.setVisibility(View.GONE);
			if (Globals.getAccount() !=null && Globals.getAccount().isShowCertified()){
				if(hotel.getCertCheckINNImage() != -1){
					checkInnIcon.setVisibility(View.VISIBLE);
					checkInnIcon.setImageResource(hotel.getCertCheckINNImage());
				}else{
					checkInnIcon.setVisibility(View.GONE);
				}
			}else{
				checkInnIcon.setVisibility(View.GONE);
			}

			if(!isFavRes && hotelItem.getListOfAutoBookings().size()>0){
				if(hotelItem.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().length() > 0){
					if(hotelItem.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().equals("Y")){
						iv_book_online.setImageResource(R.drawable.book_online);
					}
				}
			}


		}else if(hotel.getNetwork().equals("OUT")){
			// An OUT hotel shows the expanded-network badge, whose tap explains it. It hides daily
			// rates and the four-ways booking row.
			exNetworkInstant.setVisibility(View.VISIBLE);
			setDisappear(R.id.check_daily_rate);
			checkInnIcon.setVisibility(View.GONE);
			iv_book_online.setImageResource(R.drawable.book_online);
			exNetworkInstant.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetail.this);
					AlertDialog alert;
					builder.setTitle(R.string.expanded__description_title)
							.setMessage(R.string.expanded__description)
							.setCancelable(true)
							.setPositiveButton(HotelDetail.this.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					alert = builder.show();
					TextView messageText = alert.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);
				}
			});
			setDisappear(R.id.tv_four_ways);
			setDisappear(R.id.ll_book);

		}


		// A favourite has no availability data yet, so configSetting runs when the policy task
		// finishes. A search result is configured right away.
		if(isFavRes){

			showProgress(R.string.fetchHotelDataMsg);
			new CheckDSCancellationPolicy().execute();

		}else{
			configSetting(hotelItem,hotelItem);
			showBestPricingDetails();
		}


	}

	void intializeViews(){

		bookWithCLC=findViewById(R.id.book_with_clc);
		tv_four_ways=findViewById(R.id.tv_four_ways);
		ll_book = findViewById(R.id.ll_book);

		iv_book_reservation_call = findViewById(R.id.iv_book_reservation_call);
		iv_book_hotel_directly = findViewById(R.id.iv_book_hotel_directly);
		iv_book_walkin = findViewById(R.id.iv_book_walkin);
		iv_book_online = findViewById(R.id.iv_book_online);

		tv_walkin_callrate = findViewById(R.id.tv_walkin_callrate);
		tv_walkin_callrate_value = findViewById(R.id.tv_walkin_callrate_value);
		tv_special_book_now_rate = findViewById(R.id.tv_special_book_now_rate);

	}
	/**
	 * Runs only when the stay summary is visible. When the best-price nightly average is set, the
	 * walk-in rate label shows the daily average. Globals.getAccount() must be non-null at this
	 * point.
	 */
	void showBestPricingDetails(){

		if(findViewById(R.id.book_info).getVisibility() == View.VISIBLE){

			if(hotelItem.getBook().getBestPriceNighltyAvgRate().trim().length()>0){
				tv_special_book_now_rate.setVisibility(View.VISIBLE);
				tv_walkin_callrate.setVisibility(View.VISIBLE);
				tv_walkin_callrate_value.setVisibility(View.VISIBLE);
				tv_walkin_callrate_value.setText(hotelItem.getDailyAvgRate().trim());
				// With rates hidden and no usable daily average, the best price is appended to the
				// special-rate label. If the hotel has list-summary pricing but no full member
				// rates, those prices replace the walk-in value, joined by two spaces: "$89" and
				// "$99" become "$89  $99".
				if (!Globals.getAccount().isEnableShowRates() && (hotelItem.getDailyAvgRate().trim().equals("N/A") || hotelItem.getDailyAvgRate().trim().length() ==0)){
					tv_special_book_now_rate.append(": "+hotelItem.getBook().getBestPriceNighltyAvgRate().trim());
					setDisappear(R.id.book_waring);

					if(hotel.getFullMemberRates().getList().size()<=0 && hotel.hasListSummaryPricing()){
						//Show list summary price
						ArrayList<SortedTextItem> list = hotel.getListViewRates().getList();
						String prices="";
						for (SortedTextItem value : list)
						{
							prices+=value.getTextValue()+"  ";
						}
						tv_walkin_callrate_value.setText(prices.trim());
					}
				}
			}
		}
	}


	/**
	 * item supplies the concierge type and auto bookings, and may be a parsed server result.
	 * hotelItemRes supplies only the network. Nothing changes unless the type is SELF_SERVE.
	 */
	void configSetting(HotelItem item,HotelItem hotelItemRes){
		if(item.getConceirgeType().equals("SELF_SERVE")){
			// The first auto booking's flag picks the icon. "Y" gives book_online, and any other
			// non-blank value leaves the icon as it is. A blank flag, or no auto bookings at all,
			// falls back to the network: OUT gives book_online, anything else the crewfax icon.
			if(item.getListOfAutoBookings().size()>0){
				if(item.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().length() > 0){
					if(item.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().equals("Y")){
						iv_book_online.setImageResource(R.drawable.book_online);
					}
				}else{
					if(hotelItemRes.getHotel().getNetwork().equals("OUT")){
						iv_book_online.setImageResource(R.drawable.book_online);

					}else{
						iv_book_online.setImageResource(R.drawable.ic_clc_crewfax_booking);


					}
				}
			}else{
				if(hotelItemRes.getHotel().getNetwork().equals("OUT")){
					iv_book_online.setImageResource(R.drawable.book_online);
				}else {
					iv_book_online.setImageResource(R.drawable.ic_clc_crewfax_booking);
				}
			}

			// For non-members, a first auto booking without "Y", or no auto booking at all, hides
			// the booking row when crew is disabled. When crew is enabled, it switches to the
			// crewfax icon instead. For example, a flag of "N" with crew enabled gives the crewfax
			// icon.
			if(!Globals.isMemberType()){
				if(item.getListOfAutoBookings().size()>0) {
					if ((!item.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().equals("Y") && !Globals.getAccount().isCrewEnabled())) {
						iv_book_online.setVisibility(View.GONE);
						tv_four_ways.setVisibility(View.GONE);
						ll_book.setVisibility(View.GONE);
					} else if ((!item.getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().equals("Y") && Globals.getAccount().isCrewEnabled())) {
						iv_book_online.setImageResource(R.drawable.ic_clc_crewfax_booking);

					}

				}else{
					if(!Globals.getAccount().isCrewEnabled()) {
						iv_book_online.setVisibility(View.GONE);
						tv_four_ways.setVisibility(View.GONE);
						ll_book.setVisibility(View.GONE);
					}else{
						iv_book_online.setImageResource(R.drawable.ic_clc_crewfax_booking);

					}
				}
			}
		}


	}

	private LocationManager locationManager;
	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		// Request codes are 101 for location, 102 for the reservation team call and 103 for the
		// hotel call. A result other than PERMISSION_GRANTED stops the loop at the first
		// denied entry. A granted entry runs its action once per entry, so a request for two
		// permissions would run it twice.
		super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		// request codes: 101 location, 102 reservation team call, 103 hotel call
		for (int i = 0; i < grantResults.length; i++) {
			if(grantResults[i] !=PackageManager.PERMISSION_GRANTED){
				// When the platform says a rationale should be shown, the rationale dialog gets
				// the permission and the request code. Otherwise the denied dialog gets only the
				// message. Every code other than 101 uses the call message.
				if (shouldShowRequestPermissionRationale(permissions[i])) {
					String message = permsRequestCode == 101 ?
							"\"Acme Stays\" Would like to use your Current Location" :
							"\"Acme Stays\" Would like to make call from app";
					Util.showPermissionAlertDialog(this,permissions[i],message,permsRequestCode);

				} else {
					String message = permsRequestCode == 101 ?
							"\"Acme Stays\" Would like to use your Current Location" :
							"\"Acme Stays\" Would like to make call from app";
					Util.showPermissionDeniedAlertDialog(this, message);

				}
				return;
			}
			if (permsRequestCode == 102) {
				reservationTeamCall();
			}else if (permsRequestCode == 103) {
				hotelCall();
			}else if(permsRequestCode == 101){
				// Reached only after a grant for code 101, which comes from the request made in
				// showDirections.
				doDirections();
				FlurryLog.addLog("ACTION_HOTEL_DIRECTION", "CONFIRM", "YES");
			}
		}

	}
	/**
	 * An information-only dialog whose single button closes it. The walk-in listener uses it
	 * whenever the walk-in screen is not allowed.
	 */
	void walkinDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetail. this);
		AlertDialog alert;
		builder.setTitle(R.string.walkin_direct_description_title)
				.setMessage(R.string.walkin_direct_description)
				.setCancelable(true)
				.setPositiveButton(HotelDetail.this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
		alert = builder.show();
	}
	/**
	 * The button roles are swapped. The positive slot carries the cancel label and does nothing,
	 * and the yes label sits in the negative slot that places the call. On Android M and later, an
	 * ungranted permission leads to a request whose result comes back under code 102.
	 */
	void actionReservationtTeamCall() {

		new AlertDialog.Builder(this)
				.setMessage("Would you like to place a call to 555-555-0100 ?")
				.setTitle(R.string.getHotelDirectionsTitle)
				.setCancelable(true)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// call right away only if the permission is already granted, otherwise it is requested
							if (Util.checkAndRequestPermission(HotelDetail.this, Constants.PERMISSIONS[1], 102)) {
								reservationTeamCall();
							}
						} else {
							reservationTeamCall();
						}
					}
				})
				.create()
				.show();
	}

	/**
	 * ACTION_CALL dials at once with no dialer step. Without the call permission on M or later,
	 * this returns silently. The event is logged only after the call has started.
	 */
	void reservationTeamCall(){
		Intent intent=new Intent(Intent.ACTION_CALL);
		String phoneStr = "555-555-0100";
		intent.setData(Uri.parse("tel:"+phoneStr));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		startActivity(intent);
		FlurryLog.addLog("ACTION_RESERVATION_TEAM_CALL");
	}
	/**
	 * Same flow as the reservation team call, with the hotel's formatted number in the message. A
	 * permission request returns under code 103.
	 */
	void actionHotelCall() {

		new AlertDialog.Builder(this)
				.setMessage("Would you like to place a call to "+phone+" ?")
				.setTitle(R.string.getHotelDirectionsTitle)
				.setCancelable(true)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// call right away only if the permission is already granted, otherwise it is requested
							if (Util.checkAndRequestPermission(HotelDetail.this, Constants.PERMISSIONS[1], 103)) {
								hotelCall();
							}
						} else {
							hotelCall();
						}
					}
				})
				.create()
				.show();
	}
	View.OnClickListener phoneCall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			actionHotelCall();
		}
	};

	/**
	 * A formatted number shorter than 10 characters does nothing and shows no message. The
	 * permission check repeats here because this method is also reached from the permission
	 * result.
	 */
	void hotelCall(){

		if(10<= phone.length()){
			String phoneStr = "tel:"+phone.trim();
			Intent intent=new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(phoneStr));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			startActivity(intent);
			FlurryLog.addLog("ACTION_HOTEL_CALL");
		}
	}

	/**
	 * Strips everything but digits and formats the first ten. Fewer than ten digits gives an empty
	 * string. For "212.555.0100 x7", the digits are 21255501007 and the result is "(212)
	 * 555-0100", so the eleventh digit is dropped.
	 */
	private String formatPhone(String number)
	{
		String phone = "";
		number = number.replaceAll("[^\\d]", "").trim();
		if (10<= number.length())
		{
			phone += "";
			phone += "(";
			phone += number.substring(0, 1);
			phone += number.substring(1, 2);
			phone += number.substring(2, 3);
			phone += ") ";
			phone += number.substring(3, 4);
			phone += number.substring(4, 5);
			phone += number.substring(5, 6);
			phone += "-";
			phone += number.substring(6, 7);
			phone += number.substring(7, 8);
			phone += number.substring(8, 9);
			phone += number.substring(9, 10);
		}

		return phone;
	}

	/**
	 * Started from onCreate only for favourites, after a progress dialog is shown. It fetches one
	 * night of availability to learn the hotel's policies and auto-booking state.
	 */
	class CheckDSCancellationPolicy extends AsyncTask<Void, Void, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {

			// get the xml
			URL url;
			HttpURLConnection urlConnection = null;
			StringBuilder sb = null;
			Booking bookDurationInfo = null;
			try {
				// favorites carry no booking info, so default check-in and check-out dates are used
				try
				{
					// If filling the booking throws, the exception is printed and whatever was
					// built, possibly null, is still stored as the global booking.
					bookDurationInfo = new Booking();

					bookDurationInfo.setSingleRooms(1);
					bookDurationInfo.setDoubleRooms(0);

					bookDurationInfo.setCheckInDate(TimeUtil.getCurDayForCurMonth());
					bookDurationInfo.setCheckOutDate(TimeUtil.getNextDate());
				}catch (Exception e){
					e.printStackTrace();
				}
				// Written from the background thread. getPreCreateUrl reads the global booking on
				// the next line, and later screens see this default stay.
				Globals.setBooking(bookDurationInfo);
				String reservationUrl = ReservationSync.getInstance().getPreCreateUrl(hotel.getIdStr(),Globals.getBooking(),hotelItem);

				// The pre-create path from ReservationSync is appended to the fixed service base.
				url = new URL("https://account.acme-stays.example/app_xml2/"+reservationUrl);
				URLConnection connection = url.openConnection();
				Callback.openConnection(connection);
				urlConnection = (HttpURLConnection) connection;
				// Asking for the response code sends the request before the body is read. The code
				// itself is not checked.
				Callback.getResponseCode(urlConnection);
				BufferedInputStream in = new BufferedInputStream(Callback.getInputStream(urlConnection));

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                sb = new StringBuilder();

                String line;
                // Lines are joined with no separator, because the parser gets a single string.
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println("result getting "+sb.toString());

			} catch (MalformedURLException e) {

			} catch (SocketTimeoutException e) {

			} catch (IOException e) {

			} finally {
				// Runs on success and on every caught failure, so the connection is closed either
				// way.
				if (urlConnection != null)
					urlConnection.disconnect();
			}
			// A failed request leaves no text, which the parser then rejects.
			return sb != null ? sb.toString() : "";



		}

		/**
		 * Always clears the progress from onCreate. If parsing fails, nothing else happens and
		 * configSetting is not called, so the booking icon keeps what onCreate chose.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismiss();
			LiveAvailabilityResultParser parser = new LiveAvailabilityResultParser(result,MyApp.context );

			if (parser.parse()) {

				// The parsed booking replaces the item's booking only when the response has auto
				// bookings. The parsed item, carrying the response's concierge type and bookings,
				// then drives configSetting against this hotel's network.
				if(parser.getHotelItem().getListOfAutoBookings().size()>0){
					hotelItem.setBook(parser.getHotelItem().getBook());

					if(parser.getHotelItem().getListOfAutoBookings().get(0).getDsCancelPolicy().trim().length() > 0){
						setVisible(R.id.tv_cancellation_policy_fav);
						setText(R.id.tv_cancellation_policy_fav,Util.addUnderLine(getResources().getString(R.string.tv_cancellation_policy)));
						findViewById(R.id.tv_cancellation_policy_fav).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener reads the parser when tapped, and the parser keeps
								// the parsed item from this response.
								Util.dsCancellationHBModificationPolicy(HotelDetail.this, parser.getHotelItem().getListOfAutoBookings().get(0).getDsCancelPolicy().trim());
							}
						});

					}

					if(parser.getHotelItem().getListOfAutoBookings().get(0).getHbModificationPolicy().trim().length() > 0){
						setVisible(R.id.tv_hb_modification_policy_fav);
						setText(R.id.tv_hb_modification_policy_fav,Util.addUnderLine(getResources().getString(R.string.tv_hb_modification_policy)));
						findViewById(R.id.tv_hb_modification_policy_fav).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Util.dsCancellationHBModificationPolicy(HotelDetail.this, parser.getHotelItem().getListOfAutoBookings().get(0).getHbModificationPolicy().trim());
							}
						});
						setVisible(R.id.tv_policy_info_fav);
					}

					if(parser.getHotelItem().getListOfAutoBookings().get(0).getHbCheckInFee().trim().length() > 0){
						setVisible(R.id.tv_note_add_charges_fav);
						((TextView) findViewById(R.id.tv_note_add_charges_fav)).setText(parser.getHotelItem().getListOfAutoBookings().get(0).getHbCheckInFee().trim());
					}
					// As in onCreate, an IN hotel switches to book_online only when the first
					// parsed auto booking is "Y".
					if(hotel.getNetwork().equals("IN")){
					if(parser.getHotelItem().getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().length() > 0){
						if(parser.getHotelItem().getListOfAutoBookings().get(0).getDsHotelBookAvailable().trim().equals("Y")){
							iv_book_online.setImageResource(R.drawable.book_online);
						}
					}}

					configSetting(parser.getHotelItem(),hotelItem);
				}else{
					configSetting(hotelItem,hotelItem);
				}


			}
		}
	}

	/**
	 * Started by checkingLiveAvailability, either after the favourites date dialog or when
	 * navigateToBookWithCLC sees status "Y". The request uses the global booking the caller just
	 * set or kept.
	 */
	class CheckLiveAvailability extends AsyncTask<Void, Void, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {

			// get the xml
			URL url;
			HttpURLConnection urlConnection = null;
			StringBuilder sb = null;
			try {
				// For a favourite, the auto bookings from the earlier policy fetch are cleared
				// before the URL is built from hotelItem.
				if(hotelItem.getListOfAutoBookings().size()>0 && isFavRes) {
					hotelItem.getListOfAutoBookings().clear();
				}
				String reservationUrl = ReservationSync.getInstance().getPreCreateUrl(hotel.getIdStr(),Globals.getBooking(),hotelItem);

				String requestUrl = "https://account.acme-stays.example/app_xml2/"+reservationUrl;
				System.out.println("check "+requestUrl);
				url = new URL(requestUrl);
				URLConnection connection = url.openConnection();
				Callback.openConnection(connection);
				urlConnection = (HttpURLConnection) connection;

				// The status is only printed. A failing status surfaces as an IOException from the
				// stream and ends with an empty result.
				int status = Callback.getResponseCode(urlConnection);
				System.out.println("status "+status);
				System.out.println("response getting "+Callback.getInputStream(urlConnection));

				BufferedInputStream in = new BufferedInputStream(Callback.getInputStream(urlConnection));

				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				sb = new StringBuilder();

				String line;
				while((line = reader.readLine()) != null) {
					sb.append(line);
				}
				System.out.println("result getting "+sb.toString());
				Log.d("ACMEWORK",  sb.toString());
			} catch (MalformedURLException e) {

			} catch (SocketTimeoutException e) {

			} catch (IOException e) {

			} finally {
				if (urlConnection != null)
					urlConnection.disconnect();
			}
			// A failed request leaves no text, which the parser then rejects.
			return sb != null ? sb.toString() : "";

		}

		/**
		 * On a parse failure, a server error is shown. Otherwise the response's concierge type is
		 * written onto the shared authenticated user before any branch below reads a type.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismiss();
			LiveAvailabilityResultParser parser = new LiveAvailabilityResultParser(result, MyApp.context);

			if (parser.parse()) {

				Intent intent =new Intent(HotelDetail.this.getActivity(),BookWithCLCActivity.class);
				System.out.println(" Conceirge "+parser.getHotelItem().getConceirgeType());
				User authUser=ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
				authUser.setConceirgeType(parser.getHotelItem().getConceirgeType());

				// Old auto bookings are cleared only when the response brings new ones. An empty
				// response keeps the old list.
				if(hotelItem.getListOfAutoBookings().size()>0 && parser.getHotelItem().getListOfAutoBookings().size()>0) {
					hotelItem.getListOfAutoBookings().clear();
				}
				for(int i =0;i<parser.getHotelItem().getListOfAutoBookings().size();i++){
					// For a favourite, each parsed booking is handed to the item, and the global
					// stay's rooms and dates are copied into the parsed book. The JSON extra is
					// rebuilt on every pass, so the last pass wins.
					if(isFavRes){
						if(parser.getHotelItem().getBook() !=null){
							hotelItem.setListOfAutoBookings(parser.getHotelItem().getListOfAutoBookings().get(i));
							intent.putExtra("EXTR_ISFAV_RESULT", isFavRes);
							parser.getHotelItem().getBook().copyRoomsDateInfo(Globals.getBooking());
							hotelItem.setBook(parser.getHotelItem().getBook());
							intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
						}
					}
					else {
						// For a search result, the matching hotel in the shared search results
						// gets the same auto booking as this screen's item. That keeps the list in
						// step with this screen.
						for(int j=0;j<ServiceFactory.getHotelSvcSharedInstance().getSearchResults().size();j++){
							if(ServiceFactory.getHotelSvcSharedInstance().getSearchResults().get(j).getHotel().getIdentity() == parser.getHotelItem().getHotel().getIdentity()){
								hotelItem.setListOfAutoBookings(parser.getHotelItem().getListOfAutoBookings().get(i));
								ServiceFactory.getHotelSvcSharedInstance().getSearchResults().get(j).setListOfAutoBookings(parser.getHotelItem().getListOfAutoBookings().get(i));
								System.out.println("availability update check local"+hotelItem.getAutoBookingAvailabilityStatus());
							}
						}

					}
				}

				// A sold-out response disables booking the same way onCreate does.
				if(!parser.getHotelItem().getBook().isAvailable()){
					bookWithCLC.setVisibility(View.VISIBLE);
					bookWithCLC.setText("SOLD OUT FOR DATES OF STAY");
					bookWithCLC.setEnabled(false);

					setDisappear(R.id.tv_four_ways);
					setDisappear(R.id.ll_book);
					setDisappear(R.id.iv_book_online);
				}else if(!user.getConceirgeType().equals("TSC")) {
					if(hotelItem.getAutoBookingAvailabilityStatus().equals("Y")) {
						if(isFavRes){
							startActivity(intent);
						}else{
							Intent bookIntent =new Intent(HotelDetail.this.getActivity(),BookWithCLCActivity.class);
							bookIntent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
							startActivity(bookIntent);
						}
					}
					else if(user.getConceirgeType().equals("ONLINE")){
						bookWithCLC.setText("SOLD OUT FOR DATES OF STAY");
						bookWithCLC.setEnabled(false);
						setVisible(R.id.book_with_clc);
						setDisappear(R.id.tv_four_ways);
						setDisappear(R.id.ll_book);
						setDisappear(R.id.iv_book_online);

						AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetail.this.getActivity());
						builder.setTitle("Not Available").setMessage("Sold out for the dates of stay").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.out.println("identity status live: " + liveAvailabilityStatus);
								System.out.println("index " + index);

								bookWithCLC.setText("SOLD OUT FOR DATES OF STAY");
								bookWithCLC.setEnabled(false);
								setVisible(R.id.book_with_clc);
								setDisappear(R.id.tv_four_ways);
								setDisappear(R.id.ll_book);
								setDisappear(R.id.iv_book_online);
							}
						});

						AlertDialog dialog = builder.create();
						// getButton returns the button only after show() has created it, so the
						// colour is set after showing.
						dialog.show();
						(dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setBackgroundColor(Color.YELLOW);
					}else if(user.getConceirgeType().equals("FULL")){

						if(isFavRes){
							startActivity(intent);
						}else{
							Intent bookIntent =new Intent(HotelDetail.this.getActivity(),BookWithCLCActivity.class);
							bookIntent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
							startActivity(bookIntent);
						}

					}
				}
			}else{
				showError(MyApp.getInstance().getString(R.string.server_error));
			}
		}
	}
	/**
	 * URL.getContent does blocking network I/O. It must not be called on the main thread.
	 */
	public Object fetch(String address) throws Exception
	{
		URL url = new URL(address);
		return url.getContent();
	}

	/**
	 * As in the call dialogs, yes sits in the negative slot and cancel in the positive slot. On M
	 * and later, YES is logged as soon as yes is tapped, even when the directions wait for a
	 * permission result under code 101.
	 */
	void showDirections()
	{
		new AlertDialog.Builder(this)
		.setMessage(R.string.getHotelDirections)
		.setTitle(R.string.getHotelDirectionsTitle)
		.setCancelable(true)
		.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				FlurryLog.addLog("ACTION_HOTEL_DIRECTION", "CONFIRM", "NO");
			}
		})
		.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// show directions right away only if the permission is already granted, otherwise it is requested
					if (Util.checkAndRequestPermission(HotelDetail.this, Constants.PERMISSIONS[0], 101)) {
						doDirections();
					}
					FlurryLog.addLog("ACTION_HOTEL_DIRECTION", "CONFIRM", "YES");
				} else {
					doDirections();
					FlurryLog.addLog("ACTION_HOTEL_DIRECTION", "CONFIRM", "YES");
				}
			}
		}).create().show();
	}

	void doDirections()
	{
		// Falls back to the best provider's last known fix, allowing disabled providers, when the
		// location service has none. Without the fine location grant on M or later, it returns
		// with no message.
		Location currentLocation = LocationSvc.getInstance(HotelDetail.this).getCurrentLocation();
		if (currentLocation ==null ){
			LocationManager lmanager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();

			String best = lmanager.getBestProvider(criteria, false);
			if (best != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				currentLocation = lmanager.getLastKnownLocation(best);
			}
		}


		if (currentLocation != null){
			current_lat=currentLocation.getLatitude();
			current_lng=currentLocation.getLongitude();
		}
		// With no new fix, a position earlier stored by receive_location or a previous call is
		// still used as the origin.
		if (current_lat== null)
		{
			Toast.makeText(this, "A GPS signal is not available at this moment. Try again later.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The origin and the hotel's coordinates go into saddr and daddr. The BROWSABLE
			// category limits the handler to apps that accept browsable links.
			Uri uri = Uri.parse("https://maps.google.com/maps?client=YOUR_MAPS_CLIENT_ID&saddr=" + current_lat + "," + current_lng +
					"&daddr=" + String.valueOf(hotel.getLatitude()) + "," + String.valueOf(hotel.getLongitude()));
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent);
		}
	}

	/**
	 * Shows the hotel's account disclaimer in an untitled dialog. OK cancels it.
	 */
	void showDisclaimer()
	{
		new AlertDialog.Builder(this)
		.setMessage(hotel.getAccountDisclaimer())
		.setTitle("")
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.create()
		.show();
	}
	/**
	 * Same dialog pattern, showing the hotel's weekend disclaimer text.
	 */
	void showWeekend()
	{
		new AlertDialog.Builder(this)
		.setMessage(hotel.getWeekendDisclaimer())
		.setTitle("")
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.create()
		.show();
	}
	/**
	 * Same dialog pattern, showing the hotel's summer disclaimer text.
	 */
	void showSummer()
	{
		new AlertDialog.Builder(this)
		.setMessage(hotel.getSummerDisclaimer())
		.setTitle("")
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.create()
		.show();
	}
	/**
	 * Stores the reply to requestLocation. An extra that is missing becomes 0.0, which is not
	 * null, so doDirections would use it as an origin.
	 */
	private BroadcastReceiver receive_location = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			current_lat = intent.getDoubleExtra("current_lat", 0.0);
			current_lng = intent.getDoubleExtra("current_lng", 0.0);
		}
	};

	/**
	 * The receiver registered at the start of onCreate is released here, so it must stay
	 * registered for the screen's whole life.
	 */
	@Override
	public void onDestroy()
	{
		Callback.onDestroy(this);
		super.onDestroy();
		unregisterReceiver(receive_location);
		// A screen the system destroys to restore later stays named, so the booking screens can
		// still close it.
		if (isFinishing() && hotelDetailActivity == this) hotelDetailActivity = null;

	}

	private synchronized void requestLocation() {
		// ask for the current location, answered on LOCATION_PROMPT_INTENT_TARGET
		Intent  in = new Intent();
		// The responder is expected to send its answer to the action named in PromptSource, which
		// receive_location listens for.
		in.putExtra("PromptSource", HotelDetail.LOCATION_PROMPT_INTENT_TARGET);
		in.setAction(LOCATION_PROMPT_INTENT);
		getApplicationContext().sendBroadcast(in);

	}

	/**
	 * Sets the icon, the colour and the label text together. The label string is what the
	 * favourite click and favListener read back as the current state.
	 */
	void updateFavStatus(boolean fav){
		TextView textView = findViewById(R.id.fav_text);
		if(fav==false){
			((ImageView)findViewById(R.id.fav_src)).setImageResource(R.drawable.fav_d);
			textView.setText("ADD");
			textView.setTextColor(getResources().getColor(R.color.grey));
		}else{
			((ImageView)findViewById(R.id.fav_src)).setImageResource(R.drawable.fav_e);
			textView.setText("Favorite!");
			textView.setTextColor(getResources().getColor(R.color.pms_484c));
		}

	}

	/**
	 * The list-fetch callback is empty. A failure plays the failure sound and shows the message. A
	 * string result plays the success sound, and only a message containing "success" flips the
	 * state.
	 */
	FavSync.FavRequestListener favListener = new FavSync.FavRequestListener() {

        @Override
        public void onFavFetchSuccess(ArrayList<HotelItem> hotels) {}

        @Override
        public void onFavFetchFailed(String message) {
            Util.playSoundForAPI(getBaseContext(), false);
            showError(message);
        }

        @Override
        public void onFavFetchSuccess(String message) {
            Util.playSoundForAPI(getBaseContext(), true);
            if(message!=null && message.contains("success")){
                dismiss();
                // The change is posted to the main thread because it touches views. It also
                // updates the shared hotel service's favourites and favStatus.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textview = findViewById(R.id.fav_text);
                        // The state is read from the label before flipping. For example, "ADD"
                        // gives isFav false, so updateFavStatus(true) sets "Favorite!" and the
                        // hotel is added.
                        boolean isFav=textview.getText().equals("Favorite!")?true:false;

                        updateFavStatus(!isFav);
                        if(isFav){
                            ServiceFactory.getHotelSvcSharedInstance().removeFav(hotel.getIdentity());
                            favStatus=false;
                        }else{
                            ServiceFactory.getHotelSvcSharedInstance().addFav(hotel.getIdentity());
                            favStatus=true;
                        }
                    }
                });
            }else{
                showError(message);
            }
        }

    };


	/**
	 * The progress shown here is dismissed in CheckLiveAvailability's onPostExecute.
	 */
	private void  checkingLiveAvailability(){
		showProgress(R.string.checkingLA);
		new CheckLiveAvailability().execute();
	}

	/**
	 * Asks a favourite's user for dates and rooms before checking live availability. Dates start
	 * at today and the next day, and double rooms start at 0.
	 */
	void showPreCreateReservation(){
		AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetail.this);
		LayoutInflater inflater = getLayoutInflater();
		final View reservationView = inflater.inflate(R.layout.pre_create_reservation,null);
		final TextView checkintime = reservationView.findViewById(R.id.checkintime);
		final TextView checkouttime = reservationView.findViewById(R.id.checkouttime);
		((RoomsView)reservationView.findViewById(R.id.rooms_double)).setRooms(0);
		checkintime.setText(TimeUtil.getCurDayForCurMonth());
		checkouttime.setText(TimeUtil.getNextDate());
		builder.setView(reservationView);
		dialog = builder.show();
		reservationView.findViewById(R.id.checkroom).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String checkInDate= checkintime.getText().toString();
				String checkOutDate = checkouttime.getText().toString();
				// The two-week limit is checked before the room count. A stay past it stops before
				// any booking is built.
				if(TimeUtil.isOver2Weeks(checkOutDate)){
					showError("Check-out date cannot exceed the current two-week period.");
					return;
				}
				Intent intent= new Intent(HotelDetail.this,BaseWebViewActivity.class);
				int single=((RoomsView)reservationView.findViewById(R.id.rooms_single)).getRoomsValue();
				int doubles =((RoomsView)reservationView.findViewById(R.id.rooms_double)).getRoomsValue();
				// At least one single or double room is required.
				if(single ==0 && doubles ==0){
					showError("You must set at least one room!");
					return;
				}


				Booking book  = new Booking();
				book.setSingleRooms(single);
				book.setDoubleRooms(doubles);
				book.setCheckInDate(checkInDate);
				book.setCheckOutDate(checkOutDate);
				showProgress("Please waiting...", false);

				// The global booking must be set before checkingLiveAvailability, because the task
				// builds its URL from it.
				Globals.setBooking(book);
				dialog.dismiss();
				checkingLiveAvailability();
			}
		});

		checkintime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each picker opens on ACTION_DOWN. Returning true consumes every touch, so the
				// text view's own touch handling never runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showTimePicker(checkintime.getText().toString(), TimeUtil.getMaxCheckoutTime().getTime(),false, new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The picker's month is zero-based, so monthOfYear 0 becomes "1/" in
							// the month/day/year text.
							checkintime.setText((monthOfYear+1)+"/"+dayOfMonth+"/"+year);
							//check if the checkin date is greater than the checkout.If it is the case the checkout date will be set to the next day.
							Date selectedDate = TimeUtil.getDate(checkintime.getText().toString());
							Date checkedoutdate = TimeUtil.getDate(checkouttime.getText().toString());
							// A check-in on or after the check-out moves the check-out to the day
							// after the new check-in, so every stay keeps at least one night.
							if((selectedDate.after(checkedoutdate))||(selectedDate.equals(checkedoutdate))){
								checkouttime.setText(TimeUtil.getNextDateFromDate(checkintime.getText().toString()));
							}
						}
					});
				}
				return true;
			}
		});
		checkouttime.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The current check-in and check-out texts are passed to the picker along with
					// the latest allowed check-out.
					showTimePickerOnMinDate(checkintime.getText().toString(),checkouttime.getText().toString(), TimeUtil.getMaxCheckoutTime().getTime(),new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							checkouttime.setText((monthOfYear+1)+"/"+dayOfMonth+"/"+year);
							//check if the checkout date is before the checkin.If it is the case the checkin date will be set to the same date.
							Date checkInDate = TimeUtil.getDate(checkintime.getText().toString());
							Date selectedCheckOutDate = TimeUtil.getDate(checkouttime.getText().toString());
							if(selectedCheckOutDate.before(checkInDate)){
								checkintime.setText(checkouttime.getText());
							}
						}
					});
				}
				return true;
			}
		});
	}
	/**
	 * Does nothing without a user. A blank or "TSC" concierge type goes straight to booking. FULL
	 * or SELF_SERVE with a null or "N" status opens booking with the index. Any other type with
	 * status "Y" checks live availability first, so ONLINE with "N" does nothing.
	 */
	private  void  navigateToBookWithCLC(){
		if(user != null){
			if(user.getConceirgeType() ==null || user.getConceirgeType().equals("")){
				intentToReservationScreen();
			}else if(user.getConceirgeType().equals("TSC")){
				intentToReservationScreen();
			}else {
				if((user.getConceirgeType().equals("FULL") || user.getConceirgeType().equals("SELF_SERVE"))  ) {
					if(hotelItem.getAutoBookingAvailabilityStatus() == null || hotelItem.getAutoBookingAvailabilityStatus().equals("N")) {
						Intent intent = new Intent(HotelDetail.this.getActivity(), BookWithCLCActivity.class);
						intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
						intent.putExtra("index", index);
						startActivity(intent);
					}
				}
				if(hotelItem.getAutoBookingAvailabilityStatus() != null){
					if(hotelItem.getAutoBookingAvailabilityStatus().equals("Y")) {
						checkingLiveAvailability();
					}
				}
			}
		}
	}
}
