/*
 * Mutable record of one car rental: rate, pickup and dropoff sides as two parallel groups of six
 * values, vehicle and rental company data, and trip-level values. Setters fill it and screens read
 * it through getters. Every field is a String starting as "", so a value missing from the reply
 * reads as empty text, not null, unless a setter is handed null. Nothing is parsed or validated:
 * times, mileage and the rate keep the exact text received, and any formatting or arithmetic is
 * left to the caller.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One car rental of a reservation. Text values start as "" so callers can trim them.
 */
public class CarReservationDetails {
	private String id = "";
	/**
	 * The rate is text, so a caller must handle "" before parsing it as a number.
	 */
	private String totalRate = "";
	/**
	 * Time, location, address, city, state and zip here mirror the six dropoff fields below one
	 * for one; change both groups together so they stay in step.
	 */
	private String pickupTime = "";
	private String pickupLocation = "";
	private String pickupAddress = "";
	private String pickupCity = "";
	private String pickupState = "";
	private String pickupZip = "";
	/**
	 * Dropoff values are set separately from pickup and nothing copies one side to the other, so a
	 * reply filling only one side leaves the other as "".
	 */
	private String dropoffTime = "";
	private String dropoffLocation = "";
	private String dropoffAddress = "";
	private String dropoffCity = "";
	private String dropoffState = "";
	private String dropoffZip = "";
	/**
	 * Mileage stays text, so whatever wording the reply gives fits; parse it before computing with
	 * it.
	 */
	private String mileage = "";
	private String vehicleDescription = "";
	/**
	 * Air conditioning and transmission are text, not booleans; compare their values as strings,
	 * with "" meaning the reply gave none.
	 */
	private String airConditioning = "";
	private String automaticManual = "";
	/**
	 * Company name and location are held apart from the pickup fields, so either can be set
	 * without the other.
	 */
	private String companyName = "";
	private String companyLocation = "";
	/**
	 * The trip number is repeated on each car record, so records from one trip share this value.
	 */
	private String tripNumber = "";
	private String confirmationNumber = "";
	private String bookingStatus = "";
	/**
	 * The driver name is kept as one received string and never split into parts.
	 */
	private String driverName = "";
	private String attribute2 = "";
	private String attribute3 = "";
	private String attribute4 = "";
	private String attribute5 = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getTotalRate() {
		return totalRate;
	}

	public void setTotalRate(String totalRate) {
		this.totalRate = totalRate;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public String getPickupLocation() {
		return pickupLocation;
	}

	public void setPickupLocation(String pickupLocation) {
		this.pickupLocation = pickupLocation;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public String getPickupCity() {
		return pickupCity;
	}

	public void setPickupCity(String pickupCity) {
		this.pickupCity = pickupCity;
	}

	public String getPickupState() {
		return pickupState;
	}

	public void setPickupState(String pickupState) {
		this.pickupState = pickupState;
	}

	public String getPickupZip() {
		return pickupZip;
	}

	public void setPickupZip(String pickupZip) {
		this.pickupZip = pickupZip;
	}

	public String getDropoffTime() {
		return dropoffTime;
	}

	public void setDropoffTime(String dropoffTime) {
		this.dropoffTime = dropoffTime;
	}

	public String getDropoffLocation() {
		return dropoffLocation;
	}

	public void setDropoffLocation(String dropoffLocation) {
		this.dropoffLocation = dropoffLocation;
	}

	public String getDropoffAddress() {
		return dropoffAddress;
	}

	public void setDropoffAddress(String dropoffAddress) {
		this.dropoffAddress = dropoffAddress;
	}

	public String getDropoffCity() {
		return dropoffCity;
	}

	public void setDropoffCity(String dropoffCity) {
		this.dropoffCity = dropoffCity;
	}

	public String getDropoffState() {
		return dropoffState;
	}

	public void setDropoffState(String dropoffState) {
		this.dropoffState = dropoffState;
	}

	public String getDropoffZip() {
		return dropoffZip;
	}

	public void setDropoffZip(String dropoffZip) {
		this.dropoffZip = dropoffZip;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getVehicleDescription() {
		return vehicleDescription;
	}

	public void setVehicleDescription(String vehicleDescription) {
		this.vehicleDescription = vehicleDescription;
	}

	public String getAirConditioning() {
		return airConditioning;
	}

	public void setAirConditioning(String airConditioning) {
		this.airConditioning = airConditioning;
	}

	public String getAutomaticManual() {
		return automaticManual;
	}

	public void setAutomaticManual(String automaticManual) {
		this.automaticManual = automaticManual;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLocation() {
		return companyLocation;
	}

	public void setCompanyLocation(String companyLocation) {
		this.companyLocation = companyLocation;
	}

	public String getTripNumber() {
		return tripNumber;
	}

	public void setTripNumber(String tripNumber) {
		this.tripNumber = tripNumber;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}
}
