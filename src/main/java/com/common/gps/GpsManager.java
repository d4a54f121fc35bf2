/*
 * One process-wide listener, the static instance, is registered with the system LocationManager
 * for both providers. It does nothing with the fixes it receives; getLastLocation reads them back
 * later as the providers' last known locations. start() passes a minimum time of 0 and a minimum
 * distance of 0, so every update a provider gives is asked for and delivered on the main thread.
 * stop() unregisters that one listener from all providers with a single call.
 */
package com.common.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zenrevex.hotellocator.android.MyApp;

/**
 * The device's position. start() keeps the GPS and network providers updating until stop();
 * getLastLocation() gives the GPS provider's last known location, else the network provider's,
 * else null. Without the location permission nothing is read.
 */
public class GpsManager implements LocationListener {

	static GpsManager instance = new GpsManager();

	public static GpsManager getInstance() {
		return instance;
	}

	LocationManager locationManager() {
		return (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only fine location is checked, so a grant of coarse location alone counts as no permission
	 * here.
	 */
	boolean hasPermission() {
		return MyApp.getInstance().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	public Location getLastLocation() {
		if (!hasPermission()) {
			return null;
		}
		LocationManager lm = locationManager();
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// GPS is preferred. The network provider is read only when GPS has no fix, and null
		// results when neither has one.
		return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void start() {
		if (!hasPermission()) {
			return;
		}
		LocationManager lm = locationManager();
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			// A provider that is disabled at start is skipped. It is not picked up if it is
			// enabled later, because onProviderEnabled does nothing.
			if (lm.isProviderEnabled(provider)) {
				lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		}
	}

	public void stop() {
		// Removes this listener from every provider it was registered with, in one call.
		locationManager().removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// the provider keeps each fix as its last known location
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
