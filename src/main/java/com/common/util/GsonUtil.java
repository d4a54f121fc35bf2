/*
 * Every call uses one shared Gson instance.
 */
package com.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * JSON helpers for objects passed between screens as string extras. A null text gives null.
 */
public class GsonUtil {

	static Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(Class<T> clz, String json) {
		return gson.fromJson(json, clz);
	}

	public static <T> ArrayList<T> getList(Class<T> clz, String json) {
		// TypeToken.getParameterized builds the type ArrayList<clz>, so the elements come back as
		// clz objects rather than Gson's default maps.
		return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clz).getType());
	}
}
