/*
 * Plain holder of static arrays with no behavior; the order inside each array is part of its
 * meaning, since callers pick entries by position.
 */
package com.zenrevex.hotellocator.android.activity;

import android.Manifest;

/**
 * Values shared by the screens: the runtime permissions the app asks for, and the short month
 * names used in the date subtitles (index month-1).
 */
public class Constants {

	/** [0] location (request codes 100/101), [1] phone calls (102/103). */
	public static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CALL_PHONE
	};

	/**
	 * Twelve entries, so valid indexes run from 0 to 11.
	 */
	public static final String[] monthName = {
			"Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};
}
