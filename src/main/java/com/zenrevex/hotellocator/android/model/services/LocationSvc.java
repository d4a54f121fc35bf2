/*
 * Holds the device position while callers keep monitoring on. startMonitoring seeds
 * currentLocation from a cached fix and registers this listener with each provider the device has;
 * later fixes overwrite it on the main thread. Stopping is always deferred through a main-thread
 * handler post, and the next startMonitoring cancels that post.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the latest location fix while monitoring, from the GPS and network providers.
 * stopMonitoring(delay) stops the updates after the delay, so a screen that comes back within it
 * keeps the listeners running.
 */
public class LocationSvc implements LocationListener {

	/**
	 * Replaced rather than reused when the caller's application context differs from the stored
	 * one.
	 */
	private static LocationSvc instance;

	private Context appContext;
	private LocationManager locationManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Location currentLocation;
	private boolean monitoring;

	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			monitoring = false;
			locationManager.removeUpdates(LocationSvc.this);
		}
	};

	private LocationSvc(Context context) {
		appContext = context.getApplicationContext();
		locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationSvc getInstance(Context context) {
		// a new application (process) gets a new service
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LocationSvc(context);
		}
		return instance;
	}

	public void startMonitoring() {
		// A pending stop is cancelled first, so a restart inside the delay keeps the existing
		// registration, and the flag check below then returns early.
		handler.removeCallbacks(stopRunnable);
		if (monitoring) {
			return;
		}
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.getAllProviders().contains(provider)) {
					// Only an empty value is seeded, and GPS is tried first, so the network's
					// cached fix is used only when GPS had none.
					if (currentLocation == null) {
						currentLocation = locationManager.getLastKnownLocation(provider);
					}
					// Zero time and distance thresholds deliver every fix, and the callbacks run
					// on the main looper.
					locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				}
			}
			// This line is skipped after a SecurityException, so the flag stays false and a later
			// call tries again.
			monitoring = true;
		} catch (SecurityException e) {
			// no location permission: nothing is monitored
			e.printStackTrace();
		}
	}

	public void stopMonitoring(long delayMillis) {
		handler.removeCallbacks(stopRunnable);
		// Any earlier pending stop is removed first, so only the last call's delay counts.
		handler.postDelayed(stopRunnable, delayMillis);
	}

	/**
	 * The latest fix, or null when none has been received.
	 */
	public Location getCurrentLocation() {
		return currentLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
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
