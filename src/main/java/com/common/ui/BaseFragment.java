/*
 * onCreate builds the ViewHelper from getActivity(), and onCreateView returns whatever
 * setContentView stored. A subclass that never calls setContentView returns null, which the
 * framework treats as a fragment with no view. The text helpers find their TextViews only inside
 * that stored view.
 */
package com.common.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrevex.hotellocator.android.ViewHelper;

/**
 * Base for fragments that build their own content view: a subclass calls setContentView in its
 * onCreateView and returns super.onCreateView(...). Lookups are made in that view, and dialogs go
 * through the hosting activity's ViewHelper.
 */
public class BaseFragment extends Fragment {

	View contentView;
	ViewHelper viewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewHelper = new ViewHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	public void setContentView(LayoutInflater inflater, int layoutId) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container.
		contentView = inflater.inflate(layoutId, null);
	}

	public View findViewById(int id) {
		// Searches only contentView, so it must follow setContentView; before that contentView is
		// null.
		return contentView.findViewById(id);
	}

	public void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public String getInput(int id) {
		// The view must be a TextView or a subclass such as EditText; the text is returned as
		// typed, untrimmed.
		return ((TextView) findViewById(id)).getText().toString();
	}

	public void showProgress(int messageResId) {
		// A fragment's progress dialog is never cancelable.
		viewHelper.showProgress(messageResId, false);
	}

	public void showInfo(String message) {
		viewHelper.showInfo(message);
	}

	public void showInfo(String title, String message, DialogInterface.OnClickListener listener) {
		viewHelper.showInfo(title, message, listener);
	}

	public void showError(String message) {
		viewHelper.showError(message);
	}

	public void dismiss() {
		viewHelper.dismiss();
	}
}
