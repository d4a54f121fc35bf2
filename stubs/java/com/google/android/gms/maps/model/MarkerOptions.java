// Plain stand-in for the map renderer library (no map is drawn here): only the members the app calls,
// kept as plain state.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * This setter and the three below drop their value, which the Maps SDK keeps.
	 */
	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
