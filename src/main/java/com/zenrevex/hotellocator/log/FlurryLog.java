/*
 * Writes usage events, the user id, session start and stop, and timed-event markers to the Android
 * log through static methods, so no instance or setup is needed.
 */
package com.zenrevex.hotellocator.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's usage log. With no analytics service here, every event goes to the Android log
 * under the tag "FlurryLog".
 */
public class FlurryLog {

	private static final String TAG = "FlurryLog";

	public static void addLog(String event) {
		Log.i(TAG, event);
	}

	/**
	 * Parameters are given as key, value, key, value...
	 */
	public static void addLog(String event, String... keyValuePairs) {
		StringBuilder sb = new StringBuilder(event);
		// The i + 1 bound drops a trailing key that has no value, so ("search", "city", "X",
		// "rooms") logs "search city=X".
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			sb.append(' ').append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
		}
		Log.i(TAG, sb.toString());
	}

	/**
	 * Gives the YES or NO text used as a parameter value in these events.
	 */
	public static String getBoolean(boolean value) {
		return value ? "YES" : "NO";
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user " + userId);
	}

	public static void start(Context context) {
		Log.d(TAG, "session start");
	}

	public static void stop(Context context) {
		Log.d(TAG, "session stop");
	}

	public static void startTimedLog(String event) {
		Log.i(TAG, event + " start");
	}

	public static void endTimedLog(String event) {
		Log.i(TAG, event + " end");
	}
}
