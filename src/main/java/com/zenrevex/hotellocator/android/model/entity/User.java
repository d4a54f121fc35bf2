/*
 * Models a user as name, contact and id strings, a rating-sort flag and the login credentials.
 * Every string starts as "", so getters return empty text rather than null until the login reply
 * fills them. The credentials field is marked transient, so serializers that honor the keyword
 * leave it out.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * The logged-in user (or the guest of a booking): name, contact, the ids the services send, and
 * the settings of the login reply. The credentials stay out of the JSON that screens pass on.
 */
public class User {
	private String firstName = "";
	private String lastName = "";
	private String email = "";
	private String supportPhoneNumber = "";
	private String pushIdentity = "";
	/**
	 * Kept as text rather than a boolean, so callers compare its string value.
	 */
	private String cardLess = "";
	private String corpIdentity = "";
	private String conceirgeType = "";
	/**
	 * Defaults to false until setEnableRatingSort is called.
	 */
	private boolean enableRatingSort;
	private transient BaseCredentials baseCredentials;

	/**
	 * First and last name joined by a space.
	 */
	public String getName() {
		// Trimming drops the joining space when one part is empty: first "Ann" and last "" give
		// "Ann", and two empty names give "".
		return (firstName + " " + lastName).trim();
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSupportPhoneNumber() {
		return supportPhoneNumber;
	}

	public void setSupportPhoneNumber(String supportPhoneNumber) {
		this.supportPhoneNumber = supportPhoneNumber;
	}

	public String getPushIdentity() {
		return pushIdentity;
	}

	public void setPushIdentity(String pushIdentity) {
		this.pushIdentity = pushIdentity;
	}

	/**
	 * "true" when the traveler books without a card.
	 */
	public String getCardLess() {
		return cardLess;
	}

	public void setCardLess(String cardLess) {
		this.cardLess = cardLess;
	}

	public String getCorpIdentity() {
		return corpIdentity;
	}

	public void setCorpIdentity(String corpIdentity) {
		this.corpIdentity = corpIdentity;
	}

	public String getConceirgeType() {
		return conceirgeType;
	}

	public void setConceirgeType(String conceirgeType) {
		this.conceirgeType = conceirgeType;
	}

	public boolean isEnableRatingSort() {
		return enableRatingSort;
	}

	public void setEnableRatingSort(boolean enableRatingSort) {
		this.enableRatingSort = enableRatingSort;
	}

	/**
	 * Stores the given credentials object by reference; being transient, it is lost when the user
	 * is serialized and restored.
	 */
	public void setBaseCredentials(BaseCredentials baseCredentials) {
		this.baseCredentials = baseCredentials;
	}
}
