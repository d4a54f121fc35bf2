/*
 * onCreate runs before any activity, so the static fields are set before any screen reaches the
 * singletons. The top activity is a plain reference that ViewHelper updates and that only shutdown
 * clears.
 */
package com.zenrevex.hotellocator.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.common.gps.GpsManager;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

/**
 * The application. Holds the instance and context that the singletons without a Context argument
 * read (DataManager's store, Util, GpsManager, the parsers), and builds the shared services on the
 * main thread, because their Handlers bind to the constructing thread's Looper.
 */
public class MyApp extends Application {

	private static MyApp instance;

	public static Context context;

	private Activity topActivity;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before ServiceFactory.initialize, so the services built there can already reach
		// getInstance() and context.
		instance = this;
		context = getApplicationContext();
		ServiceFactory.initialize(this);
	}

	/**
	 * Called by every ViewHelper, so it is the activity most recently brought to the front.
	 */
	public void setTopActivity(Activity activity) {
		topActivity = activity;
	}

	/**
	 * Leaving the app from the login screen: stops the location listeners and finishes the top
	 * activity if it is still open.
	 */
	public void shutdown() {
		GpsManager.getInstance().stop();
		LocationSvc.getInstance(this).stopMonitoring(0);
		// A top activity that is already finishing is left alone. The reference is dropped either
		// way, so a finished activity is not kept.
		if (topActivity != null && !topActivity.isFinishing()) {
			topActivity.finish();
		}
		topActivity = null;
	}
}
