// Plain stand-in for the monitoring agent's auto-instrumentation hooks: lifecycle and click hooks
// do nothing; connection hooks hand on to the real connection.
package com.dynatrace.android.callback;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class Callback {

	/**
	 * This hook is empty, like every lifecycle and click hook below, so nothing is reported,
	 * unlike the monitoring agent.
	 */
	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPostCreate(Activity activity) {
	}

	public static void onPostResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onClick_ENTER(View view) {
	}

	public static void onClick_EXIT() {
	}

	public static void onItemSelected_ENTER(View view, int position) {
	}

	public static void onItemSelected_EXIT() {
	}

	public static void onOptionsItemSelected_ENTER(MenuItem item) {
	}

	public static void onOptionsItemSelected_EXIT() {
	}

	public static void openConnection(URLConnection connection) {
	}

	public static int getResponseCode(HttpURLConnection connection) throws IOException {
		return connection.getResponseCode();
	}

	public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
		return connection.getInputStream();
	}
}
