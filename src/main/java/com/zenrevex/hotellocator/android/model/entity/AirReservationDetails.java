/*
 * Mutable record of one flight segment, with trip-level values (rate, trip number, passenger)
 * repeated on each segment and the departure and arrival sides held as two field groups. Setters
 * fill it and screens read it through getters. Every field is a String starting as "", so a value
 * the reply lacks reads as empty text, not null, unless a setter is handed null. Nothing is parsed
 * or checked here: dates, times, the duration and the rate keep the exact text received.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One flight segment of a reservation. Text values start as "" so callers can trim them.
 */
public class AirReservationDetails {
	private String id = "";
	/**
	 * The rate is text, so a caller must handle "" before parsing it as a number.
	 */
	private String totalRate = "";
	private String tripNumber = "";
	private String confirmationNumber = "";
	private String bookingStatus = "";
	private String passengerName = "";
	private String segmentID = "";
	/**
	 * Departure and return times live on the same segment object, so one record can carry both
	 * directions.
	 */
	private String departFlightTime = "";
	private String returnFlightTime = "";
	private String flightNumber = "";
	private String flightLeg = "";
	/**
	 * The depart group (date, city, state, airport code and name) mirrors the arrival group below;
	 * keep the two in step when adding a value to either side.
	 */
	private String departDate = "";
	private String departCity = "";
	private String departState = "";
	private String departAirportCode = "";
	/**
	 * The duration is held as received text; a caller computing with it must parse it first, and
	 * only the depart side has one.
	 */
	private String departDuration = "";
	private String departAirportName = "";
	/**
	 * The airline name is stored per segment, so each segment can name its own carrier.
	 */
	private String airlineName = "";
	private String arrivalDate = "";
	private String arrivalCity = "";
	private String arrivalState = "";
	private String arrivalAirportCode = "";
	private String arrivalAirportName = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getTotalRate() {
		return totalRate;
	}

	public void setTotalRate(String totalRate) {
		this.totalRate = totalRate;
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

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public void setSegmentID(String segmentID) {
		this.segmentID = segmentID;
	}

	public String getDepartFlightTime() {
		return departFlightTime;
	}

	public void setDepartFlightTime(String departFlightTime) {
		this.departFlightTime = departFlightTime;
	}

	public String getReturnFlightTime() {
		return returnFlightTime;
	}

	public void setReturnFlightTime(String returnFlightTime) {
		this.returnFlightTime = returnFlightTime;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setFlightLeg(String flightLeg) {
		this.flightLeg = flightLeg;
	}

	public String getDepartDate() {
		return departDate;
	}

	public void setDepartDate(String departDate) {
		this.departDate = departDate;
	}

	public String getDepartCity() {
		return departCity;
	}

	public void setDepartCity(String departCity) {
		this.departCity = departCity;
	}

	public String getDepartState() {
		return departState;
	}

	public void setDepartState(String departState) {
		this.departState = departState;
	}

	public String getDepartAirportCode() {
		return departAirportCode;
	}

	public void setDepartAirportCode(String departAirportCode) {
		this.departAirportCode = departAirportCode;
	}

	public String getDepartDuration() {
		return departDuration;
	}

	public void setDepartDuration(String departDuration) {
		this.departDuration = departDuration;
	}

	public String getDepartAirportName() {
		return departAirportName;
	}

	public void setDepartAirportName(String departAirportName) {
		this.departAirportName = departAirportName;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getArrivalCity() {
		return arrivalCity;
	}

	public void setArrivalCity(String arrivalCity) {
		this.arrivalCity = arrivalCity;
	}

	public String getArrivalState() {
		return arrivalState;
	}

	public void setArrivalState(String arrivalState) {
		this.arrivalState = arrivalState;
	}

	public String getArrivalAirportCode() {
		return arrivalAirportCode;
	}

	public void setArrivalAirportCode(String arrivalAirportCode) {
		this.arrivalAirportCode = arrivalAirportCode;
	}

	public String getArrivalAirportName() {
		return arrivalAirportName;
	}

	public void setArrivalAirportName(String arrivalAirportName) {
		this.arrivalAirportName = arrivalAirportName;
	}
}
