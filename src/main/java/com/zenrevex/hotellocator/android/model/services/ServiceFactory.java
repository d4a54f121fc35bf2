/*
 * Creates both shared services together, lazily on first access if they were not built at start.
 * Every initialize call replaces both instances, and the synchronized methods keep two threads
 * from building them at once.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;

import com.zenrevex.hotellocator.android.MyApp;

/**
 * Holds the shared service instances. Both services bind a Handler to the thread that builds them,
 * so MyApp builds them on the main thread at start.
 */
public class ServiceFactory {

	private static AuthenticationSvc authenticationSvc;
	private static HotelSvc hotelSvc;

	public static synchronized void initialize(Context context) {
		authenticationSvc = new AuthenticationSvc();
		hotelSvc = new HotelSvc(context);
	}

	public static synchronized AuthenticationSvc getAuthenticationSvcSharedInstance() {
		if (authenticationSvc == null) {
			// This builds both services, so asking for either one first also creates the other.
			initialize(MyApp.getInstance());
		}
		return authenticationSvc;
	}

	public static synchronized HotelSvc getHotelSvcSharedInstance() {
		if (hotelSvc == null) {
			initialize(MyApp.getInstance());
		}
		return hotelSvc;
	}
}
