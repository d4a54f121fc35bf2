/*
 * Holds the billing details of one booked room: id, company name and authorizer as strings, plus a
 * primary and a secondary authorization card. The strings start as "", while both card references
 * stay null until setpAuthCard and setsAuthCard are called, so code reading the cards must allow
 * for null.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Billing details of one booked room: company, who authorized it, and its authorization cards.
 */
public class RoomInformation {
	private String id = "";
	private String companyName = "";
	private String authorizedBy = "";
	private PrimaryAuthCard pAuthCard;
	private SecondaryAuthCard sAuthCard;

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAuthorizedBy() {
		return authorizedBy;
	}

	public void setAuthorizedBy(String authorizedBy) {
		this.authorizedBy = authorizedBy;
	}

	public PrimaryAuthCard getpAuthCard() {
		return pAuthCard;
	}

	public void setpAuthCard(PrimaryAuthCard pAuthCard) {
		this.pAuthCard = pAuthCard;
	}

	public SecondaryAuthCard getsAuthCard() {
		return sAuthCard;
	}

	public void setsAuthCard(SecondaryAuthCard sAuthCard) {
		this.sAuthCard = sAuthCard;
	}
}
