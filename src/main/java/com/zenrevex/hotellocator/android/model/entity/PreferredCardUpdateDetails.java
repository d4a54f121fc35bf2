/*
 * Carries the preferred-card reply status as one plain string, which reads as "" until setStatus
 * is called.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to making a card the preferred one: status ("SUCCESS" or "FAIL").
 */
public class PreferredCardUpdateDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
