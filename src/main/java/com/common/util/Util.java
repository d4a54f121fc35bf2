/*
 * The helpers keep no state. Those that take no Context reach the application through MyApp, so
 * they work only after MyApp.onCreate. Dialogs are built on the Activity passed in. The permission
 * helpers work as a set: checkAndRequestPermission asks, showPermissionAlertDialog asks again
 * after a refusal, and showPermissionDeniedAlertDialog sends the user to the app's settings page.
 */
package com.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers shared by the screens: texts and views from the app's resources, dialogs,
 * permissions, validation and the web pages of flights and cars.
 */
public class Util {

	public static String getString(int resId) {
		return MyApp.getInstance().getString(resId);
	}

	public static View inflate(int layoutId) {
		// Inflated with no parent, so the root gets its layout parameters only once it is added to
		// one.
		return LayoutInflater.from(MyApp.getInstance()).inflate(layoutId, null);
	}

	/**
	 * Plays a short tone for a server answer (success or failure) when sound effects are on in
	 * the settings ("SOUNDEFFECTS" in "APPPREFERENCE", off by default).
	 */
	public static void playSoundForAPI(Context context, boolean success) {
		SharedPreferences settings = context.getSharedPreferences("APPPREFERENCE", Context.MODE_PRIVATE);
		if (!settings.getBoolean("SOUNDEFFECTS", false)) {
			return;
		}
		final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		// The tone lasts 200 ms. The generator is released 100 ms after the tone ends, on the main
		// thread.
		tone.startTone(success ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 200);
		// Each call builds its own generator, so each call must release its own once the tone is
		// over.
		new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
	}

	/**
	 * Returns true when the permission is granted; otherwise asks for it (the answer arrives in
	 * the activity's onRequestPermissionsResult with requestCode) and returns false.
	 */
	public static boolean checkAndRequestPermission(Activity activity, String permission, int requestCode) {
		// requestPermissions does not wait for the user, so false means only that a request is now
		// pending.
		if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{permission}, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * Explains a refused permission; "OK" asks for it again.
	 */
	public static void showPermissionAlertDialog(final Activity activity, final String permission, String message,
			final int requestCode) {
		// "Don't Allow" only closes the dialog, and the refusal stands.
		new AlertDialog.Builder(activity)
				.setTitle("Allow Permission")
				.setMessage(message)
				.setPositiveButton("OK", (dialog, which) -> checkAndRequestPermission(activity, permission, requestCode))
				.setNegativeButton("Don't Allow", (dialog, which) -> dialog.dismiss())
				.create().show();
	}

	/**
	 * For a permission refused for good: only the app's settings page can grant it now.
	 */
	public static void showPermissionDeniedAlertDialog(final Activity activity, String message) {
		// The Uri "package:<this app's package>" opens this app's own details screen in the system
		// settings.
		new AlertDialog.Builder(activity)
				.setTitle("Permission Denied")
				.setMessage(message + "\n\nPlease allow it in the app settings.")
				.setPositiveButton("Settings", (dialog, which) -> activity.startActivity(
						new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null))))
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	public static void hideKeySoftKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static Spanned addUnderLine(String text) {
		SpannableString spannable = new SpannableString(text);
		// The span covers the whole text; an empty text gets a span of zero length.
		spannable.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		return spannable;
	}

	public static void dsCancellationHBModificationPolicy(Activity activity, String policy) {
		// Shows the policy as a plain message, with one OK button that only closes the dialog.
		new AlertDialog.Builder(activity)
				.setMessage(policy)
				.setPositiveButton(R.string.ok, null)
				.create().show();
	}

	/**
	 * Returns true, after telling the user, when the check-in date (M/D/YYYY) is before today;
	 * the dialog's OK button calls listener (may be null).
	 */
	public static boolean checkInPriorDateValidation(Activity activity, DialogInterface.OnClickListener listener,
			String checkInDate) {
		Date checkIn;
		try {
			// The single letters M and d accept the day and month with or without a leading zero.
			// Parsing is lenient by default, so a month of 13 rolls over into the next year
			// instead of failing. Text that cannot be parsed returns false, and no dialog is
			// shown.
			checkIn = new SimpleDateFormat("M/d/yyyy").parse(checkInDate);
		} catch (ParseException e) {
			return false;
		}
		Calendar today = Calendar.getInstance();
		// The bound is today's midnight in the default time zone, so a check-in dated today is not
		// before it and passes.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (!checkIn.before(today.getTime())) {
			return false;
		}
		new AlertDialog.Builder(activity)
				.setMessage("The check-in date is before today. Please change the dates of your stay.")
				.setPositiveButton(R.string.ok, listener)
				.create().show();
		return true;
	}

	public static void configureWebViewForApp(WebView webView) {
		// Pages get JavaScript and DOM storage. Setting a plain WebViewClient keeps links loading
		// inside this WebView instead of handing them to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * The flights (isFlight) or cars page of the session's trip; args may carry "ReserID", the
	 * reservation the search is added to.
	 */
	public static String airCarLoadUrlConfig(boolean isFlight, Bundle args) {
		// The session token comes from the shared authentication service and is URL-encoded with
		// the platform's default charset.
		StringBuilder url = new StringBuilder("https://portal.example/app_xml2/aircar/index.cfm?type=")
				.append(isFlight ? "air" : "car")
				.append("&session_token=")
				.append(URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken()));
		// Bundle.get returns the value whatever its type, so ReserID may be a number or a text;
		// String.valueOf turns either one into the parameter.
		if (args != null && args.get("ReserID") != null) {
			url.append("&reservationid=").append(URLEncoder.encode(String.valueOf(args.get("ReserID"))));
		}
		return url.toString();
	}

	public static boolean isEmail(String email) {
		// The pattern must match the whole text, so leading or trailing spaces make it fail.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isEmailValid(String email) {
		return isEmail(email);
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Only characters are counted, so any text of ten or more characters passes, spaces and
		// dashes included.
		return phone.length() >= 10;
	}
}
