/*
 * onCreate reads the hotel and the authenticated user and fills the summary from Globals' booking.
 * It then picks one of two job-code paths from ApplicationModel's multi-code flag: a typed job
 * number with suggestions from CostCodeJobListSync, or one spinner per code from
 * MultiCostCodeListSync. Both paths end in gotoNext with a list of JobCode, sent as JSON in
 * EXTR_WORK_ORDER. In the multi-level path costCodes and costCodeChoices are parallel lists:
 * spinner i shows code i, and cascade and chooseCostCodes rely on that pairing. Replies from the
 * services that change views are moved to the UI thread with runOnUiThread.
 */
package com.zenrevex.hotellocator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CostCodeValidateDetails;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.JobCodeAttrValidation;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelCostCode;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelOption;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.AttrCascadeValueSync;
import com.zenrevex.hotellocator.android.model.services.CostCodeJobListSync;
import com.zenrevex.hotellocator.android.model.services.CostCodeValidateSync;
import com.zenrevex.hotellocator.android.model.services.MultiCostCodeListSync;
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
 * When the search said the account uses multi-level cost codes, the account's job codes are
 * chosen from their options instead of the job number.
 */
public class BookWithCLCActivity extends BaseActivity {

	/**
	 * Id of the single JobCode built from a validated job number.
	 */
	public static final String JOB_NUMBER_ID = "jobNumber";

