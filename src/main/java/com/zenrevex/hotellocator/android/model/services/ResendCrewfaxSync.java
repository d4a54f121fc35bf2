/*
 * Calls the reservation crewfax endpoint for one reservation and reports the outcome to a
 * caller-supplied listener. fetch builds a GET endpoint from the reservation ID and the current
 * URL-encoded session token, wraps it in a ServiceProxy with a SyncHandler, and invokes it. The
 * handler parses a successful response into ResendCrewfaxDetails, or turns a failed parse, an
 * exception or a transport failure into a message for resendCrewfaxFailed. The single shared
 * instance holds only the most recently created proxy.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.ResendCrewfaxDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.ResendCrewfaxResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class ResendCrewfaxSync {
	
	/**
	 * The only handler type this class creates; SyncHandler ignores successes tagged with any
	 * other type.
	 */
	public static final int STATUS = 0;
	static ResendCrewfaxSync instance = new ResendCrewfaxSync();
	/**
	 * Replaced by each fetch, so it references only the latest request; each handler keeps its own
	 * listener, so overlapping calls still report to their own callers.
	 */
	ServiceProxy searchProxy;
	
	
	public static ResendCrewfaxSync getInstance() {
		return instance;
	}
	
	public interface RequestListener {
		public void resendCrewfaxSuccess(ResendCrewfaxDetails details);
		public void resendCrewfaxFailed(String msg);
	}
	
	static class RestService extends RestServiceResource {

		public RestService(String endPoint) {
			super(false, "account.booking-service.example",
					"app_xml2", endPoint);
		}

		public static String getFetchAction(String reservationId) {
			// The reservation ID is appended as given, without URL encoding, so it must already be
			// safe to place in a query string.
			return "reservations/crewfax/index.cfm?RID=" + reservationId
					+ "&session_token=" + getSessionToken();
		}
		
		@Override
		public HttpRequestBase getHttpRequest() {
			HttpGet request = new HttpGet(getUrl());
			HttpClientCallback.newInstance(request);
			request.setHeader("Accept", "*/*");
			return request;
		}
	}
	
	public void fetch(String reservationId, RequestListener listener) {

		RestService service = new RestService(
				RestService.getFetchAction(reservationId));
		searchProxy = new ServiceProxy(service, new SyncHandler(STATUS, listener));
		searchProxy.invoke();
	}
	
	class SyncHandler implements RESTOperationResultHandler {

		RequestListener listener;
		int type;

		SyncHandler(int type, RequestListener listener) {
			this.listener = listener;
			this.type = type;
		}

		@Override
		public void operationCompleted(OperationSuccess result) {

			if (type == STATUS) {
				try {
					ResendCrewfaxResultParser parser = new ResendCrewfaxResultParser(
							result.getResponseContent());
					if (parser.parse()) {
						listener.resendCrewfaxSuccess(parser.getDetails());
					} else {
						// A response that parses as unsuccessful reports the fixed text "Failed";
						// an exception instead reports its own message, which may be null.
						listener.resendCrewfaxFailed("Failed");
					}
				} catch (Throwable e) {
					listener.resendCrewfaxFailed(e.getMessage());
				}
				return;
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			if (listener != null) {
				System.out.println("result.getStatus() :" + result.getStatus()
						+ " " + result.toString());
				// Status 500 maps to the localized server_error string; every other failure status
				// gets the fixed network-retry text.
				if (result.getStatus() == 500) {
					listener.resendCrewfaxFailed(MyApp.getInstance().getString(
							R.string.server_error));
				} else {
					listener.resendCrewfaxFailed("Network error, please retry the request later!");
				}
			}
		}
	}
	
	static String getSessionToken() {
		String token = ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken();
		
		// The single-argument encode uses the platform default charset; the token is read on each
		// call, so every URL carries the current session.
		token = URLEncoder.encode(token);
		return token;
	}

}
