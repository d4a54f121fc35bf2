/*
 * Builds query URLs for user and reservation update endpoints and sends them as GET requests,
 * reporting a parsed status string through a RequestListener. update and create wrap a URL in a
 * RestService and pass it to a ServiceProxy with a SyncHandler, whose callbacks parse the body or
 * map the HTTP status to a message. The URL builders read the session token and corporate identity
 * from the shared authentication service each time they run. The shared instance keeps only the
 * latest proxy.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.services.parsers.UpdateContactInfoResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class UpdateContactInfo {

	static UpdateContactInfo instance = new UpdateContactInfo();

	public static UpdateContactInfo getInstance() {
		return instance;
	}

	public interface RequestListener {
		void onUpdateContactInfoSuccess(String status);

		void onUpdateContactInfoFailed(String failureMessage);
	}

	ServiceProxy searchProxy;
	/**
	 * Created empty and not read or written by any method here.
	 */
	List<Hotel> hotels = new ArrayList<Hotel>();

	/**
	 * Sends users/update with just the session token, so no email or phone is included.
	 */
	public void update(RequestListener listener) {
		RestService restService = new RestService(RestService.getFetchAction());
		searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
		searchProxy.invoke();
	}

	public String getCreateUrl(String email, String phone) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("users/update?session_token=");
		buffer.append(getSessionToken());
		buffer.append("&email=" + URLEncoder.encode(email.trim()));
		buffer.append("&phone=" + URLEncoder.encode(phone.trim()));
		return buffer.toString();
	}

	public String getCancelUrl(String reservationId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("reservations/update?session_token=");
		buffer.append(getSessionToken());
		// The reservation id and the cancel action are appended as given.
		buffer.append("&reservation_id=" + reservationId);
		buffer.append("&action=cancel");
		// The corp_acct parameter is added only when the corporate identity is non-blank after
		// trimming, and then the untrimmed value is appended; this needs an authenticated user
		// with a non-null corporate identity.
		if (ServiceFactory.getAuthenticationSvcSharedInstance()
				.getAuthenticatedUser().getCorpIdentity().trim().length() > 0) {
			buffer.append("&corp_acct="
					+ ServiceFactory.getAuthenticationSvcSharedInstance()
							.getAuthenticatedUser().getCorpIdentity());
		}

		return buffer.toString();
	}

	/**
	 * Builds an availability query from the booking's room counts and dates, adding corp_acct
	 * under the same rule as getCancelUrl.
	 */
	public String getPreCreateUrl(String vendorId, Booking booking) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("reservations/available?session_token=");
		buffer.append(getSessionToken());
		buffer.append("&hotel_id=" + vendorId);
		buffer.append("&singles=" + booking.getSingleRooms());
		buffer.append("&doubles=" + booking.getDoubleRooms());
		buffer.append("&date_in=" + booking.getCheckInDate());
		buffer.append("&date_out=" + booking.getCheckOutDate());
		if (ServiceFactory.getAuthenticationSvcSharedInstance()
				.getAuthenticatedUser().getCorpIdentity().trim().length() > 0) {
			buffer.append("&corp_acct="
					+ ServiceFactory.getAuthenticationSvcSharedInstance()
							.getAuthenticatedUser().getCorpIdentity());
		}

		return buffer.toString();
	}

	public void create(String email, String phone, RequestListener listener) {
		RestService restService = new RestService(getCreateUrl(email, phone));
		searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
		searchProxy.invoke();
	}

	/**
	 * Encoded so the token stays a single query value whatever characters it holds.
	 */
	static String getSessionToken() {
		return URLEncoder.encode(ServiceFactory
				.getAuthenticationSvcSharedInstance().getSessionToken());
	}

	static class RestService extends RestServiceResource {

		public RestService(String actionUrl) {
			super(false, "portal.service.example", "app_xml2", actionUrl);
		}

		public static String getFetchAction() {

			// Base for getRemoveAction; for a token T it returns "users/update?session_token=T".
			return "users/update?session_token=" + getSessionToken();
		}

		public static String getRemoveAction(String vendorId) {
			// Example: vendorId 42 gives "users/update?session_token=T&action=delete&ven=42".
			return getFetchAction() + "&action=delete&ven=" + vendorId;
		}

		@Override
		public HttpRequestBase getHttpRequest() {
			HttpRequestBase httpRequestBase = new HttpGet(this.getUrl());
			// The request is passed to Dynatrace's HttpClientCallback before the Accept header is
			// set.
			HttpClientCallback.newInstance(httpRequestBase);
			httpRequestBase.setHeader("Accept", "*/*");
			return httpRequestBase;
		}
	}

	class SyncHandler implements RESTOperationResultHandler {
		RequestListener listener;
		int type;

		/**
		 * The type field is never set, so it stays 0.
		 */
		SyncHandler(RequestListener listener) {
			this.listener = listener;
		}

		@Override
		public void operationCompleted(OperationSuccess result) {
			try {
				UpdateContactInfoResultParser resultParser = new UpdateContactInfoResultParser(
						result.getResponseContent());
				// On success only the status of the parsed contact info reaches the listener; a
				// false parse gives the localized server_error text.
				if (resultParser.parse()) {
					listener.onUpdateContactInfoSuccess(resultParser
							.getUpdateContactInfo().getStatus());
				} else {
					listener.onUpdateContactInfoFailed(MyApp.getInstance()
							.getString(R.string.server_error));
				}
			} catch (Throwable e) {
				// Any Throwable from parsing or from the listener itself is reported as a failure;
				// its message may be null.
				listener.onUpdateContactInfoFailed(e.getMessage());
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			if (listener != null) {
				System.out.println("result.getStatus() :" + result.getStatus()
						+ " " + result.toString());
				// Only status 500 maps to server_error; every other failure status gets the fixed
				// network message.
				if (result.getStatus() == 500) {
					listener.onUpdateContactInfoFailed(MyApp.getInstance()
							.getString(R.string.server_error));
				} else {
					listener.onUpdateContactInfoFailed("Network error, please retry the request later!");
				}

			}
		}
	}
}