	/**
	 * Set to the latest created instance in onCreate, and cleared when that instance is finished
	 * and destroyed; the later booking screens finish it.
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
	/** The account's job codes (null until fetched), and the choice shown for each. */
	ArrayList<MultiLevelCostCode> costCodes;
	ArrayList<Spinner> costCodeChoices = new ArrayList<Spinner>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_with_clc);
		// Each new instance replaces the reference held before.
		bookWithCLCActivity = this;
		setTitle(R.string.book_rooms_title);
		setBackFeature(this);

		// The hotel arrives as Gson JSON text and is parsed back into a HotelItem.
		hotelItem = fromIntent(HotelItem.class, "EXTR_HOTEL");
		user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
		actv_job_number = findViewById(R.id.actv_job_number);
		chb_crewfax = findViewById(R.id.chb_crewfax);
		chb_add_guests = findViewById(R.id.chb_add_guests);

		// The booking holds the dates and room counts chosen in the search; 2 single rooms and 1
		// double room show as "Single rooms: 2   Double rooms: 1".
		Booking booking = Globals.getBooking();
		setText(R.id.tv_book_hotel_name, hotelItem.getHotel().getName());
		setText(R.id.tv_book_stay, booking.getCheckInDate() + " - " + booking.getCheckOutDate()
				+ "\nSingle rooms: " + booking.getSingleRooms() + "   Double rooms: " + booking.getDoubleRooms());
		setText(R.id.tv_book_guest, user.getName() + "\n" + user.getEmail());

		// The crew fax choice is offered to crew-enabled accounts only; otherwise EXTR_CF is not sent.
		if (Globals.getAccount() != null && Globals.getAccount().isCrewEnabled()) {
			chb_crewfax.setVisibility(View.VISIBLE);
		}

		// The flag must equal "Y" exactly; any other value takes the typed job-number path.
		if (ApplicationModel.getInstance().getMultiCodeEnable().equals("Y")) {
			findViewById(R.id.tv_book_job_number).setVisibility(View.GONE);
			actv_job_number.setVisibility(View.GONE);
			fetchCostCodes();
		} else {
			// The known job numbers of the account are offered as suggestions.
			CostCodeJobListSync.getInstance().fetch(getCustomer(), new CostCodeJobListSync.RequestListener() {
				@Override
				public void onJobListSuccess(final ArrayList<String> activationList) {
					// A null list leaves the field without suggestions, and typing still works.
					if (activationList != null) {
						// The adapter is set on the UI thread, because the reply may arrive on
						// another thread.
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
		}

		findViewById(R.id.btn_book_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					if (ApplicationModel.getInstance().getMultiCodeEnable().equals("Y")) {
						// chooseCostCodes does nothing while the codes are still loading.
						chooseCostCodes();
					} else {
						validateJobNumber();
					}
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
		// The corp identity is trimmed both for the test and for the value, so an identity made
		// only of spaces falls through to the first account.
		if (user.getCorpIdentity().trim().length() > 0) {
			return user.getCorpIdentity().trim();
		}
		// Reads the first account directly, so the login must have supplied at least one account.
		return Globals.getAccounts().get(0).getIdentity();
	}

	/**
	 * A blank job number is not sent. Any other one must be reported VALID by the server first.
	 */
	void validateJobNumber() {
		final String job = getInput(R.id.actv_job_number).trim();
		if (job.length() == 0) {
			// An empty list still goes on, so EXTR_WORK_ORDER is "[]" rather than missing.
			gotoNext(new ArrayList<JobCode>());
			return;
		}
		showProgress(R.string.fetchHotelDataMsg);
		// The job number is URL-encoded before it is sent; a space, for example, becomes "+".
		CostCodeValidateSync.getInstance().fetch(getCustomer(), URLEncoder.encode(job), new CostCodeValidateSync.RequestListener() {
			@Override
			public void onValidateSuccess(CostCodeValidateDetails details) {
				dismiss();
				// Only a trimmed "VALID" status lets the booking go on. The trimmed number becomes
				// the JobCode's context.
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

	void fetchCostCodes() {
		MultiCostCodeListSync.getInstance().fetch(getCustomer(), new MultiCostCodeListSync.RequestListener() {
			@Override
			public void onGetJobCodesSuccess(final ArrayList<MultiLevelCostCode> jobCodes) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// showCostCodes adds views, so it must run on the UI thread.
						showCostCodes(jobCodes);
					}
				});
			}

			@Override
			public void onGetJobCodesFailed(String reason) {
				showError(reason);
			}
		});
	}

	/**
	 * A label and a choice per code ("*" when required). Choosing a value refills the codes whose
	 * valValidation names this code as its currentAttr.
	 */
	void showCostCodes(ArrayList<MultiLevelCostCode> jobCodes) {
		LinearLayout ll = findViewById(R.id.ll_book_cost_codes);
		// Labels and spinners are added in the service's order. Each spinner is appended to
		// costCodeChoices at the same index as its code in jobCodes.
		for (final MultiLevelCostCode code : jobCodes) {
			TextView label = new TextView(this);
			// A required code labelled "Project", for example, shows "Project *".
			label.setText(code.getLabel() + (code.getRequired().equals("Y") ? " *" : ""));
			Spinner spinner = new Spinner(this);
			// The first entry is a "Select" prompt, so spinner position p maps to option p - 1.
			setChoices(spinner, code, code.getOptionList());
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The tag holds the position last handled, so a repeated report asks only once.
					if (!Integer.valueOf(position).equals(parent.getTag())) {
						// setChoices clears the tag. When the spinner first reports position 0,
						// the tag is therefore null, cascade runs, and the dependents are emptied
						// without any request.
						parent.setTag(position);
						cascade(code, position);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			ll.addView(label);
			ll.addView(spinner);
			costCodeChoices.add(spinner);
		}
		// chooseCostCodes treats a null costCodes as still loading.
		costCodes = jobCodes;
	}

	void setChoices(Spinner spinner, MultiLevelCostCode code, ArrayList<MultiLevelOption> options) {
		// The code keeps the options now shown, so position - 1 indexes the same list the spinner
		// displays.
		code.setOptionList(options);
		// Clearing the tag lets the next selection report run cascade, even for the same position.
		spinner.setTag(null);
		ArrayList<String> texts = new ArrayList<String>();
		// Position 0 is always this prompt, never an option.
		texts.add("Select " + code.getLabel());
		for (MultiLevelOption option : options) {
			texts.add(option.getValue());
		}
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, texts));
	}

	/**
	 * Empties the codes that depend on the one chosen; for a chosen value, asks the service named by
	 * their valValidation for their values: attrValue=&lt;value id&gt;, with the customer when reqCustNo is Y.
	 */
	void cascade(MultiLevelCostCode code, int position) {
		// Every code is checked, so one choice can refill several dependents.
		for (int i = 0; i < costCodes.size(); i++) {
			final MultiLevelCostCode dependent = costCodes.get(i);
			final JobCodeAttrValidation validation = dependent.getAttrValidation();
			// Skips codes with no validation, codes with no service method name, and codes tied to
			// a different code's id.
			if (validation == null || validation.getMethodName().length() == 0 || !validation.getCurrentAttr().equals(code.getId())) {
				continue;
			}
			final Spinner spinner = costCodeChoices.get(i);
			// The dependent is emptied at once, so no value left from the earlier choice can be
			// sent.
			setChoices(spinner, dependent, new ArrayList<MultiLevelOption>());
			// Position 0 is the prompt, so the dependents stay empty and no request is made.
			if (position <= 0) {
				continue;
			}
			// Sends the customer (or "" when reqCustNo isn't Y), the method name, two flags passed
			// as false, and one query pair. For example, attrValue "region" with value id "7"
			// sends "region=7".
			AttrCascadeValueSync.getInstance().fetch(validation.getReqCustNo().equals("Y") ? getCustomer() : "",
					validation.getMethodName(), false, false,
					validation.getAttrValue() + "=" + URLEncoder.encode(code.getOptionList().get(position - 1).getValueID()),
					new AttrCascadeValueSync.RequestListener() {
						@Override
						public void onGetAttrValuesSuccess(final ArrayList<MultiLevelOption> attrValuesList) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Runs on the UI thread, because it replaces the spinner's
									// adapter.
									setChoices(spinner, dependent, attrValuesList);
								}
							});
						}

						@Override
						public void onGetAttrValuesFailed(String reason) {
							showError(reason);
						}
					});
		}
	}

	/**
	 * The chosen codes go on as job codes: the option's text as context and its id as valueID.
	 * A required code left unchosen stops here.
	 */
	void chooseCostCodes() {
		// Null until the codes have arrived, so Next does nothing until then.
		if (costCodes == null) {
			return;
		}
		ArrayList<JobCode> jobCodes = new ArrayList<JobCode>();
		for (int i = 0; i < costCodes.size(); i++) {
			MultiLevelCostCode code = costCodes.get(i);
			// Positions follow the prompt-first list: 0 means no choice, and p means option p - 1.
			int position = costCodeChoices.get(i).getSelectedItemPosition();
			if (position <= 0) {
				// The first required code left unchosen, in display order, stops the whole step
				// with its label in the message.
				if (code.getRequired().equals("Y")) {
					showError("Please choose the " + code.getLabel() + ".");
					return;
				}
				continue;
			}
			MultiLevelOption option = code.getOptionList().get(position - 1);
			JobCode jobCode = new JobCode();
			jobCode.setId(code.getId());
			jobCode.setLabel(code.getLabel());
			jobCode.setContext(option.getValue());
			// Unlike the job-number path, these job codes also carry the option's valueID.
			jobCode.setValueID(option.getValueID());
			jobCodes.add(jobCode);
		}
		gotoNext(jobCodes);
	}

	void gotoNext(ArrayList<JobCode> jobCodes) {
		// The add-guests box picks the next screen; both screens get the same extras.
		Intent intent = new Intent(this, chb_add_guests.isChecked()
				? GuestListRoomInformationActivity.class : ConfirmBookWithCLCActivity.class);
		intent.putExtra("EXTR_HOTEL", GsonUtil.toJson(hotelItem));
		intent.putExtra("EXTR_ISFAV_RESULT", getIntent().getBooleanExtra("EXTR_ISFAV_RESULT", false));
		// -1 when no list index was passed in.
		intent.putExtra("index", getIntent().getIntExtra("index", -1));
		intent.putExtra("EXTR_NOTES", getInput(R.id.et_book_notes).trim());
		// EXTR_CF is sent only when the box was shown, so its absence means the account is not
		// crew-enabled.
		if (chb_crewfax.getVisibility() == View.VISIBLE) {
			intent.putExtra("EXTR_CF", chb_crewfax.isChecked() ? "Y" : "N");
		}
		intent.putExtra("EXTR_USER", GsonUtil.toJson(user));
		// Serialised as a JSON array, which may be empty.
		intent.putExtra("EXTR_WORK_ORDER", GsonUtil.toJson(jobCodes));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		Callback.onDestroy(this);
		super.onDestroy();
		// A screen the system destroys to restore later stays named, so the later screens can
		// still close it.
		if (isFinishing() && bookWithCLCActivity == this) bookWithCLCActivity = null;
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
