/*
 * Keeps one process-wide Preferences object, created on the first getInstance call, holding the
 * picked sort, the account's default sort and five amenity flags. getSortType resolves the picked
 * sort against the default, and getFilterStr turns the flags into a comma list. reset clears the
 * picks but keeps the default.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * The sort order and amenity filters that the hotel list and map share while the app runs.
 * Sort types: 0 preferred ("Savings"), 1 rate ("Min_Price"), 2 distance ("Dist").
 */
public class Preferences {
	private static Preferences instance;

	/** The sort the user picked, or -1 while the account's default applies. */
	private int sortType = -1;
	/**
	 * Only 0 or 2 once setDefaultSortBy has run, never 1; reset leaves it alone.
	 */
	private int defaultSortType = 0;
	private boolean filterOnBreakfast;
	private boolean filterOnInternet;
	private boolean filterOnTruckParking;
	private boolean filterOnCheckINN;
	private boolean filterOnPets;

	/**
	 * Synchronized so two first calls racing each other cannot create two instances.
	 */
	public static synchronized Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}
		return instance;
	}

	/**
	 * Clears the amenity filters and the picked sort, so a new list starts at the account's
	 * default (preferred or distance: HotelListFragment.refreshData caches a first page only
	 * under those two).
	 */
	public void reset() {
		sortType = -1;
		filterOnBreakfast = false;
		filterOnInternet = false;
		filterOnTruckParking = false;
		filterOnCheckINN = false;
		filterOnPets = false;
	}

	/**
	 * The default sort is preferred when the account enables preferred sort, else distance.
	 */
	public void setDefaultSortBy(boolean preferredSort) {
		defaultSortType = preferredSort ? 0 : 2;
	}

	public int getSortType() {
		// Any negative value, not only -1, falls back to the default: after setSortBy(-5),
		// getSortType() gives defaultSortType.
		return sortType >= 0 ? sortType : defaultSortType;
	}

	public void setSortBy(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * The amenity filters that are on, comma separated (as the amenity log names them), or null
	 * when none is.
	 */
	public String getFilterStr() {
		StringBuilder sb = new StringBuilder();
		if (filterOnBreakfast) sb.append(",bfast");
		if (filterOnInternet) sb.append(",internet");
		if (filterOnTruckParking) sb.append(",truck");
		if (filterOnCheckINN) sb.append(",certified");
		if (filterOnPets) sb.append(",pet");
		// Cuts the leading comma of the first entry: with breakfast and pets on, the builder holds
		// ",bfast,pet" and "bfast,pet" is returned. The order is fixed by the code, not by the
		// order the flags were set.
		return sb.length() > 0 ? sb.substring(1) : null;
	}

	public boolean getFilterOnBreakfast() {
		return filterOnBreakfast;
	}

	public void setFilterOnBreakfast(boolean filterOnBreakfast) {
		this.filterOnBreakfast = filterOnBreakfast;
	}

	public boolean getFilterOnInternet() {
		return filterOnInternet;
	}

	public void setFilterOnInternet(boolean filterOnInternet) {
		this.filterOnInternet = filterOnInternet;
	}

	public boolean getFilterOnTruckParking() {
		return filterOnTruckParking;
	}

	public void setFilterOnTruckParking(boolean filterOnTruckParking) {
		this.filterOnTruckParking = filterOnTruckParking;
	}

	public boolean getFilterOnCheckINN() {
		return filterOnCheckINN;
	}

	public void setFilterOnCheckINN(boolean filterOnCheckINN) {
		this.filterOnCheckINN = filterOnCheckINN;
	}

	public boolean getFilterOnPets() {
		return filterOnPets;
	}

	public void setFilterOnPets(boolean filterOnPets) {
		this.filterOnPets = filterOnPets;
	}
}
