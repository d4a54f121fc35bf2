/*
 * Wraps one result row: the Hotel and Booking it shows, its distance, the paging values returned
 * with it, and a growing list of auto-booking offers. getDailyAvgRate reads through to the
 * booking, which HotelUtil.rate parses for the rate sort, and getAutoBookingAvailabilityStatus
 * folds the offers into one flag.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;

/**
 * One row of a search or favourites result: the hotel, its booking prices for the searched stay,
 * its distance and auto-booking offers, and the paging state the server sent with it. It travels
 * between screens as JSON (GsonUtil), so it holds plain values only.
 */
public class HotelItem {
	private Hotel hotel = new Hotel();
	/**
	 * hotel and book start as empty objects so readers can call through them; setting book to null
	 * makes getDailyAvgRate throw.
	 */
	private Booking book = new Booking();
	/**
	 * Key of sort type 2 in HotelUtil.sort, where smaller values come first.
	 */
	private double distanceFromOrigin;
	private int startRow;
	private String isPaginationEnabled = "";
	private String conceirgeType = "";
	private ArrayList<AutoBooking> listOfAutoBookings = new ArrayList<AutoBooking>();
	/**
	 * The only reference field left null until it is set.
	 */
	private ResConfirmation resConfirmation;

	public Hotel getHotel() {
		return hotel;
	}

	public void setHotel(Hotel hotel) {
		this.hotel = hotel;
	}

	public Booking getBook() {
		return book;
	}

	public void setBook(Booking book) {
		this.book = book;
	}

	/**
	 * The average nightly rate of the booking.
	 */
	public String getDailyAvgRate() {
		return book.getDailyAvgRate();
	}

	public double getDistanceFromOrigin() {
		return distanceFromOrigin;
	}

	public void setDistanceFromOrigin(double distanceFromOrigin) {
		this.distanceFromOrigin = distanceFromOrigin;
	}

	/**
	 * The row the next page starts at; 0 when there are no more rows.
	 */
	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public String getIsPaginationEnabled() {
		return isPaginationEnabled;
	}

	public void setIsPaginationEnabled(String isPaginationEnabled) {
		this.isPaginationEnabled = isPaginationEnabled;
	}

	public String getConceirgeType() {
		return conceirgeType;
	}

	public void setConceirgeType(String conceirgeType) {
		this.conceirgeType = conceirgeType;
	}

	public ArrayList<AutoBooking> getListOfAutoBookings() {
		return listOfAutoBookings;
	}

	/**
	 * Adds one auto-booking offer to the list.
	 */
	public void setListOfAutoBookings(AutoBooking autoBooking) {
		// Appends one offer despite the setter name; nothing here replaces or clears the list.
		listOfAutoBookings.add(autoBooking);
	}

	/**
	 * "Y" when every auto-booking offer is available, "N" when one is not, null without offers.
	 */
	public String getAutoBookingAvailabilityStatus() {
		String status = null;
		for (AutoBooking autoBooking : listOfAutoBookings) {
			// Exact, case-sensitive test that stops at the first offer that is not "Y": offers
			// "Y", "N", "Y" give "N" without reading the third. A null availability status would
			// throw here.
			if (!autoBooking.getAvailabilityStatus().equals("Y")) {
				return "N";
			}
			status = "Y";
		}
		return status;
	}

	public ResConfirmation getResConfirmation() {
		return resConfirmation;
	}

	public void setResConfirmation(ResConfirmation resConfirmation) {
		this.resConfirmation = resConfirmation;
	}
}
