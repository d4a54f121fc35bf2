/*
 * Mutable holder for a hotel's postal address, filled field by field through its setters and read
 * back through its getters. Each field starts as "", so an unset line reads as empty text rather
 * than null, though a setter given null stores null.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Street address of a hotel.
 */
public class Address {
	private String street = "";
	/**
	 * The second and third street lines stay "" when the address has fewer lines.
	 */
	private String street2 = "";
	private String street3 = "";
	private String city = "";
	private String stateProvince = "";
	private String postalCode = "";

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getStreet3() {
		return street3;
	}

	public void setStreet3(String street3) {
		this.street3 = street3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateProvince() {
		return stateProvince;
	}

	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
