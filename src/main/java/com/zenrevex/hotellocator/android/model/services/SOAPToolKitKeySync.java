/*
 * Fetches a SOAPToolKitKey record from the credit API endpoint for the current session and hands
 * it to a listener. fetch builds the URL from the encoded session token plus a fixed env=PROD,
 * wraps it in a ServiceProxy with a KEY-tagged SyncHandler and invokes it. The handler parses the
 * response or reports a failure message, and the shared instance keeps only the latest proxy.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.SOAPToolKitKey;
import com.zenrevex.hotellocator.android.model.services.parsers.SOAPToolKitKeyResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class SOAPToolKitKeySync {
	
	public static final int KEY = 0;
	static SOAPToolKitKeySync instance = new SOAPToolKitKeySync();
	ServiceProxy searchProxy;
	
	
	public static SOAPToolKitKeySync getInstance() {
		return instance;
	}
	
	public interface RequestListener {
		public void onKeyFetchSuccess(SOAPToolKitKey details);
		public void onKeyFetchFailed(String msg);
	}
	
	static class RestService extends RestServiceResource {

		public RestService(String endPoint) {
			super(false, "account.booking-service.example",
					"app_xml2", endPoint);
		}

		public static String getFetchAction() {
			// The environment is fixed to PROD; no argument changes it.
			return "credit/api/index.cfm?session_token=" + getSessionToken()+"&env=PROD";
		}
		
		@Override
		public HttpRequestBase getHttpRequest() {
			HttpGet request = new HttpGet(getUrl());
			HttpClientCallback.newInstance(request);
			request.setHeader("Accept", "*/*");
			return request;
		}
	}
	
	public void fetch(RequestListener listener) {

		RestService service = new RestService(
				RestService.getFetchAction());
		searchProxy = new ServiceProxy(service, new SyncHandler(KEY, listener));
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

			if (type == KEY) {
				try {
					SOAPToolKitKeyResultParser parser = new SOAPToolKitKeyResultParser(
							result.getResponseContent());
					// Unlike the other two sync classes here, a false parse reports the localized
					// server_error string rather than fixed text; an exception reports its own
					// message, which may be null.
					if (parser.parse()) {
						listener.onKeyFetchSuccess(parser.getDetails());
					} else {
						listener.onKeyFetchFailed(MyApp.getInstance().getString(
								R.string.server_error));
					}
				} catch (Throwable e) {
					listener.onKeyFetchFailed(e.getMessage());
				}
				return;
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			if (listener != null) {
				System.out.println("result.getStatus() :" + result.getStatus()
						+ " " + result.toString());
				// Status 500 maps to server_error and any other failure status to the fixed
				// network-retry text; nothing is reported when the listener is null.
				if (result.getStatus() == 500) {
					listener.onKeyFetchFailed(MyApp.getInstance().getString(
							R.string.server_error));
				} else {
					listener.onKeyFetchFailed("Network error, please retry the request later!");
				}
			}
		}
	}
	
	static String getSessionToken() {
		String token = ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken();
		
		// Encoded with the platform default charset; the token is read on every call.
		token = URLEncoder.encode(token);
		return token;
	}

}
