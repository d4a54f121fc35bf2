/*
 * Holds an id and two names for one double room; the id has a setter but no getter, so only the
 * names can be read back.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * The two guests of one double room of a reservation.
 */
public class DoubleRoomEmployee {
	private String id = "";
	private String name = "";
	private String secondaryName = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSecondaryName() {
		return secondaryName;
	}

	public void setSecondaryName(String secondaryName) {
		this.secondaryName = secondaryName;
	}
}
