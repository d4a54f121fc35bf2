/*
 * Holds the status text a cost code validation returns; it is "" until setStatus fills it.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Result of a cost code validation: its status text.
 */
public class CostCodeValidateDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
