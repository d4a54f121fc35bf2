/*
 * Holds one trip card as six strings, all "" until set: number, status and available amount for
 * display, the activity link text, and two ids, viewcard for opening the card's web view and tid
 * for loading its transactions. The available amount stays text, so callers parse it before
 * comparing values.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * A trip card of the traveler: number, status, available amount, the activity link text, and the
 * ids that open its web view (viewcard) and its transactions (tid).
 */
public class TripCards {
	private String viewcard = "";
	private String cardNumber = "";
	private String status = "";
	private String availableAmount = "";
	private String viewActivity = "";
	private String tid = "";

	public String getViewcard() {
		return viewcard;
	}

	public void setViewcard(String viewcard) {
		this.viewcard = viewcard;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(String availableAmount) {
		this.availableAmount = availableAmount;
	}

	public String getViewActivity() {
		return viewActivity;
	}

	public void setViewActivity(String viewActivity) {
		this.viewActivity = viewActivity;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}
