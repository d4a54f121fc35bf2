/*
 * Stores the status and message of a billing authorization fax reply through setters only; both
 * start as "".
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a billing authorization fax request: status and message.
 */
public class ResendBillAuthDetails {
	private String status = "";
	private String message = "";

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
