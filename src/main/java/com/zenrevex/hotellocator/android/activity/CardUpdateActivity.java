/*
 * Loads the card passed in the intent into editable fields. On Update it checks the required
 * fields and the expiry, then sends them with the card's id through UpdateCardSync. On a confirmed
 * Delete it sends only the id through DeleteCardSync. Both requests show a progress dialog, and
 * each listener dismisses it before anything else. A "SUCCESS" status leads to cardChanged; any
 * other status, or a failure callback, shows an error and leaves the screen open for another try.
 */
package com.zenrevex.hotellocator.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.CardInformation;
import com.zenrevex.hotellocator.android.model.entity.DeleteCardDetails;
import com.zenrevex.hotellocator.android.model.entity.UpdateCardDetails;
import com.zenrevex.hotellocator.android.model.services.DeleteCardSync;
import com.zenrevex.hotellocator.android.model.services.UpdateCardSync;
import com.dynatrace.android.callback.Callback;

import java.util.Calendar;

/**
 * Edits or deletes one saved card, received as the Serializable extra "CARDINFORMATIONLIST".
 * After a change it flags ApplicationModel.setCardToUpdate(true), so the cards list reloads on
 * resume, and closes.
 */
public class CardUpdateActivity extends BaseActivity {
	/**
	 * Set once in onCreate from the intent; both requests later read its id, which the user has no
	 * field to edit.
	 */
	CardInformation card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every lifecycle method and click handler reports to Callback before its own work; the
		// click handlers put EXIT in a finally so it pairs with ENTER even when the handler
		// throws.
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_update);
		setTitle(R.string.manage_credit_card);
		setBackFeature(this);

		// The cast throws ClassCastException if something other than a CardInformation was stored
		// under this key.
		card = (CardInformation) getIntent().getSerializableExtra("CARDINFORMATIONLIST");

		// Only the type and last four digits are shown, and the card number itself is not among
		// the values sent with the update.
		setText(R.id.tv_update_card_info, card.getCardType() + "  xxxx " + card.getCcLastFour());
		setText(R.id.et_update_card_name, card.getCardName());
		setText(R.id.et_update_first_name, card.getFirstName());
		setText(R.id.et_update_last_name, card.getLastName());
		setText(R.id.et_update_address1, card.getStreetOne());
		setText(R.id.et_update_address2, card.getStreetTwo());
		setText(R.id.et_update_city, card.getCity());
		setText(R.id.et_update_state, card.getState());
		setText(R.id.et_update_zipcode, card.getZip());
		// The stored month and year are prefilled, but they pass through isValidExpiry again on
		// submit, so an already expired stored date blocks the update until it is changed.
		setText(R.id.et_update_exp_month, card.getExpMonth());
		setText(R.id.et_update_exp_year, card.getExpYear());

		findViewById(R.id.btn_update_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					validationFieldsAndUpdate();
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});

		findViewById(R.id.btn_delete_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					// Cancel gets a null listener, so it only closes the dialog; deleteCard runs
					// only from Yes.
					new AlertDialog.Builder(getActivity()).setTitle("Alert")
							.setMessage("Would you like to delete this card?")
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteCard();
								}
							}).show();
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
	}

	void validationFieldsAndUpdate() {
		if (getInput(R.id.et_update_first_name).trim().length() == 0) {
			showError("Please enter First Name.");
			return;
		}
		if (getInput(R.id.et_update_last_name).trim().length() == 0) {
			showError("Please enter Last Name.");
			return;
		}
		if (getInput(R.id.et_update_address1).trim().length() == 0) {
			showError("Please enter Address.");
			return;
		}
		if (getInput(R.id.et_update_city).trim().length() == 0) {
			showError("Please enter City.");
			return;
		}
		if (getInput(R.id.et_update_zipcode).trim().length() == 0) {
			showError("Please enter Zip Code.");
			return;
		}
		if (!isValidExpiry(getInput(R.id.et_update_exp_month).trim(), getInput(R.id.et_update_exp_year).trim())) {
			showError("Please enter a valid expiration date.");
			return;
		}

		showProgress("Requesting data.  Please wait...", false);
		// Arguments are positional strings, all trimmed; the card id sits between the card name
		// and the expiry month, so reordering must match updateCardFetch's parameter order
		// exactly.
		UpdateCardSync.getInstance().updateCardFetch(getInput(R.id.et_update_first_name).trim(),
				getInput(R.id.et_update_last_name).trim(), getInput(R.id.et_update_address1).trim(),
				getInput(R.id.et_update_address2).trim(), getInput(R.id.et_update_city).trim(),
				getInput(R.id.et_update_state).trim(), getInput(R.id.et_update_zipcode).trim(),
				getInput(R.id.et_update_card_name).trim(), card.getId(),
				getInput(R.id.et_update_exp_month).trim(), getInput(R.id.et_update_exp_year).trim(),
				new UpdateCardSync.RequestListener() {
					@Override
					public void onUpdateCardSuccess(UpdateCardDetails updateCardDetails) {
						dismiss();
						// The comparison is exact after trimming, so "success" in lower case is
						// treated as a failure.
						if (updateCardDetails.getStatus().trim().equals("SUCCESS")) {
							cardChanged();
						} else {
							showError("Failed to update");
						}
					}

					@Override
					public void onUpdateCardFailed(String failureMessage) {
						dismiss();
						showError(failureMessage);
					}
				});
	}

	void deleteCard() {
		showProgress("Requesting data.  Please wait...", false);
		DeleteCardSync.getInstance().fetch(card.getId(), new DeleteCardSync.RequestListener() {
			@Override
			public void onDeleteCardSuccess(DeleteCardDetails deleteCardDetails) {
				dismiss();
				if (deleteCardDetails.getStatus().trim().equals("SUCCESS")) {
					cardChanged();
				} else {
					showError("Failed to delete");
				}
			}

			@Override
			public void onDeleteCardFailed(String errorMsg) {
				dismiss();
				showError(errorMsg);
			}
		});
	}

	/**
	 * The sync listeners may run off the UI thread, so the screen is closed through runOnUiThread.
	 */
	void cardChanged() {
		// The flag is set before finishing so the cards list already sees it when it resumes.
		ApplicationModel.getInstance().setCardToUpdate(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/**
	 * The regexes allow digits only, one or two for the month and exactly four for the year, so
	 * valueOf cannot throw or overflow. If now is month 5 of year Y, then "4"/Y fails, "5"/Y
	 * passes, "1"/Y+1 passes, and "0" or "13" fail for any year.
	 */
	static boolean isValidExpiry(String month, String year) {
		if (!month.matches("\\d{1,2}") || !year.matches("\\d{4}")) {
			return false;
		}
		int m = Integer.valueOf(month);
		int y = Integer.valueOf(year);
		Calendar now = Calendar.getInstance();
		int curYear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to compare with the 1 to 12 the user
		// types.
		int curMonth = now.get(Calendar.MONTH) + 1;
		return m >= 1 && m <= 12 && (y > curYear || (y == curYear && m >= curMonth));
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
