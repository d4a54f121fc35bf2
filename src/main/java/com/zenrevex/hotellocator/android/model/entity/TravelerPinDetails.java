/*
 * Collects a traveler PIN reply through setters only: identity, platform type and token, a PIN
 * flag, the list of PinCustomerDetails, and the traveler's first initial, last name and member id.
 * The strings start as "", while the customer list stays null until setCustomerDetails is called,
 * and the setter keeps the list object it is given.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * A traveler PIN reply: identity, platform and token, the PIN flag with its customers, and the
 * traveler's first initial, last name and member id.
 */
public class TravelerPinDetails {
	private String identity = "";
	private String platformType = "";
	private String token = "";
	private String pinFlag = "";
	private ArrayList<PinCustomerDetails> customerDetails;
	private String firstInitial = "";
	private String lastName = "";
	private String memberId = "";

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPinFlag(String pinFlag) {
		this.pinFlag = pinFlag;
	}

	public void setCustomerDetails(ArrayList<PinCustomerDetails> customerDetails) {
		this.customerDetails = customerDetails;
	}

	public void setFirstInitial(String firstInitial) {
		this.firstInitial = firstInitial;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
