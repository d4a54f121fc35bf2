/*
 * Carries the reply to a reservation create or cancel as four strings filled by setters after
 * parsing; each starts as "", so a field the reply did not fill reads as empty rather than null.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a reservation create or cancel: status ("Success" when done), confirmation id,
 * reservation id and the server's message.
 */
public class ResConfirmation {
	private String status = "";
	private String confirmationId = "";
	private String reservationID = "";
	private String message = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setConfirmationId(String confirmationId) {
		this.confirmationId = confirmationId;
	}

	public String getReservationID() {
		return reservationID;
	}

	public void setReservationID(String reservationID) {
		this.reservationID = reservationID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
