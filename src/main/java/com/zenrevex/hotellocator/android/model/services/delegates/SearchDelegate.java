/*
 * Has one callback for each way a hotel search can end: success, exception, timeout, cancel, or an
 * expired session.
 */
package com.zenrevex.hotellocator.android.model.services.delegates;

/**
 * Receives the outcome of a HotelSvc search, on the thread that built the service.
 */
public interface SearchDelegate {

	void searchCompleted();

	void searchCompletedWithException(Exception ex);

	void searchTimedOut();

	void searchCanceled();

	/**
	 * The session is no longer valid (HTTP 401).
	 */
	void authenticationRequired();
}
