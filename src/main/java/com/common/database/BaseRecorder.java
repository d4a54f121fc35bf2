/*
 * Each call reopens the preferences file named by name through the application instance, so
 * MyApp.onCreate must have run before any use. Every write goes through its own editor and
 * apply(), which changes the in-memory values at once and writes to disk in the background.
 */
package com.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrevex.hotellocator.android.MyApp;

/**
 * A named key/value store kept in the app's shared preferences, so it lasts across restarts.
 * Values keep their type: String, Boolean, Integer, Long and Float come back as stored; any other
 * value is kept as its text.
 */
public class BaseRecorder {

	String name;

	public BaseRecorder(String name) {
		this.name = name;
	}

	SharedPreferences preferences() {
		return MyApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public Object get(Object key) {
		// Reads the whole map and looks up key, so a value comes back whatever type it was stored
		// as; a missing key gives null.
		return preferences().getAll().get(key);
	}

	public String getStringObject(String key) {
		// Gives null when the key is absent.
		return preferences().getString(key, null);
	}

	public void putStringObject(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}

	public void put(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = preferences().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// A null value is kept as the text "null", since String.valueOf returns that for a
			// null Object; a Double such as 1.5 is kept as "1.5".
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	public void remove(String key) {
		preferences().edit().remove(key).apply();
	}

	public void removeAll() {
		// Clears every key in this name's file only; other stores are untouched.
		preferences().edit().clear().apply();
	}
}
