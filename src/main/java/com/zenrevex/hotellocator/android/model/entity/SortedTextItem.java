/*
 * Pairs an int sort key with one text line; SortedTextItems orders items by this key, which is 0
 * until setSortOrder is called.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One line of text with its place in a SortedTextItems list (a hotel's list view rates).
 */
public class SortedTextItem {
	private int sortOrder;
	private String textValue = "";

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
}
