/*
 * Holds a contact info update reply: the status can be read back, while the message is only stored
 * through its setter.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a contact info update: status ("Success" when done) and the server's message.
 */
public class UpdateInfoConfirmation {
	private String status = "";
	private String message = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
