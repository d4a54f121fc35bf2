/*
 * Stores one option's value and reason text, both set-only here and starting as "".
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One reason of a lowest price reply: its value and text.
 */
public class LowestPriceOption {
	private String value = "";
	private String reason = "";

	public void setValue(String value) {
		this.value = value;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
