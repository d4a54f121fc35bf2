/*
 * All state is static and shared by every screen in the process. None of it is saved, so a
 * restarted process starts from the same defaults that initialize sets.
 */
package com.zenrevex.hotellocator.android;

import android.content.Context;

import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CorpAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide session state: the login type, the corporate accounts of the logged-in user and
 * the booking being searched for.
 */
public class Globals {

	public enum AuthenticationType {
		MEMBER, TRAVELER
	}

	public static AuthenticationType authenticationType = AuthenticationType.MEMBER;

	/**
	 * Never null, because setAccounts and initialize both put an empty list in place of null.
	 */
	private static List<CorpAccount> accounts = new ArrayList<CorpAccount>();

	/**
	 * Null until a search sets it, and null again after initialize.
	 */
	private static Booking booking;

	/**
	 * Resets the session state, at start and at logout.
	 */
	public static void initialize(Context context) {
		authenticationType = AuthenticationType.MEMBER;
		accounts = new ArrayList<CorpAccount>();
		booking = null;
	}

	public static boolean isMemberType() {
		return authenticationType == AuthenticationType.MEMBER;
	}

	/**
	 * The account whose flags the screens read: the first of the login's accounts, or null before
	 * a login.
	 */
	public static CorpAccount getAccount() {
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	public static List<CorpAccount> getAccounts() {
		// Returns the live list, not a copy, so a change made through it is also seen by
		// getAccount.
		return accounts;
	}

	/**
	 * Set from the authentication response.
	 */
	public static void setAccounts(List<CorpAccount> corpAccounts) {
		// A null from the response becomes an empty list, so getAccount then gives null.
		accounts = corpAccounts != null ? corpAccounts : new ArrayList<CorpAccount>();
	}

	public static Booking getBooking() {
		return booking;
	}

	public static void setBooking(Booking b) {
		booking = b;
	}
}
