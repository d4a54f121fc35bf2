/*
 * onCreate sets the theme before super.onCreate, so the window is created with it, and only then
 * builds the ViewHelper and its action bar. Every text, visibility and dialog helper goes through
 * that ViewHelper, so none of them can run before onCreate. Both the screen's own dialog in dlg
 * and ViewHelper's dialogs are closed in onDestroy. The two date pickers share showDatePicker,
 * which parses M/D/YYYY text with TimeUtil and bounds the picker in epoch milliseconds.
 */
package com.zenrevex.hotellocator.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.common.util.GsonUtil;

import java.util.Calendar;

/**
 * Base of the plain screens: a framework action bar with the custom title view of ViewHelper, and
 * the dialog, text and picker helpers the screens share.
 */
public class BaseActivity extends Activity {
	ViewHelper viewHelper;
	AlertDialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app theme is an AppCompat one, which has no framework action bar; ViewHelper's title
		// and back button live in one.
		setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
		super.onCreate(savedInstanceState);
		viewHelper = new ViewHelper(this);
		viewHelper.setUpActionBar();
	}

	@Override
	protected void onDestroy() {
		// Passing null dismisses a dialog that is still showing and drops the reference, so no
		// dialog outlives this window.
		setDlg(null);
		viewHelper.dismiss();
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void setTitle(int titleId) {
		// Goes through the CharSequence overload, so ViewHelper's title view changes as well.
		setTitle(getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// viewHelper is null until onCreate has built it; a title set before that reaches only the
		// framework title.
		if (viewHelper != null) {
			viewHelper.setTitle(title);
		}
	}

	public void setBackFeature(Activity activity) {
		viewHelper.setBack(activity);
	}

	public String getInput(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	public <T> T fromIntent(Class<T> clz, String expKey) {
		// With no extras at all the result is null. A missing key reads as null text, which
		// GsonUtil also turns into null.
		if (getIntent().getExtras() != null) {
			return GsonUtil.fromJson(clz, getIntent().getExtras().getString(expKey));
		}
		return null;
	}

	public void setText(int id, String text) {
		viewHelper.setText(id, text);
	}

	public void setText(int id, CharSequence text) {
		// Spanned text keeps its styling, such as the underline from Util.addUnderLine. Anything
		// else goes through String.valueOf, so null shows as "null".
		if (text instanceof Spanned) {
			viewHelper.setText(id, (Spanned) text);
		} else {
			viewHelper.setText(id, String.valueOf(text));
		}
	}

	public void setVisible(int id) {
		viewHelper.setVisibility(id, View.VISIBLE);
	}

	public void setDisappear(int id) {
		// GONE also gives up the view's space in the layout, unlike INVISIBLE.
		viewHelper.setVisibility(id, View.GONE);
	}

	public void showProgress(int messageResId) {
		viewHelper.showProgress(messageResId, false);
	}

	public void showProgress(int messageResId, boolean cancelable) {
		viewHelper.showProgress(messageResId, cancelable);
	}

	public void showProgress(String message, boolean cancelable) {
		viewHelper.showProgress(message, cancelable);
	}

	public void dismiss() {
		viewHelper.dismiss();
	}

	public void showError(String message) {
		viewHelper.showError(message);
	}

	public void showEmailError(String message) {
		viewHelper.showEmailError(message);
	}

	public void showInfo(String message) {
		viewHelper.showInfo(message);
	}

	/**
	 * The info dialog is shown with an empty title.
	 */
	public void showInfo(String message, DialogInterface.OnClickListener callback) {
		viewHelper.showInfo("", message, callback);
	}

	/**
	 * Keeps the screen's own dialog; a new one (or null) dismisses the one held before.
	 */
	public void setDlg(AlertDialog dialog) {
		// Setting the same dialog again leaves it open, and a dialog that is already closed is not
		// dismissed a second time.
		if (dlg != null && dlg != dialog && dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg = dialog;
	}

	/**
	 * Date picker opened on date (M/D/YYYY), from today up to maxMillis; with leaveOneNight the
	 * latest date is the day before maxMillis, so a one-night stay still ends by then.
	 */
	public void showTimePicker(String date, long maxMillis, boolean leaveOneNight, DatePickerDialog.OnDateSetListener listener) {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The L makes the product long arithmetic.
		long max = leaveOneNight ? maxMillis - 24L * 60 * 60 * 1000 : maxMillis;
		showDatePicker(date, System.currentTimeMillis(), max, listener);
	}

	public void showTimePickerOnMinDate(String checkIn, String checkOut, long maxMillis, DatePickerDialog.OnDateSetListener listener) {
		// The check-out picker opens on the current check-out date, and no day before check-in can
		// be chosen.
		showDatePicker(checkOut, TimeUtil.getDate(checkIn).getTime(), maxMillis, listener);
	}

	private void showDatePicker(String date, long minMillis, long maxMillis, DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		c.setTime(TimeUtil.getDate(date));
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
		DatePickerDialog picker = new DatePickerDialog(this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// a second of slack keeps the minimum day itself selectable
		picker.getDatePicker().setMinDate(Math.min(minMillis, maxMillis) - 1000);
		picker.getDatePicker().setMaxDate(maxMillis);
		picker.show();
	}
}
