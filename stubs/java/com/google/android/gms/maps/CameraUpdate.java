// Plain stand-in for the map renderer library (no map is drawn here): only the members the app calls,
// kept as plain state.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: here only "show these bounds", made by CameraUpdateFactory. */
public final class CameraUpdate {

	private final LatLngBounds bounds;

	CameraUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	CameraPosition toCameraPosition() {
		// Zoom stays 0 here, while a real map fits the zoom to the bounds.
		return new CameraPosition(bounds.getCenter(), 0f);
	}
}
