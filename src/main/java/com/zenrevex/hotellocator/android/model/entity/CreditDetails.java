/*
 * Holds a billing address as five text parts, each starting as "", plus a list of stored cards
 * that stays null until setCardList is called.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * The default billing address and the stored cards of the user.
 */
public class CreditDetails {
	private String streetAddr1 = "";
	private String streetAddr2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	/**
	 * Unlike the address parts, this starts as null, so callers must check getCardList for null
	 * before looping over it.
	 */
	private ArrayList<CardInformation> cardList;

	public String getStreetAddr1() {
		return streetAddr1;
	}

	public void setStreetAddr1(String streetAddr1) {
		this.streetAddr1 = streetAddr1;
	}

	public String getStreetAddr2() {
		return streetAddr2;
	}

	public void setStreetAddr2(String streetAddr2) {
		this.streetAddr2 = streetAddr2;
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

	public ArrayList<CardInformation> getCardList() {
		return cardList;
	}

	public void setCardList(ArrayList<CardInformation> cardList) {
		// Keeps the list passed in rather than a copy, so later changes to that list show through
		// getCardList.
		this.cardList = cardList;
	}
}
