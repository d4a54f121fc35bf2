/*
 * Holds the status text of an amenity search log reply, starting as "" so a reply with no status
 * reads as empty text, not null.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Result of an amenity search log request: its status text ("PASS" when logged).
 */
public class AmenitiesSearchLogDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
