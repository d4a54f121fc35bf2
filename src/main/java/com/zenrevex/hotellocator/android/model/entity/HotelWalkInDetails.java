/*
 * Carries the status text of a walk-in reply; it is "" until setStatus runs.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Result of a walk-in request: its status text ("PASS" or "FAIL").
 */
public class HotelWalkInDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
