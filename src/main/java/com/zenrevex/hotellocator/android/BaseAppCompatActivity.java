/*
 * Every screen built on this class reports its start and stop to FlurryLog. The dialog helpers
 * forward to the ViewHelper built in onCreate, and onDestroy dismisses it. The timed log follows
 * the visible span of the screen: one start per onStart, matched by one end per onStop.
 */
package com.zenrevex.hotellocator.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrevex.hotellocator.log.FlurryLog;

/**
 * Base of the screens that install their own Toolbar as the support action bar and host fragments:
 * ViewHelper's dialogs, and a timed log named by getTimeAction() while the screen is started.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
	ViewHelper viewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window gets no action bar of its own, so the screen's Toolbar can take its place.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		viewHelper = new ViewHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryLog.start(this);
		// getTimeAction is called again in onStop, so a subclass must return the same name both
		// times for the log it started to be ended.
		if (getTimeAction() != null) {
			FlurryLog.startTimedLog(getTimeAction());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryLog.stop(this);
		if (getTimeAction() != null) {
			FlurryLog.endTimedLog(getTimeAction());
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog still open before the window goes away.
		viewHelper.dismiss();
		super.onDestroy();
	}

	/**
	 * Null: no timed log. A subclass that returns a name gets it started in onStart and ended in
	 * onStop.
	 */
	public String getTimeAction() {
		return null;
	}

	public Activity getActivity() {
		return this;
	}

	public void showProgress(int messageResId) {
		viewHelper.showProgress(messageResId, false);
	}

	public void dismiss() {
		viewHelper.dismiss();
	}

	public void showError(String message) {
		viewHelper.showError(message);
	}

	public void showInfo(String message) {
		viewHelper.showInfo(message);
	}

	public void showInfo(String title, String message, DialogInterface.OnClickListener callback) {
		viewHelper.showInfo(title, message, callback);
	}

	public void showConfirmation(String title, String message, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		viewHelper.showConfirmation(title, message, positiveListener, negativeListener);
	}
}
