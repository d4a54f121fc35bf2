/*
 * Bundles a hotel's amenity names, their icon values and four yes/no flags, all set once in the
 * constructor with no setters. The getters hand back the stored lists and flags directly.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * The amenities of a hotel as AmenityProvider decodes them: their names, their icons (same
 * order and length) and the flags the amenity filter reads.
 */
public class AmenityDetail {
	/**
	 * Both lists are kept as given, not copied, so a caller that changes a list after construction
	 * changes what the getters return.
	 */
	private ArrayList<String> amenities;
	private boolean hasHighSpeedInternet;
	private boolean hasTruckParking;
	private boolean hasBreakfast;
	private boolean hasPets;
	/**
	 * Entry i here belongs to amenity name i; a list of a different length breaks that pairing for
	 * any caller walking both.
	 */
	private ArrayList<Integer> amenitiesIcon;

	public AmenityDetail(ArrayList<String> amenities, boolean hasHighSpeedInternet, boolean hasTruckParking,
			boolean hasBreakfast, boolean hasPets, ArrayList<Integer> amenitiesIcon) {
		this.amenities = amenities;
		this.hasHighSpeedInternet = hasHighSpeedInternet;
		this.hasTruckParking = hasTruckParking;
		this.hasBreakfast = hasBreakfast;
		this.hasPets = hasPets;
		this.amenitiesIcon = amenitiesIcon;
	}

	public ArrayList<String> getAmenities() {
		return amenities;
	}

	public ArrayList<Integer> getAmenitiesIcon() {
		return amenitiesIcon;
	}

	public boolean hasHighSpeedInternet() {
		return hasHighSpeedInternet;
	}

	public boolean hasTruckParking() {
		return hasTruckParking;
	}

	public boolean hasBreakfast() {
		return hasBreakfast;
	}

	public boolean hasPets() {
		return hasPets;
	}
}
