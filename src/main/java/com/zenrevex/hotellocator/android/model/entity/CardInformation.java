/*
 * Mutable record of one stored payment card: holder name, billing address, expiry, type, display
 * name, a preferred marker and the last four digits. Every field is a String starting as "", so
 * unset values read as empty text. The expiry month and year are separate text values and are
 * never checked as a date. Because it is Serializable, a whole card can go into an intent extra
 * and be read back on another screen.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.io.Serializable;

/**
 * One stored payment card. Serializable, as it travels whole in an intent extra.
 */
public class CardInformation implements Serializable {
	/**
	 * An explicit version number keeps deserialization independent of the compiler's computed
	 * value; change it when the stored fields change in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	/**
	 * Preferred is a text marker, not a boolean, so callers compare its value as a string.
	 */
	private String preferred = "";
	private String firstName = "";
	private String lastName = "";
	private String streetOne = "";
	private String streetTwo = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	/**
	 * Month and year are stored separately and unchecked, so any range or expiry test belongs to
	 * the caller.
	 */
	private String expMonth = "";
	private String expYear = "";
	private String cardType = "";
	private String cardName = "";
	private String isTerm = "";
	/**
	 * Holds only the last four digits for display; this class has no field for a full card number.
	 */
	private String ccLastFour = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPreferred() {
		return preferred;
	}

	public void setPreferred(String preferred) {
		this.preferred = preferred;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreetOne() {
		return streetOne;
	}

	public void setStreetOne(String streetOne) {
		this.streetOne = streetOne;
	}

	public String getStreetTwo() {
		return streetTwo;
	}

	public void setStreetTwo(String streetTwo) {
		this.streetTwo = streetTwo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getExpMonth() {
		return expMonth;
	}

	public void setExpMonth(String expMonth) {
		this.expMonth = expMonth;
	}

	public String getExpYear() {
		return expYear;
	}

	public void setExpYear(String expYear) {
		this.expYear = expYear;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setIsTerm(String isTerm) {
		this.isTerm = isTerm;
	}

	public String getCcLastFour() {
		return ccLastFour;
	}

	public void setCcLastFour(String ccLastFour) {
		this.ccLastFour = ccLastFour;
	}
}
