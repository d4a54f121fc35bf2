/*
 * Mutable record of one corporate account of the logged-in user: identity and text values, a room
 * limit, and boolean switches that screens test to show or hide features such as booking,
 * cancelling, editing, favourites, rates and card management. Setters fill it and screens read it
 * through getters. Text fields start as "", the switches start false and maxRooms starts at 0, so
 * any value the reply never set leaves its feature off.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * A corporate account of the logged-in user, with the flags that switch the features of the
 * screens on or off. Each flag is read from the attribute of the same name (Y/N) in the login reply.
 */
public class CorpAccount {
	private String identity = "";
	private String description = "";
	private String accountType = "";
	/**
	 * Unlike the switches below, this is kept as text, so callers compare its value as a string
	 * instead of testing a boolean.
	 */
	private String airCarToEnable = "";
	/**
	 * The link and the two support values stay as received; "" means the reply gave none, so check
	 * for empty before using them.
	 */
	private String tripCardLink = "";
	private String supportHotline = "";
	private String supportTelephone = "";
	/**
	 * Defaults to 0 when never set, so a caller using it as a limit must handle 0.
	 */
	private int maxRooms;
	/**
	 * Every switch defaults to Java's false, so an account object that was never filled has every
	 * feature off.
	 */
	private boolean cardTermed;
	private boolean crewEnabled;
	private boolean dupRes;
	/**
	 * Booking, cancelling and editing are separate switches; turning booking on does not turn the
	 * other two on.
	 */
	private boolean enableBooking;
	private boolean enableBookingCancel;
	private boolean enableBookingEdit;
	private boolean enableCardExpired;
	private boolean enableFav;
	private boolean enablePreferedSort;
	private boolean enableReservation;
	private boolean enableRoomSet;
	private boolean enableShowRates;
	/**
	 * View-only booking is its own switch, independent of enableBooking; nothing here stops both
	 * being true, so callers decide which one wins.
	 */
	private boolean enableViewOnlyBooking;
	private boolean showCertified;
	private boolean showManageCC;
	private boolean showTravelBook;
	private boolean walkIN;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAirCarToEnable() {
		return airCarToEnable;
	}

	public void setAirCarToEnable(String airCarToEnable) {
		this.airCarToEnable = airCarToEnable;
	}

	public String getTripCardLink() {
		return tripCardLink;
	}

	public void setTripCardLink(String tripCardLink) {
		this.tripCardLink = tripCardLink;
	}

	public String getSupportHotline() {
		return supportHotline;
	}

	public void setSupportHotline(String supportHotline) {
		this.supportHotline = supportHotline;
	}

	public String getSupportTelephone() {
		return supportTelephone;
	}

	public void setSupportTelephone(String supportTelephone) {
		this.supportTelephone = supportTelephone;
	}

	public int getMaxRooms() {
		return maxRooms;
	}

	public void setMaxRooms(int maxRooms) {
		this.maxRooms = maxRooms;
	}

	public boolean isCardTermed() {
		return cardTermed;
	}

	public void setCardTermed(boolean cardTermed) {
		this.cardTermed = cardTermed;
	}

	public boolean isCrewEnabled() {
		return crewEnabled;
	}

	public void setCrewEnabled(boolean crewEnabled) {
		this.crewEnabled = crewEnabled;
	}

	public boolean isDupRes() {
		return dupRes;
	}

	public void setDupRes(boolean dupRes) {
		this.dupRes = dupRes;
	}

	public boolean isEnableBooking() {
		return enableBooking;
	}

	public void setEnableBooking(boolean enableBooking) {
		this.enableBooking = enableBooking;
	}

	public boolean isEnableBookingCancel() {
		return enableBookingCancel;
	}

	public void setEnableBookingCancel(boolean enableBookingCancel) {
		this.enableBookingCancel = enableBookingCancel;
	}

	public boolean isEnableBookingEdit() {
		return enableBookingEdit;
	}

	public void setEnableBookingEdit(boolean enableBookingEdit) {
		this.enableBookingEdit = enableBookingEdit;
	}

	public boolean isEnableCardExpired() {
		return enableCardExpired;
	}

	public void setEnableCardExpired(boolean enableCardExpired) {
		this.enableCardExpired = enableCardExpired;
	}

	public boolean isEnableFav() {
		return enableFav;
	}

	public void setEnableFav(boolean enableFav) {
		this.enableFav = enableFav;
	}

	public boolean isEnablePreferedSort() {
		return enablePreferedSort;
	}

	public void setEnablePreferedSort(boolean enablePreferedSort) {
		this.enablePreferedSort = enablePreferedSort;
	}

	public boolean isEnableReservation() {
		return enableReservation;
	}

	public void setEnableReservation(boolean enableReservation) {
		this.enableReservation = enableReservation;
	}

	public boolean isEnableRoomSet() {
		return enableRoomSet;
	}

	public void setEnableRoomSet(boolean enableRoomSet) {
		this.enableRoomSet = enableRoomSet;
	}

	public boolean isEnableShowRates() {
		return enableShowRates;
	}

	public void setEnableShowRates(boolean enableShowRates) {
		this.enableShowRates = enableShowRates;
	}

	public boolean isEnableViewOnlyBooking() {
		return enableViewOnlyBooking;
	}

	public void setEnableViewOnlyBooking(boolean enableViewOnlyBooking) {
		this.enableViewOnlyBooking = enableViewOnlyBooking;
	}

	public boolean isShowCertified() {
		return showCertified;
	}

	public void setShowCertified(boolean showCertified) {
		this.showCertified = showCertified;
	}

	public boolean isShowManageCC() {
		return showManageCC;
	}

	public void setShowManageCC(boolean showManageCC) {
		this.showManageCC = showManageCC;
	}

	public boolean isShowTravelBook() {
		return showTravelBook;
	}

	public void setShowTravelBook(boolean showTravelBook) {
		this.showTravelBook = showTravelBook;
	}

	public boolean isWalkIN() {
		return walkIN;
	}

	/**
	 * Setters only store the value and no switch depends on another, so setting them in any order
	 * gives the same result.
	 */
	public void setWalkIN(boolean walkIN) {
		this.walkIN = walkIN;
	}
}
