/*
 * Keeps one option's id and shown value as plain text, both starting as "" and stored exactly as
 * set.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One choice of a job code: the value id sent to the server and the text shown.
 */
public class MultiLevelOption {
	private String valueID = "";
	private String value = "";

	public String getValueID() {
		return valueID;
	}

	public String getValue() {
		return value;
	}

	public void setValueID(String valueID) {
		this.valueID = valueID;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
