package com.zenrevex.hotellocator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CostCodeValidateDetails;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.CostCodeJobListSync;
import com.zenrevex.hotellocator.android.model.services.CostCodeValidateSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.common.util.GsonUtil;
import com.dynatrace.android.callback.Callback;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The booking form between HotelDetail and the guest list / confirm screens. It takes the hotel
 * ("EXTR_HOTEL"), the list "index" and "EXTR_ISFAV_RESULT", and collects the job number (checked
 * with the cost code service), the notes, the crew fax choice (crew-enabled accounts) and whether
 * guests are entered per room. Next opens GuestListRoomInformationActivity or
 * ConfirmBookWithCLCActivity with EXTR_NOTES, EXTR_CF, EXTR_USER and EXTR_WORK_ORDER.
 */
public class BookWithCLCActivity extends BaseActivity {

	public static final String JOB_NUMBER_ID = "jobNumber";

	/**
	 * Set to the latest created instance in onCreate; the later booking screens finish it.
	 */
	static BookWithCLCActivity bookWithCLCActivity;

	public static BookWithCLCActivity getInstance() {
		return bookWithCLCActivity;
	}

	HotelItem hotelItem;
	User user;
	AutoCompleteTextView actv_job_number;
	CheckBox chb_crewfax;
	CheckBox chb_add_guests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_with_clc);
		bookWithCLCActivity = this;
		setTitle(R.string.book_rooms_title);
		setBackFeature(this);

		hotelItem = fromIntent(HotelItem.class, "EXTR_HOTEL");
		user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
		actv_job_number = findViewById(R.id.actv_job_number);
		chb_crewfax = findViewById(R.id.chb_crewfax);
		chb_add_guests = findViewById(R.id.chb_add_guests);

		Booking booking = Globals.getBooking();
		setText(R.id.tv_book_hotel_name, hotelItem.getHotel().getName());
		setText(R.id.tv_book_stay, booking.getCheckInDate() + " - " + booking.getCheckOutDate()
				+ "\nSingle rooms: " + booking.getSingleRooms() + "   Double rooms: " + booking.getDoubleRooms());
		setText(R.id.tv_book_guest, user.getName() + "\n" + user.getEmail());

		// The crew fax choice is offered to crew-enabled accounts only; otherwise EXTR_CF is not sent.
		if (Globals.getAccount() != null && Globals.getAccount().isCrewEnabled()) {
			chb_crewfax.setVisibility(View.VISIBLE);
		}

		// The known job numbers of the account are offered as suggestions.
		CostCodeJobListSync.getInstance().fetch(getCustomer(), new CostCodeJobListSync.RequestListener() {
			@Override
			public void onJobListSuccess(final ArrayList<String> activationList) {
				if (activationList != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							actv_job_number.setAdapter(new ArrayAdapter<String>(getActivity(),
									android.R.layout.simple_dropdown_item_1line, activationList));
						}
					});
				}
			}

			@Override
			public void onJobListFailed(String error) {
				showError(error);
			}
		});

		findViewById(R.id.btn_book_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					validateJobNumber();
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
	}

	/**
	 * The account the cost codes belong to: the user's corp identity when set, as ReservationSync
	 * does, else the first account.
	 */
	String getCustomer() {
		if (user.getCorpIdentity().trim().length() > 0) {
			return user.getCorpIdentity().trim();
		}
		return Globals.getAccounts().get(0).getIdentity();
	}

	/**
	 * A blank job number is not sent. Any other one must be reported VALID by the server first.
	 */
	void validateJobNumber() {
		final String job = getInput(R.id.actv_job_number).trim();
		if (job.length() == 0) {
			gotoNext(new ArrayList<JobCode>());
			return;
		}
		showProgress(R.string.fetchHotelDataMsg);
		CostCodeValidateSync.getInstance().fetch(getCustomer(), URLEncoder.encode(job), new CostCodeValidateSync.RequestListener() {
			@Override
			public void onValidateSuccess(CostCodeValidateDetails details) {
				dismiss();
				if (details.getStatus().trim().equals("VALID")) {
					final ArrayList<JobCode> jobCodes = new ArrayList<JobCode>();
					JobCode jobCode = new JobCode();
					jobCode.setId(JOB_NUMBER_ID);
					jobCode.setLabel("Job Number");
					jobCode.setContext(job);
					jobCodes.add(jobCode);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gotoNext(jobCodes);
						}
					});
				} else {
					showError("Please enter a valid job number.");
				}
			}

			@Override
			public void onValidateFailed(String error) {
				dismiss();
				showError(error);
			}
		});
	}

	void gotoNext(ArrayList<JobCode> jobCodes) {
		Intent intent = new Intent(this, chb_add_guests.isChecked()
				? GuestListRoomInformationActivity.class : ConfirmBookWithCLCActivity.class);
		intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
		intent.putExtra("EXTR_ISFAV_RESULT", getIntent().getBooleanExtra("EXTR_ISFAV_RESULT", false));
		intent.putExtra("index", getIntent().getIntExtra("index", -1));
		intent.putExtra("EXTR_NOTES", getInput(R.id.et_book_notes).trim());
		if (chb_crewfax.getVisibility() == View.VISIBLE) {
			intent.putExtra("EXTR_CF", chb_crewfax.isChecked() ? "Y" : "N");
		}
		intent.putExtra("EXTR_USER", GsonUtil.toJson(user));
		intent.putExtra("EXTR_WORK_ORDER", GsonUtil.toJson(jobCodes));
		startActivity(intent);
	}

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
	protected void onResume() {
		Callback.onResume(this);
		super.onResume();
	}
}
