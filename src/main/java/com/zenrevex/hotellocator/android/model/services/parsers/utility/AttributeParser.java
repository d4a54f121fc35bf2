/*
 * Converts SAX attribute strings into Java values for the reply parsers; each call takes the
 * attribute set, a name and the value to fall back on.
 */
package com.zenrevex.hotellocator.android.model.services.parsers.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * Reads typed attribute values; each reader returns its default when the attribute is absent or
 * its value does not read as the type. Booleans are Y/N, YES/NO or true/false (any case); dates
 * are M/d/yyyy, as everywhere in the app.
 */
public class AttributeParser {

	public static String readStringAttribute(Attributes attributes, String name, String defaultValue) {
		String value = attributes.getValue(name);
		return value != null ? value : defaultValue;
	}

	public static int readIntAttribute(Attributes attributes, String name, int defaultValue) {
		try {
			// An absent attribute (trim on null) and a non-integer value both land in the catch,
			// so " 12 " gives 12 and "12.5" gives the default.
			return Integer.parseInt(attributes.getValue(name).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double readDoubleAttribute(Attributes attributes, String name, double defaultValue) {
		try {
			// Uses the same fallback as the integer reader, so " 3.5 " gives 3.5.
			return Double.parseDouble(attributes.getValue(name).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean readBooleanAttribute(Attributes attributes, String name, boolean defaultValue) {
		String value = attributes.getValue(name);
		if (value == null) {
			return defaultValue;
		}
		// Trimmed first, so " yes " reads true; a value such as "1" matches neither set and gives
		// the default.
		value = value.trim();
		if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase("N") || value.equalsIgnoreCase("NO") || value.equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}

	public static Date readDateAttribute(Attributes attributes, String name, Date defaultValue) {
		try {
			// A new format is made on each call, because SimpleDateFormat keeps parse state and is
			// not safe to share between threads.
			SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");
			// Non-lenient, so an out-of-range month or day gives the default instead of rolling
			// into the next month.
			format.setLenient(false);
			return format.parse(attributes.getValue(name).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
