/*
 * Keeps session flags and cached data in one eagerly built instance reached through getInstance,
 * so a value set on one screen is seen by every other until it is set again or the process ends.
 * Nothing here resets the fields, so logging out or switching users must clear each one through
 * its setter. Fields are plain, neither volatile nor synchronized, so reads and writes from
 * different threads get no visibility guarantee.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * Process-wide state of the running app, shared between screens (singleton).
 */
public class ApplicationModel {
	/**
	 * Built when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static ApplicationModel instance = new ApplicationModel();

	private boolean accountLogged;
	private boolean mapAPIRequest;
	/**
	 * String values start as "" so callers can compare them without a null check.
	 */
	private String searchID = "";
	private String multiCodeEnable = "";
	private boolean cardExpiredLoginFirstTime;
	private boolean cardExpiredSearchDisabled;
	private boolean cardToUpdate;
	private boolean crewfaxResent;
	private boolean tripDetailToWebNavigation;
	/**
	 * Stays null until setTravelerPinDetails is called.
	 */
	private TravelerPinDetails travelerPinDetails;
	/**
	 * Starts as an empty list, so the getter returns a list even before any fetch.
	 */
	private ArrayList<EmployeeListDetails> employeeListDetails = new ArrayList<EmployeeListDetails>();

	public static ApplicationModel getInstance() {
		return instance;
	}

	public void setAccountLogged(boolean accountLogged) {
		this.accountLogged = accountLogged;
	}

	public boolean isMapAPIRequest() {
		return mapAPIRequest;
	}

	public void setMapAPIRequest(boolean mapAPIRequest) {
		this.mapAPIRequest = mapAPIRequest;
	}

	public String getSearchID() {
		return searchID;
	}

	public void setSearchID(String searchID) {
		this.searchID = searchID;
	}

	public String getMultiCodeEnable() {
		return multiCodeEnable;
	}

	public void setMultiCodeEnable(String multiCodeEnable) {
		this.multiCodeEnable = multiCodeEnable;
	}

	public boolean isCardExpiredLoginFirstTime() {
		return cardExpiredLoginFirstTime;
	}

	public void setCardExpiredLoginFirstTime(boolean cardExpiredLoginFirstTime) {
		this.cardExpiredLoginFirstTime = cardExpiredLoginFirstTime;
	}

	public boolean isCardExpiredSearchDisabled() {
		return cardExpiredSearchDisabled;
	}

	public void setCardExpiredSearchDisabled(boolean cardExpiredSearchDisabled) {
		this.cardExpiredSearchDisabled = cardExpiredSearchDisabled;
	}

	public boolean isCardToUpdate() {
		return cardToUpdate;
	}

	public void setCardToUpdate(boolean cardToUpdate) {
		this.cardToUpdate = cardToUpdate;
	}

	public boolean isCrewfaxResent() {
		return crewfaxResent;
	}

	public void setCrewfaxResent(boolean crewfaxResent) {
		this.crewfaxResent = crewfaxResent;
	}

	public boolean isTripDetailToWebNavigation() {
		return tripDetailToWebNavigation;
	}

	public void setTripDetailToWebNavigation(boolean tripDetailToWebNavigation) {
		this.tripDetailToWebNavigation = tripDetailToWebNavigation;
	}

	public void setTravelerPinDetails(TravelerPinDetails travelerPinDetails) {
		this.travelerPinDetails = travelerPinDetails;
	}

	/**
	 * Never null: an empty list means the employees have not been fetched yet.
	 */
	public ArrayList<EmployeeListDetails> getEmployeeListDetails() {
		return employeeListDetails;
	}

	/**
	 * Replaces the list whole; passing null here would break the getter's non-null rule, so
	 * callers pass an empty list instead.
	 */
	public void setEmployeeListDetails(ArrayList<EmployeeListDetails> employeeListDetails) {
		this.employeeListDetails = employeeListDetails;
	}
}
