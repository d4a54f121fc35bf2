/*
 * Hosts the login flow. onCreate starts GPS when no location is known yet and permission allows
 * it, shows LoginFragment in the main container, and raises an alert from the gcm_title and
 * gcm_msg extras. onStart asks for any entries of Constants.PERMISSIONS still missing.
 * onRequestPermissionsResult starts GPS once fine location is granted or explains each denial.
 * Back shuts the app down, and onDestroy cancels a pending authentication and clears
 * LoginManager's listener.
 */
package com.zenrevex.hotellocator.android.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.activity.Constants;
import com.zenrevex.hotellocator.android.fragment.LoginFragment;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.common.gps.GpsManager;
import com.common.ui.BaseFragmentActivity;
import com.common.util.Util;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseFragmentActivity {
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is deliberately not saved.
	}

	@Override
	protected void onStart() {
		Callback.onStart(this);
		super.onStart();
		// Runtime permissions exist only from API 23 (M); earlier versions grant them at install,
		// so nothing is requested. This runs on every start, so a denial leads to a new request
		// the next time the screen comes forward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!arePermissionsEnabled()) {
				requestMultiplePermissions();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Callback.onCreate(this);
		super.onCreate(savedInstanceState);

		// GPS starts here only when there is no last location and, on M and later, only when the
		// first entry of Constants.PERMISSIONS is granted; otherwise the permission result may
		// start it later.
		if (GpsManager.getInstance().getLastLocation() == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Constants.PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
					GpsManager.getInstance().start();
				}
			} else {
				GpsManager.getInstance().start();
			}
		}
		setContentView(R.layout.main_login);
		Globals.initialize(this);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.main, new LoginFragment());
		// commitAllowingStateLoss avoids the exception a plain commit throws once state is saved;
		// onCreate always replaces the container with a fresh LoginFragment anyway.
		fragmentTransaction.commitAllowingStateLoss();
		FlurryLog.addLog("VIEW_LOGIN");

		// The alert appears only when both extras are present; a title without a message, or a
		// message without a title, shows nothing.
		if(getIntent() != null && getIntent().getStringExtra("gcm_title") != null
				&& getIntent().getStringExtra("gcm_msg") != null){
			new android.app.AlertDialog.Builder(this)
					.setTitle(getIntent().getStringExtra("gcm_title"))
					.setMessage(getIntent().getStringExtra("gcm_msg"))
					.setPositiveButton(R.string.ok, null)
					.setCancelable(false)
					.show();
		}
	}

	/**
	 * Returns false at the first permission not granted and true when all are granted.
	 */
	boolean arePermissionsEnabled(){
		for(String permission : Constants.PERMISSIONS){
			if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
				return false;
			}
		}
		return true;
	}

	void requestMultiplePermissions(){
		List<String> remainingPermissions = new ArrayList<>();
		for(String permission : Constants.PERMISSIONS){
			if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
				remainingPermissions.add(permission);
			}
		}
		// Only the missing permissions are requested, under code 100, which is the code
		// onRequestPermissionsResult matches.
		requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), 100);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100:
				// Results are walked in order, and each denied one can open its own dialog, so two
				// denials can stack two dialogs.
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						// Only fine location triggers an action when granted; other granted
						// permissions need nothing here.
						if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
							GpsManager.getInstance().start();
						}
					} else {
						// When a rationale is due, OK in the explanation dialog re-requests every
						// missing permission. The return skips the remaining results, since that
						// new request covers them.
						if (shouldShowRequestPermissionRationale(permissions[i])) {
							new AlertDialog.Builder(this).setTitle("Allow Permissions")
									.setMessage("\"Hotel Finder\" Would like to use your Current Location\n\"Hotel Finder\" Would like to make call from app")
									.setPositiveButton("OK", (dialog, which) -> {	 	requestMultiplePermissions();
									}).setNegativeButton("Don't Allow", (dialog, which) -> {
										dialog.dismiss();
									}).create().show();
							return;
						}
						// Otherwise Util's denied-permission dialog is shown; any permission other
						// than fine location gets the call-related text.
						String txt = permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
								? "\"Hotel Finder\" Would like to use your Current Location" : "\"Hotel Finder\" Would like to make call from app";
						Util.showPermissionDeniedAlertDialog(this, txt);
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The replace in onCreate adds no fragment back stack, so super finishes the activity; the
		// app is then shut down, so Back from login exits.
		MyApp.getInstance().shutdown();
	}

	@Override
	protected void onDestroy() {
		Callback.onDestroy(this);
		super.onDestroy();
		// A login still under way is cancelled, so no late reply reaches this screen's forms,
		// and the shared LoginManager lets go of them.
		ServiceFactory.getAuthenticationSvcSharedInstance().cancel();
		LoginManager.getInstance().listener = null;
	}

	/**
	 * Each of these lifecycle overrides only reports to Callback before delegating to super.
	 */
	@Override
	protected void onPause() {
		Callback.onPause(this);
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		Callback.onPostCreate(this);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		Callback.onPostResume(this);
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		Callback.onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Callback.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		Callback.onStop(this);
		super.onStop();
	}
}
