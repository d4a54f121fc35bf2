/*
 * Carries the status string of a card update reply, "" until setStatus runs.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a card update: its status.
 */
public class UpdateCardDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
