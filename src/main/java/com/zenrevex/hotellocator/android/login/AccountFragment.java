/*
 * Member sign-in screen. onCreateView inflates the form and points the join and help links at
 * browser pages. If the remember flag was stored, it also refills the username and password.
 * Tapping login checks both fields and saves the username, the password (only when remembered) and
 * the flag through DataManager. It then hands the credentials to the shared LoginManager, with
 * this fragment as listener, and shows progress. LoginManager later calls login or loginWithError:
 * login dismisses progress and either shows an error or closes this activity and opens
 * BottomNavigationActivity as an account user.
 */
package com.zenrevex.hotellocator.android.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.database.DataManager;
import com.common.ui.BaseFragment;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;

public class AccountFragment extends BaseFragment implements View.OnClickListener, LoginManager.LoginListener {
	
	/**
	 * Kept from the last submit so login() can read the username when the asynchronous reply
	 * arrives.
	 */
	MemberCredentials credentials;
	Switch sb_acct_logInRememberMe;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater, R.layout.account_login);

		findViewById(R.id.logInLogInButton).setOnClickListener(this);
		// Both help links sit inside the included help layout, so they are looked up from that
		// view rather than from the fragment root.
		View view = findViewById(R.id.include_login_help);
		TextView tv_new_member = view.findViewById(R.id.tv_new_member);
		TextView tv_forgot_login = view.findViewById(R.id.tv_forgot_login);
		sb_acct_logInRememberMe = (Switch) findViewById(R.id.sb_acct_logInRememberMe);

		tv_new_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Callback enter/exit brackets the handler; finally keeps EXIT paired even if
				// startActivity throws, e.g. when no app can handle the view intent.
				Callback.onClick_ENTER(v);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.hotelfinder.example/join-now.html?keycode=mobile")));
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});

		tv_forgot_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback.onClick_ENTER(v);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://account.hotelfinder.example/access/USERloginassistance.cfm")));
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
		// The stored flag is a Boolean that is null if never saved; checking null first stops the
		// comparison from unboxing null and throwing on first launch.
		Boolean rememberMe = (Boolean) DataManager.getInstance().get("KEY_REMEMBER_MEMBER");
		if (rememberMe != null && rememberMe == true) {
			setText(R.id.memberLogInUserName, DataManager.getInstance().getString("KEY_USER_NAME"));
			setText(R.id.memberLogInPassword, DataManager.getInstance().getString("KEY_PASSWORD"));
			sb_acct_logInRememberMe.setChecked(true);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Callback.onClick_ENTER(v);
		try {
			// Logged on every tap, before validation, so empty submissions are counted too.
			FlurryLog.addLog("ACTION_LOGIN", "REMEMVER_ME", isChecked() ? "YES" : "NO", "USER_TYPE", "ADMIN");
			String userName = getInput(R.id.memberLogInUserName);
			String password = getInput(R.id.memberLogInPassword);
			// Both fields must be non-empty (TextUtils.isEmpty treats null and "" alike);
			// otherwise no request is made.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				credentials = new MemberCredentials();
				credentials.setUserName(userName);
				credentials.setPassword(password);

				// The username is always saved. The password is saved only when the switch is on
				// and overwritten with "" otherwise, so turning the switch off clears a stored
				// password. These writes happen before any reply, whatever its outcome.
				DataManager.getInstance().putString("KEY_USER_NAME",userName);
				DataManager.getInstance().putString("KEY_PASSWORD", isChecked() ? password : "");
				DataManager.getInstance().put("KEY_REMEMBER_MEMBER", isChecked());

				// LoginManager keeps this fragment as its single listener, replacing any earlier
				// one.
				LoginManager.getInstance().authenticateMember(credentials, this);
				showProgress(R.string.contactingServer);
			} else {
				showInfo("Credentials are not valid!");
			}
		} finally {
			Callback.onClick_EXIT();
		}
	}
	boolean isChecked() {
		return sb_acct_logInRememberMe.isChecked();
	}

	@Override
	public void login(int result) {
		dismiss();
		// MEMBER is set before the result is checked, so a rejected login also changes the
		// authentication type.
		Globals.authenticationType = Globals.AuthenticationType.MEMBER;
		// Only 1 is logged as SUCCESS, yet any non-zero result takes the success path; e.g. 2 logs
		// FAIL and still opens the main screen.
		FlurryLog.addLog("ACTION_LOGIN_RESULT", "USER_TYPE", "ADMIN", "RESULT", result == 1 ? "SUCCESS" : "FAIL");
		if (result == 0) {
			Util.playSoundForAPI(getContext(),false);
			showError(getString(R.string.accountCredentialsInvalidMsg));
		} else {
			Util.playSoundForAPI(getContext(),true);
			// An analytics error is logged and ignored so it cannot stop navigation.
			try {
				FlurryLog.setUserId(credentials.getUserName());
			} catch (Exception ex) {
				Log.d("Log error",ex.getMessage());
			}
			// Finishing first takes the login screen off the back stack, so Back from the main
			// screen does not return here.
			getActivity().finish();
			Intent intent = new Intent(getActivity(), BottomNavigationActivity.class);
			intent.putExtra("USERNAME", credentials.getUserName());
			intent.putExtra("isAccount", true);
			ApplicationModel.getInstance().setAccountLogged(true);
			startActivity(intent);
		}

	}
	@Override
	public void loginWithError(String message) {
		// Untitled errors get the generic service-error title; the two-argument form takes the
		// title parsed by LoginManager from the error payload.
		showInfo(getString(R.string.serviceErrorTitle), message, null);
	}

	@Override
	public void loginWithError(String title, String message) {
		showInfo(title, message, null);
	}
}
