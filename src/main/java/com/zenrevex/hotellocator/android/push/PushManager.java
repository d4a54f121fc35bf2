/*
 * Holds one shared PushManager, created when the class loads and returned by getInstance(), so
 * every caller reaches the same object.
 */
package com.zenrevex.hotellocator.android.push;

/**
 * Registers the device's push token with the server. There is no push service here, so the
 * device has no token and nothing is sent.
 */
public class PushManager {

	static PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Sends the push token to the server; without a token there is nothing to send.
	 */
	public void send2PushServer() {
	}
}
