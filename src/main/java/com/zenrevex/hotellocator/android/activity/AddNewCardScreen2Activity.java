/*
 * The checks run in the order card name, number, expiry, CCV, and stop at the first error. Only
 * when all pass is the progress dialog shown and the request sent. On success the screen sets
 * ApplicationModel's card-to-update flag, then finishes the first step through its static
 * reference and then itself, both on the UI thread.
 */
package com.zenrevex.hotellocator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.AddCardDetails;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.services.AddCardSync;
import com.dynatrace.android.callback.Callback;

/**
 * Second step of adding a card: takes the card holder and billing address from AddNewCardActivity
 * (extras FNAME, LNAME, EMAIL, ADD1, ADD2, CITY, STATE, COUNTRY, ZIP), asks for the card itself
 * and sends it with AddCardSync. Only the card's last four and first six digits are sent; there
 * is no payment gateway here, so the token is empty.
 */
public class AddNewCardScreen2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_card_screen2);
		setTitle(R.string.manage_credit_card);
		setBackFeature(this);

		findViewById(R.id.btn_add_card_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					validationFieldsAndAPICall();
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});

		findViewById(R.id.btn_add_card_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					// Back closes only this step.
					finish();
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
	}

	void validationFieldsAndAPICall() {
		// Spaces used to group the digits are removed first, so "1234 5678 9012 3456" counts as 16
		// digits.
		String cardNo = getInput(R.id.et_card_number).replace(" ", "").trim();
		if (getInput(R.id.et_card_name).trim().length() == 0) {
			showError("Please enter Card Name.");
			return;
		}
		// 13 to 19 digits and nothing else. This also guarantees enough digits for substring(0, 6)
		// and for the last four.
		if (!cardNo.matches("\\d{13,19}")) {
			showError("Please enter a valid Card Number.");
			return;
		}
		// The expiry check is CardUpdateActivity's static one, fed the trimmed month and year.
		if (!CardUpdateActivity.isValidExpiry(getInput(R.id.et_card_exp_month).trim(), getInput(R.id.et_card_exp_year).trim())) {
			showError("Please enter a valid expiration date.");
			return;
		}
		// Three or four digits only.
		if (!getInput(R.id.et_card_ccv).trim().matches("\\d{3,4}")) {
			showError("Please enter a valid CCV.");
			return;
		}

		showProgress("Requesting data.  Please wait...", false);
		// The arguments follow addCard's order: holder and address (ZIP before COUNTRY), card type
		// text from the spinner, last four, month, year, CCV, name on card, first six, and an
		// empty token.
		AddCardSync.getInstance().addCard(getIntent().getStringExtra("FNAME"), getIntent().getStringExtra("LNAME"),
				getIntent().getStringExtra("EMAIL"), getIntent().getStringExtra("ADD1"), getIntent().getStringExtra("ADD2"),
				getIntent().getStringExtra("CITY"), getIntent().getStringExtra("STATE"), getIntent().getStringExtra("ZIP"),
				getIntent().getStringExtra("COUNTRY"), ((Spinner) findViewById(R.id.spn_card_type)).getSelectedItem().toString(),
				cardNo.substring(cardNo.length() - 4), getInput(R.id.et_card_exp_month).trim(), getInput(R.id.et_card_exp_year).trim(),
				getInput(R.id.et_card_ccv).trim(), getInput(R.id.et_card_name).trim(), cardNo.substring(0, 6), "",
				new AddCardSync.RequestListener() {
					@Override
					public void onAddCardSuccess(AddCardDetails details) {
						dismiss();
						// The status is trimmed before the comparison, so whitespace around
						// SUCCESS still counts. Any other status shows a general failure message.
						if (details.getStatus().trim().equals("SUCCESS")) {
							// The cards list reloads on resume; both steps of the add flow close.
							ApplicationModel.getInstance().setCardToUpdate(true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The first step's static reference is null if that screen is
									// already gone.
									if (AddNewCardActivity.addCardActivity != null) {
										AddNewCardActivity.addCardActivity.finish();
									}
									finish();
								}
							});
						} else {
							showError("Failed to add the card.");
						}
					}

					@Override
					public void onAddCardFailed(String reason) {
						dismiss();
						showError(reason);
					}
				});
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
