/*
 * Sends a card-deletion request to the account service and reports the outcome to a listener
 * supplied by the caller. fetch builds a RestService whose GET path carries the URL-encoded
 * session token and the card id, pairs it with a SyncHandler in a ServiceProxy, and invokes it.
 * The proxy then calls one of the handler's two methods. A parsed success goes to
 * onDeleteCardSuccess, while parse failures, thrown errors and HTTP failures all reach
 * onDeleteCardFailed with a message.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.DeleteCardDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.DeleteCardResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class DeleteCardSync {

	/**
	 * Type tag passed to SyncHandler; operationCompleted acts only when its tag equals this value.
	 */
	public static final int CARDDELETE = 0;

	public interface RequestListener {
		public void onDeleteCardSuccess(DeleteCardDetails deleteCardDetails);
		public void onDeleteCardFailed(String errorMsg);
	}

	ServiceProxy searchProxy;

	static DeleteCardSync instance = new DeleteCardSync();
	public static DeleteCardSync getInstance() {
		return instance;
	}

	static class RestService extends RestServiceResource {

		public RestService(String action) {
			super(false, "account.travelservice.example", "app_xml2", action);
		}

		/**
		 * The card id is appended as given, without encoding, while the session token arrives
		 * already encoded; cardId "42" gives
		 * "credit/delete/index.cfm?session_token=<token>&cardID=42".
		 */
		public static String getFetchAction(String cardId) {
			return "credit/delete/index.cfm?session_token="
					+ DeleteCardSync.getSessionToken() + "&cardID=" + cardId;
		}

		@Override
		public HttpRequestBase getHttpRequest() {
			HttpRequestBase r = new HttpGet(getUrl());
			// Registers the request with the Dynatrace HttpClient callback before it is handed to
			// the proxy.
			HttpClientCallback.newInstance(r);
			r.setHeader("Accept", "*/*");
			return r;
		}
	}

	public void fetch(String cardId, RequestListener requestListener) {
		RestService rs = new RestService(RestService.getFetchAction(cardId));
		// Each call replaces searchProxy, so the field refers only to the most recent request.
		searchProxy = new ServiceProxy(
				rs,
				new SyncHandler(
						CARDDELETE,
						requestListener));
		searchProxy.invoke();
	}

	static String getSessionToken() {
		return URLEncoder.encode(ServiceFactory
				.getAuthenticationSvcSharedInstance().getSessionToken());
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

			if (type == CARDDELETE) {
				try {
					DeleteCardResultParser resultParser = new DeleteCardResultParser(
							result.getResponseContent());
					// A false parse result is reported with the server_error string; any exception
					// from the parser or the listener is caught below and its message is passed
					// on, which can be null.
					if (resultParser.parse()) {
						listener.onDeleteCardSuccess(resultParser.getDetails());
					} else {
						listener.onDeleteCardFailed(MyApp.getInstance()
								.getString(R.string.server_error));
					}
				} catch (Throwable e) {
					listener.onDeleteCardFailed(e.getMessage());
				}
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			// With no listener there is nobody to notify, so the failure is dropped before it is
			// logged.
			if (listener == null)
				return;
			System.out.println(
							"result.getStatus() :" + result.getStatus() + " "
									+ result.toString());
			// Status 500 maps to the server_error resource text; every other failure, including
			// one without a valid status, gets the fixed network-error message.
			if (result.getStatus() == 500)
				listener.onDeleteCardFailed(MyApp.getInstance()
						.getString(R.string.server_error));
			else
				listener.onDeleteCardFailed("Network error, please retry the request later!");
		}
	}
}
