/*
 * Traveler sign-in screen: collects first initial, last name and identifier, upper-casing the
 * identifier as it is typed. If the remember flag was stored, it refills all three fields. Tapping
 * login checks the fields, passes TravelerCredentials to the shared LoginManager with this
 * fragment as listener and shows progress. It then writes the three values and the flag through
 * DataManager. The reply arrives in login or loginWithError; success closes this activity and
 * opens BottomNavigationActivity as a non-account user named by initial and last name.
 */
package com.zenrevex.hotellocator.android.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.BottomNavigationActivity;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.database.DataManager;
import com.common.ui.BaseFragment;
import com.common.util.Util;
import com.dynatrace.android.callback.Callback;

public class TravelerFragment extends BaseFragment implements View.OnClickListener, LoginManager.LoginListener {
 
	/**
	 * Kept from the last submit so login() can read the identifier and names when the reply
	 * arrives.
	 */
	TravelerCredentials credentials;
	Switch sb_trav_logInRememberMe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(inflater, R.layout.traveler_login);

		findViewById(R.id.logInLogInButton).setOnClickListener(this);

		View view = findViewById(R.id.include_login_help);
		TextView tv_new_member = view.findViewById(R.id.tv_new_member);
		TextView tv_forgot_login = view.findViewById(R.id.tv_forgot_login);

		EditText identity = (EditText) findViewById(R.id.travelerLogInIdentity);

		sb_trav_logInRememberMe = (Switch) findViewById(R.id.sb_trav_logInRememberMe);

		// setFilters replaces the whole filter array, so AllCaps becomes the identifier's only
		// filter; it upper-cases text as it is entered.
		InputFilter filter = new InputFilter.AllCaps();
		identity.setFilters(new InputFilter[]{filter});

		tv_new_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enter/exit bracketing for Callback; finally keeps EXIT paired even if
				// startActivity throws.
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
							Uri.parse("https://account.hotelfinder.example/access/USERassistance.cfm")));
				} finally {
					Callback.onClick_EXIT();
				}
			}
		});
		// Null means the flag was never saved; checking it first avoids an unboxing exception on
		// first launch.
		Boolean rememberMe = (Boolean) DataManager.getInstance().get("KEY_TRAVELER_REMEMBER");
		if (rememberMe != null && rememberMe == true) {
			setText(R.id.travelerLogInFirstInitial, DataManager.getInstance().getString("KEY_TRAVELER_FIRST_INITAL"));
			setText(R.id.travelerLogInLastName, DataManager.getInstance().getString("KEY_TRAVELER_LAST_NAME"));
			setText(R.id.travelerLogInIdentity, DataManager.getInstance().getString("KEY_TRAVELER_IDENTIFIER"));
			sb_trav_logInRememberMe.setChecked(true);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Callback.onClick_ENTER(v);
		try {
			// Logged on every tap, before any validation.
			FlurryLog.addLog("ACTION_LOGIN", "REMEMVER_ME", isChecked() ? "YES" : "NO", "USER_TYPE", "TRAVELER");

			String firstName = getInput(R.id.travelerLogInFirstInitial);
			String lastName = getInput(R.id.travelerLogInLastName);
			// Only the identifier is trimmed, so an identifier of spaces counts as empty, while
			// spaces around the names are kept and sent.
			String identifer = getInput(R.id.travelerLogInIdentity).trim();
			
			if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(identifer)) {
				credentials = new TravelerCredentials();
				credentials.setFirstInitial(firstName);
				credentials.setLastName(lastName);
				credentials.setIdentifier(identifer);

				// The values are saved after the request starts, whatever the switch says; the
				// switch only sets the flag that decides whether onCreateView refills them.
				LoginManager.getInstance().authenticateTraveler(credentials, this);
				showProgress(R.string.contactingServer);
				DataManager.getInstance().putString("KEY_TRAVELER_FIRST_INITAL",firstName);
				DataManager.getInstance().putString("KEY_TRAVELER_LAST_NAME",lastName);
				DataManager.getInstance().putString("KEY_TRAVELER_IDENTIFIER",identifer);
				DataManager.getInstance().put("KEY_TRAVELER_REMEMBER", isChecked());
			} else {
				showInfo("Credentials are not valid!");
			}
		} finally {
			Callback.onClick_EXIT();
		}
	}
	boolean isChecked() {
		return sb_trav_logInRememberMe.isChecked();
	}

	@Override
	public void login(int result) {
		dismiss();
		// TRAVELER is set before the result is checked, so a rejected login still changes the
		// authentication type.
		Globals.authenticationType = Globals.AuthenticationType.TRAVELER;
		// Only 1 logs SUCCESS, but every non-zero result navigates; e.g. 2 logs FAIL yet opens the
		// main screen.
		FlurryLog.addLog("ACTION_LOGIN_RESULT", "USER_TYPE", "TRAVELER", "RESULT", result == 1 ? "SUCCESS" : "FAIL");
		if (result == 0) {
			Util.playSoundForAPI(getContext(),false);
			showError(getString(R.string.travelerCredentialsInvalidMsg));
		} else {
			Util.playSoundForAPI(getContext(),true);
			try {
				// The identifier, not a name, becomes the analytics user id; a failure there is
				// logged and ignored so navigation goes on.
				FlurryLog.setUserId(credentials.getIdentifier());
			} catch (Exception ex) {
				Log.d("Log error",ex.getMessage());
			}
			// Finishing first keeps the login screen off the back stack.
			getActivity().finish();
			Intent intent = new Intent(getActivity(), BottomNavigationActivity.class);

			// The display name is initial plus last name, e.g. "J" and "Smith" give "J Smith";
			// isAccount false and setAccountLogged(false) mark a traveler session.
			intent.putExtra("USERNAME", credentials.getFirstInitial() + " " + credentials.getLastName());
			intent.putExtra("isAccount", false);
			ApplicationModel.getInstance().setAccountLogged(false);
			startActivity(intent);
		}

	}
	@Override
	public void loginWithError(String message) {
		// Untitled errors get the generic service-error title.
		showInfo(getString(R.string.serviceErrorTitle), message, null);
	}
	@Override
	public void loginWithError(String title, String message) {
		showInfo(title, message, null);
	}
 
}
