/*
 * Holds one job code a booking carries and flags as invalid a code whose id or label still equals
 * one of the placeholder constants the parser uses.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * A job code of a booking: its id (the request parameter name), label and the value entered
 * (context). When the account picks values from a list, valueID is the id of the value chosen.
 */
public class JobCode {
	/** Placeholders the parser puts in for a missing id or label; a code holding one is invalid. */
	public static final String FAKE_ID = "";
	public static final String FAKE_LABLE = "";

	private String id = "";
	private String label = "";
	private String context = "";
	private String valueID = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getValueID() {
		return valueID;
	}

	public void setValueID(String valueID) {
		this.valueID = valueID;
	}

	/**
	 * True when the id or the label is missing, so the code can't be sent or shown.
	 */
	public boolean isInvaildJobCode() {
		// Calls equals on the constants, so a null id or label is not flagged invalid; the id and
		// label are each checked on their own, and either match alone is enough.
		return FAKE_ID.equals(id) || FAKE_LABLE.equals(label);
	}
}
