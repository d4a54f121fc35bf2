/*
 * Reports the four ways an AuthenticationSvc request can end: a result code, an exception, a
 * cancel, or a timeout.
 */
package com.zenrevex.hotellocator.android.model.services.delegates;

/**
 * Receives the outcome of an AuthenticationSvc request, on the thread that built the service.
 */
public interface AuthenticationDelegate {

	/**
	 * @param success 1 when authenticated, 0 when the server rejected the credentials (HTTP 401)
	 */
	void authenticationCompleted(int success);

	void authenticationCompletedWithException(Exception ex);

	void authenticationCanceled();

	void authenticationTimedOut();
}
