/*
 * Holds the status text of a clause check reply, starting as "" so an unset status reads as empty
 * text, not null.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Result of a travel policy clause check: its status text ("true" or "false").
 */
public class CheckClauseDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
