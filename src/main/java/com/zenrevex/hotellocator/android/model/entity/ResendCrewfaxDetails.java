/*
 * Keeps two separate strings from a crew fax resend reply, the call's own status and the fax
 * status, each "" until its setter runs.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * Reply to a crew fax resend: status ("SUCCESS" or "FAIL") and fax status ("SEND" or "DO NOT SEND").
 */
public class ResendCrewfaxDetails {
	private String status = "";
	private String faxStatus = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFaxStatus() {
		return faxStatus;
	}

	public void setFaxStatus(String faxStatus) {
		this.faxStatus = faxStatus;
	}
}
