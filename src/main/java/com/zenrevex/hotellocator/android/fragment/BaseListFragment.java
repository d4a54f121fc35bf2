/*
 * List-based fragment base that mirrors BaseFragment's helper side. onStart and onStop open and
 * close a FlurryLog session and an optional timed event named by getTimeAction. onCreate makes the
 * ViewHelper and hides the activity's tab bar, and the remaining methods delegate progress, info,
 * confirmation and text updates to that helper.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.ViewHelper;
import com.zenrevex.hotellocator.log.FlurryLog;

public class BaseListFragment extends ListFragment {
    /**
     * Created in onCreate; every helper method dereferences it, so none may be called before then.
     */
    ViewHelper viewHelper;
    String action_time;

    @Override
    public void onStart() {
        super.onStart();
        FlurryLog.start(getContext());
        // Null from getTimeAction, the default here, skips the timed event. onStop asks for the
        // name again, so an override must return the same value both times.
        if (getTimeAction() != null) {
            FlurryLog.startTimedLog(getTimeAction());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryLog.stop(getContext());
        if (getTimeAction() != null) {
            FlurryLog.endTimedLog(getTimeAction());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHelper = new ViewHelper(getActivity());
        // A list fragment always hides the tab bar; the host activity must contain ll_air_car or
        // this line throws.
        getActivity().findViewById(R.id.ll_air_car).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Closes the helper's dialog before the fragment is torn down.
        dismiss();
        super.onDestroy();
    }

    public void showProgress(int titleId, boolean cancelable) {
        this.viewHelper.showProgress(titleId, cancelable);
    }

    public void showProgress(int messageResId) {
        this.viewHelper.showProgress(messageResId, false);
    }

    public void showProgress(String message, boolean cancelable) {
        this.viewHelper.showProgress(message, cancelable);
    }

    public void dismiss() {
        this.viewHelper.dismiss();
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    public void showInfo(String title, String message,
                         DialogInterface.OnClickListener callback) {
        viewHelper.showInfo(title, message, callback);
    }

    public void showInfo(String message,
                         DialogInterface.OnClickListener callback) {
        viewHelper.showInfo("", message, callback);
    }

    public void showConfirmation(String title, String message,
                                 DialogInterface.OnClickListener positiveButtonCallback,
                                 DialogInterface.OnClickListener negativeButtonCallback) {
        viewHelper.showConfirmation(title, message, positiveButtonCallback,
                negativeButtonCallback);
    }

    public void showConfirmation(String title, String message,
                                 DialogInterface.OnClickListener callback) {
        viewHelper.showConfirmation(title, message, callback);
    }

    /**
     * Overloads without a title use "Alert"; those with two callbacks pass a separate handler for
     * the negative button.
     */
    public void showConfirmation(String message,
                                 DialogInterface.OnClickListener callback) {
        viewHelper.showConfirmation("Alert", message, callback);
    }

    public void showConfirmation(String message,
                                 DialogInterface.OnClickListener positiveButtonCallback,
                                 DialogInterface.OnClickListener negativeButtonCallback) {
        viewHelper.showConfirmation("Alert", message, positiveButtonCallback, negativeButtonCallback);
    }

    /**
     * Takes a string resource id rather than text.
     */
    public void showInfo(int message) {

        viewHelper.showInfo(message);
    }

    public void showInfo(String message) {
        viewHelper.showInfo(message);
    }

    public void showError(String message) {
        viewHelper.showError(message);
    }

    public void setText(int textViewId, String text) {
        viewHelper.setText(textViewId, text);
    }

    /**
     * Boxed values become text by string concatenation: 42L shows "42", and a null value shows
     * "null".
     */
    public void setText(int textViewId, Long value) {
        viewHelper.setText(textViewId, value + "");
    }

    public void setText(int textViewId, Integer value) {
        viewHelper.setText(textViewId, value + "");
    }

    /**
     * Subclasses override this to name the timed event; null means none.
     */
    public String getTimeAction() {
        return null;
    }
}
