package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a duplicate reservation check: the message (HTML text), blank when there is none.
 */
public class ValDuplicate {
	private String message = "";

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
