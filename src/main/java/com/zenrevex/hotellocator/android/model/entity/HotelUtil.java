/*
 * Works on lists of HotelItem without changing them: filter keeps the rows that have each
 * requested amenity, sort orders a copy by one of three keys, and rate and formatPhone turn server
 * text into a sortable number and a display phone.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Static helpers for hotel lists (amenity filter, local sort) and phone display.
 */
public class HotelUtil {

	/**
	 * The items that have every amenity asked for (true); a false flag does not filter. Keeps the
	 * order of the list.
	 */
	public static ArrayList<HotelItem> filter(ArrayList<HotelItem> hotels, boolean breakfast, boolean internet,
			boolean truckParking, boolean checkINN, boolean pets) {
		ArrayList<HotelItem> filtered = new ArrayList<HotelItem>();
		for (HotelItem item : hotels) {
			// A hotel without amenity details fails every amenity filter that is on; the certified
			// test uses the -1 sentinel of getCertCheckINNImage instead.
			AmenityDetail amenity = item.getHotel().getAmenityDetails();
			boolean hasBreakfast = amenity != null && amenity.hasBreakfast();
			boolean hasInternet = amenity != null && amenity.hasHighSpeedInternet();
			boolean hasTruckParking = amenity != null && amenity.hasTruckParking();
			boolean hasPets = amenity != null && amenity.hasPets();
			boolean isCertified = item.getHotel().getCertCheckINNImage() != -1;
			// With every flag false all items pass, giving a new list with the same rows.
			if ((!breakfast || hasBreakfast) && (!internet || hasInternet) && (!truckParking || hasTruckParking)
					&& (!checkINN || isCertified) && (!pets || hasPets)) {
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * The filtered items sorted by sortType: 0 preferred (cost sort order), 1 nightly rate (lowest
	 * first, no rate last), 2 distance. The sort is stable, so equal items keep the order of all,
	 * the full list the filtered items were taken from.
	 */
	public static ArrayList<HotelItem> sort(ArrayList<HotelItem> all, Vector<HotelItem> filtered, final int sortType) {
		// Copies the Vector first so the caller's collection keeps its order; Collections.sort is
		// stable, so ties keep the order they had in filtered.
		ArrayList<HotelItem> sorted = new ArrayList<HotelItem>(filtered);
		Collections.sort(sorted, new Comparator<HotelItem>() {
			public int compare(HotelItem item1, HotelItem item2) {
				if (sortType == 0) {
					return Float.compare(item1.getHotel().getCostSortOrder(), item2.getHotel().getCostSortOrder());
				} else if (sortType == 1) {
					return Double.compare(rate(item1), rate(item2));
				}
				// Any sortType other than 0 or 1 falls through to distance.
				return Double.compare(item1.getDistanceFromOrigin(), item2.getDistanceFromOrigin());
			}
		});
		return sorted;
	}

	/**
	 * The nightly rate as a number ("$89.00" gives 89), or the largest value when there is none.
	 */
	static double rate(HotelItem item) {
		// Strips all but digits and dots: "$1,089.50" gives "1089.50", so 1089.5. An empty result
		// or one with two dots fails to parse and gives Double.MAX_VALUE, which sorts last.
		String rate = item.getDailyAvgRate().replaceAll("[^\\d.]", "");
		try {
			return Double.parseDouble(rate);
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/**
	 * "(ddd) ddd-dddd" for a ten-digit number (a leading 1 is dropped); any other text is returned
	 * as it is, and null as "".
	 */
	public static String formatPhone(String number) {
		if (number == null) {
			return "";
		}
		String digits = number.replaceAll("[^\\d]", "");
		// Example: "1-800-555-0100" keeps the digits 18005550100, eleven starting with 1, so the 1
		// is dropped and "(800) 555-0100" results; "555-0100" has seven digits and comes back
		// trimmed.
		if (digits.length() == 11 && digits.startsWith("1")) {
			digits = digits.substring(1);
		}
		if (digits.length() != 10) {
			return number.trim();
		}
		return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
	}
}
