/*
 * Immutable pair of display strings set once in the constructor; neither is checked, so a null
 * passes straight through to whatever shows the row.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One row of the application information list in the settings: a title and its value.
 */
public class AppInformationModel {
	private String title;
	private String value;

	public AppInformationModel(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
