/*
 * Models one reservation as string fields plus a Hotel, a Booking and lists of air and car
 * details, all filled by setters from a parsed reply. The constructor always creates the Hotel,
 * while the Booking and both lists stay null until set, so the date getters need setBooking to
 * have run first. Display helpers turn the status code into a label, decide whether cancelling is
 * offered, and build a multi-line hotel address for the billing card.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * One reservation of the user: a hotel stay (hotel and booking), or the flights and cars of a trip.
 * Status codes: "CF" confirmed, "W" pending, "C" cancelled, "PC" pending cancellation.
 */
public class Reservation {
	private String id = "";
	private String status = "";
	private String confirmation = "";
	private String canCancelReservation = "";
	private String resType = "";
	private Hotel hotel;
	private Booking booking;
	private ArrayList<AirReservationDetails> airDetails;
	private ArrayList<CarReservationDetails> carDetails;

	/**
	 * No setter exists for hotel, so getHotel always returns this one instance and callers fill it
	 * in place.
	 */
	public Reservation() {
		hotel = new Hotel();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The reservation number is its id.
	 */
	public String getReservationNo() {
		return id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Maps the four known codes to labels and returns any other code unchanged: "W" gives
	 * "PENDING", while an unknown "X" gives "X". status must not be null, as equals is called on
	 * it.
	 */
	public String getStatusString() {
		if (status.equals("CF")) {
			return "CONFIRMED";
		} else if (status.equals("W")) {
			return "PENDING";
		} else if (status.equals("C")) {
			return "CANCELLED";
		} else if (status.equals("PC")) {
			return "PENDING CANCELLATION";
		}
		return status;
	}

	/**
	 * True for every status except cancelled and pending cancellation, so an empty or unknown code
	 * still offers cancel; e.g. "CF" gives true and "PC" gives false.
	 */
	public boolean isEnableCancelled() {
		return !status.equals("C") && !status.equals("PC");
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}

	public String getConfirmNo() {
		return confirmation;
	}

	public String getCanCancelReservation() {
		return canCancelReservation;
	}

	public void setCanCancelReservation(String canCancelReservation) {
		this.canCancelReservation = canCancelReservation;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public Hotel getHotel() {
		return hotel;
	}

	public Booking getBooking() {
		return booking;
	}

	public void setBooking(Booking booking) {
		this.booking = booking;
	}

	public ArrayList<AirReservationDetails> getAirDetails() {
		return airDetails;
	}

	public void setAirDetails(ArrayList<AirReservationDetails> airDetails) {
		this.airDetails = airDetails;
	}

	public ArrayList<CarReservationDetails> getCarDetails() {
		return carDetails;
	}

	public void setCarDetails(ArrayList<CarReservationDetails> carDetails) {
		this.carDetails = carDetails;
	}

	public String getCheckINDate() {
		return booking.getCheckInDate();
	}

	public String getCheckOutDate() {
		return booking.getCheckOutDate();
	}

	public String getAddrDetail() {
		return hotel.getAddrDetail();
	}

	/**
	 * The hotel's address for the billing card: each street line, then "City, ST Zip", one per line.
	 * "" without an address.
	 */
	public String getAddrDetailForCard() {
		Address address = hotel.getAddress();
		if (address == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The three street lines are tried in order and blank ones skipped, so an address with
		// only street and street2 yields two lines before the city line; each street must be
		// non-null for trim.
		for (String street : new String[] { address.getStreet(), address.getStreet2(), address.getStreet3() }) {
			if (street.trim().length() > 0) {
				sb.append(street.trim()).append("\n");
			}
		}
		// The city line always closes the text with no trailing newline; e.g. city "Dallas", state
		// "TX" and zip "75201" give "Dallas, TX 75201".
		sb.append(address.getCity().trim()).append(", ").append(address.getStateProvince().trim())
				.append(" ").append(address.getPostalCode().trim());
		return sb.toString();
	}
}
