// Plain stand-in for the map renderer library (no map is drawn here): only the members the app calls,
// kept as plain state.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/**
	 * Padding is ignored in this stub, unlike in the library.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds);
	}
}
