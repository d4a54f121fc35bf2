// Plain stand-in for the map renderer library (no map is drawn here): only the members the app calls,
// kept as plain state.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** The markers on the map, in the order they were added. */
	public final List<Marker> markers = new ArrayList<Marker>();

	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int nextMarkerId;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextMarkerId++), options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Calls the listener at once with the bounds' center at zoom 0. The library animates first and
	 * reports the final position later.
	 */
	public void animateCamera(CameraUpdate update) {
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(update.toCameraPosition());
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		activateLocationSource();
	}

	/** As the renderer does, the source is activated while the my-location layer is enabled. */
	public void setLocationSource(LocationSource source) {
		if (locationSource != null && locationSource != source) {
			locationSource.deactivate();
		}
		locationSource = source;
		activateLocationSource();
	}

	private void activateLocationSource() {
		if (locationSource != null && myLocationEnabled) {
			// Locations that the source reports are dropped here.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	/**
	 * Ignored here, so map clicks never reach the app, unlike in the library.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}
}
