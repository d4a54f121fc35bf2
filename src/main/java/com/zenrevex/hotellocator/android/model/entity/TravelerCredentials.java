/*
 * Holds a traveler's three login strings, first initial, last name and identifier, on top of
 * BaseCredentials; each reads "" until set.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * A traveler's login: first initial, last name and identifier.
 */
public class TravelerCredentials extends BaseCredentials {
	private String firstInitial = "";
	private String lastName = "";
	private String identifier = "";

	public TravelerCredentials() {
	}

	/**
	 * Copies the three strings from another instance, so later setter calls on either object leave
	 * the other unchanged; a null argument throws NullPointerException.
	 */
	public TravelerCredentials(TravelerCredentials credentials) {
		this.firstInitial = credentials.firstInitial;
		this.lastName = credentials.lastName;
		this.identifier = credentials.identifier;
	}

	public String getFirstInitial() {
		return firstInitial;
	}

	public void setFirstInitial(String firstInitial) {
		this.firstInitial = firstInitial;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
