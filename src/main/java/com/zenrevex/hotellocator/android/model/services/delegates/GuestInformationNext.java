/*
 * Declares the single callback that hands the guests form's collected data onward when Next is
 * pressed, as six parallel maps that share the same room-number keys.
 */
package com.zenrevex.hotellocator.android.model.services.delegates;

import java.util.HashMap;

/**
 * Next button of the guests-per-room form. Every map is keyed by room number: the guest label and
 * employee id of each room's (first) guest, those of a double room's second guest, and whether
 * each is a temporary guest.
 */
public interface GuestInformationNext {

	void btnGuestInformationNextClick(HashMap<Integer, String> addEmpInf, HashMap<Integer, String> addEmpDrG2Inf,
			HashMap<Integer, String> addEmpId, HashMap<Integer, String> addEmpDrG2Id,
			HashMap<Integer, Boolean> isTemp, HashMap<Integer, Boolean> drG2IsTemp);
}
