/*
 * Holds one note's numeric id, date and text; the id can be set but not read back, and the date
 * stays unparsed text.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * A note of a booking: its date and text.
 */
public class NotesDetails {
	private int id;
	private String date = "";
	private String description = "";

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
