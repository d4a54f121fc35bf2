/*
 * Describes one hotel image; only the URL can be read back, while identity and sortOrder are set
 * but have no getters here.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * An image of a hotel: its identity, URL and place in the order of the additional images.
 */
public class Image {
	private String identity = "";
	private String url = "";
	private int sortOrder;

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
