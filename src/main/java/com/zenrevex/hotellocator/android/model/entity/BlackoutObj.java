/*
 * Mutable holder pairing an int id with a date string; the id is fixed at construction, while the
 * date can be filled in or replaced later through setDate.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One end (start or end) of a blackout date range. The start and the end of one range share the
 * same id; the date is null until the element text has been read.
 */
public class BlackoutObj {
	private int id;
	private String date;

	public BlackoutObj(int id, String date) {
		this.id = id;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
