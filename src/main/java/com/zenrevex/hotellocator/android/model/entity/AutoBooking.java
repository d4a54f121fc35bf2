/*
 * Mutable record of one automatic booking offer, filled field by field through its setters and
 * read through its getters. Every field is a String starting as "", so a value absent from the
 * reply reads as empty text; status and availability markers stay text rather than booleans, so
 * callers compare them as strings.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One automatic booking offer of a hotel item (one per room type). Values start as ""
 * so callers can trim and compare them.
 */
public class AutoBooking {
	private String bookingType = "";
	private String derbySoftHotelCode = "";
	/**
	 * Kept as the raw status text; a caller testing availability compares strings, and "" means
	 * the reply gave none.
	 */
	private String availabilityStatus = "";
	private String clcRoomType = "";
	private String dsRoomType = "";
	private String ratePlan = "";
	/**
	 * Carried as received and never parsed; "" means the reply had no value.
	 */
	private String hbKey = "";
	private String dsCancelPolicy = "";
	private String hbModificationPolicy = "";
	private String hbCheckInFee = "";
	/**
	 * A text marker, not a boolean: compare its value instead of testing for null, since it is
	 * never null unless a setter stores null.
	 */
	private String dsHotelBookAvailable = "";

	public void setBookingType(String bookingType) {
		this.bookingType = bookingType;
	}

	public void setDerbySoftHotelCode(String derbySoftHotelCode) {
		this.derbySoftHotelCode = derbySoftHotelCode;
	}

	public String getAvailabilityStatus() {
		return availabilityStatus;
	}

	public void setAvailabilityStatus(String availabilityStatus) {
		this.availabilityStatus = availabilityStatus;
	}

	public String getClcRoomType() {
		return clcRoomType;
	}

	public void setClcRoomType(String clcRoomType) {
		this.clcRoomType = clcRoomType;
	}

	public void setDsRoomType(String dsRoomType) {
		this.dsRoomType = dsRoomType;
	}

	public String getRatePlan() {
		return ratePlan;
	}

	public void setRatePlan(String ratePlan) {
		this.ratePlan = ratePlan;
	}

	public String getHbKey() {
		return hbKey;
	}

	public void setHbKey(String hbKey) {
		this.hbKey = hbKey;
	}

	public String getDsCancelPolicy() {
		return dsCancelPolicy;
	}

	public void setDsCancelPolicy(String dsCancelPolicy) {
		this.dsCancelPolicy = dsCancelPolicy;
	}

	public String getHbModificationPolicy() {
		return hbModificationPolicy;
	}

	public void setHbModificationPolicy(String hbModificationPolicy) {
		this.hbModificationPolicy = hbModificationPolicy;
	}

	public String getHbCheckInFee() {
		return hbCheckInFee;
	}

	public void setHbCheckInFee(String hbCheckInFee) {
		this.hbCheckInFee = hbCheckInFee;
	}

	public String getDsHotelBookAvailable() {
		return dsHotelBookAvailable;
	}

	public void setDsHotelBookAvailable(String dsHotelBookAvailable) {
		this.dsHotelBookAvailable = dsHotelBookAvailable;
	}
}
