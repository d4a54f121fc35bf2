/*
 * Carries the single status string of a card authorization check, "" until setStatus runs.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a card authorization status check: its status ("FAIL" when the card declines).
 */
public class StatusAuthCardDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
