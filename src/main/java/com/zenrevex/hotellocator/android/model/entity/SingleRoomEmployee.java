/*
 * Keeps a single room guest's id and name as strings set after construction, both "" at first.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * The guest of a single room.
 */
public class SingleRoomEmployee {
	private String id = "";
	private String name = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
