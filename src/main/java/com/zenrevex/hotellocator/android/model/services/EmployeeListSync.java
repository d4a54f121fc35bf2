/*
 * Fetches the employee list for the signed-in user and hands the parsed entries to a listener.
 * fetch builds the request path from the authenticated user's push identity and the session token.
 * When rates are hidden, it also adds the corporate account id from ListSearchFragment. It then
 * runs the request through a ServiceProxy with a SyncHandler, which parses the response with
 * EmployeeListResultParser and calls onEmployeeGetListSuccess or onEmployeeGetListFailed.
 * getFetchAction reads the authenticated user's push identity, so it expects a signed-in user.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.fragment.ListSearchFragment;
import com.zenrevex.hotellocator.android.model.entity.EmployeeListDetails;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.parsers.EmployeeListResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class EmployeeListSync {

	public interface RequestListener {
		public void onEmployeeGetListSuccess(ArrayList<EmployeeListDetails> employeeListDetails);
		public void onEmployeeGetListFailed(String errorMsg);
	}

	ServiceProxy searchProxy;

	static EmployeeListSync instance = new EmployeeListSync();

	public static EmployeeListSync getInstance() {
		return instance;
	}

	static class RestService extends RestServiceResource {

		public RestService(String action) {
			super(false, "account.travelservice.example", "app_xml2", action);
		}

		public static String getFetchAction() {
			User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
			String empid = "";
			// The employee id is the part after the "_" when the push identity has a prefix
			if (user.getPushIdentity().trim().contains("_")) {
				// Only the segment right after the first "_" is kept: "abc_123_x" yields "123",
				// and "_123" also yields "123" because split leaves an empty first element.
				empid = user.getPushIdentity().trim().split("_")[1];
			} else {
				empid = user.getPushIdentity().trim();
			}
			// When rates are shown, the CustNum parameter is sent with an empty value; otherwise
			// it carries corpAccountId.
			String custNum = "&CustNum=";
			if (!Globals.getAccount().isEnableShowRates()) {
				custNum = "&CustNum=" + ListSearchFragment.corpAccountId;
			}
			// The encoded session token goes in a sessionid parameter, and empid is appended
			// without encoding.
			return "users/emplist.cfm?sessionid="
					+ EmployeeListSync.getSessionToken() + "&empid=" + empid + custNum;
		}

		@Override
		public HttpRequestBase getHttpRequest() {
			HttpRequestBase r = new HttpGet(getUrl());
			HttpClientCallback.newInstance(r);
			r.setHeader("Accept", "*/*");
			return r;
		}
	}

	public void fetch(RequestListener requestListener) {
		RestService rs = new RestService(RestService.getFetchAction());

		// Each fetch replaces searchProxy with a new proxy for this request.
		searchProxy = new ServiceProxy(rs, new SyncHandler(requestListener));
		searchProxy.invoke();
	}

	static String getSessionToken() {
		return URLEncoder.encode(ServiceFactory
				.getAuthenticationSvcSharedInstance().getSessionToken());
	}

	class SyncHandler implements RESTOperationResultHandler {
		RequestListener listener;
		int type;

		SyncHandler(RequestListener listener) {
			this.listener = listener;
		}

		@Override
		public void operationCompleted(OperationSuccess result) {

			try {
				EmployeeListResultParser resultParser = new EmployeeListResultParser(
						result.getResponseContent());
				// A false parse is reported with the server_error string; exceptions from parsing
				// or from the listener end in the catch, which passes the throwable's message,
				// possibly null.
				if (resultParser.parse()) {
					listener.onEmployeeGetListSuccess(resultParser.getDetails());
				} else {
					listener.onEmployeeGetListFailed(MyApp.getInstance()
							.getString(R.string.server_error));
				}
			} catch (Throwable e) {
				listener.onEmployeeGetListFailed(e.getMessage());
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			// Failures that arrive with no listener are dropped before they are logged.
			if (listener == null)
				return;
			System.out.println(
							"result.getStatus() :" + result.getStatus() + " "
									+ result.toString());
			// Status 500 gets the server_error resource text; any other failure gets a generic
			// retry message.
			if (result.getStatus() == 500)
				listener.onEmployeeGetListFailed(MyApp.getInstance()
						.getString(R.string.server_error));
			else
				listener.onEmployeeGetListFailed("Please retry the request later!");
		}
	}
}
