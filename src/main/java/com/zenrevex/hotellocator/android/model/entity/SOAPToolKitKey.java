/*
 * Stores a key and secret pair through setters only; both are "" until a reply sets them.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * The key and secret that the card service hands out for adding a card.
 */
public class SOAPToolKitKey {
	private String key = "";
	private String secret = "";

	public void setKey(String key) {
		this.key = key;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
