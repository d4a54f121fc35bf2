/*
 * Carries the status text of a card deletion reply; it is "" until setStatus fills it.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Result of a delete-card request: the status text of the reply.
 */
public class DeleteCardDetails {
	private String status = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
