/*
 * Lists, adds and removes the user's favorite hotels through GET requests to the account service.
 * Each public method builds a FavRestService path carrying the URL-encoded session token, pairs it
 * with a SyncHandler tagged SEARCH, ADD or REMOVE, and invokes a ServiceProxy. For SEARCH, the
 * handler parses the response into hotel items. For ADD and REMOVE, it hands the raw response text
 * to the listener's String overload. Failed requests reach onFavFetchFailed with a message chosen
 * by HTTP status.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.services.parsers.FavResultParser;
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

public class FavSync {

	/**
	 * Type tags that tell SyncHandler how to treat a completed response.
	 */
	public static final int	SEARCH	= 0;
	public static final int	REMOVE	= 1;
	public static final int ADD		= 2;	

	/**
	 * onFavFetchSuccess is overloaded: the list form answers fetch, and the String form answers
	 * addFav and removeFav.
	 */
	public interface FavRequestListener {
		public void onFavFetchSuccess(ArrayList<HotelItem> hotelItems);
		public void onFavFetchSuccess(String result);
		public void onFavFetchFailed(String errorMsg);
	}

	ServiceProxy	searchProxy;

	List<Hotel>		hotels	= new ArrayList<Hotel>();

	static FavSync	instance	= new FavSync();
	public static FavSync getInstance() {
		return instance;
	}

	static class FavRestService extends RestServiceResource {

		public FavRestService(String action) {
			super(false, "account.travelservice.example", "app_xml2", action);
		}

		public static String getFetchAction() {
			return "favorites?session_token=" + getSessionToken();
		}

		/**
		 * Shared base of both edit paths; add and remove differ only in the action parameter.
		 */
		public static String getEditAction() {
			return "favorites/update?session_token=" + getSessionToken();
		}

		/**
		 * hotelIdentity "17" gives
		 * "favorites/update?session_token=<token>&action=add&hotel_id=17"; the id is appended
		 * without encoding.
		 */
		public static String getAddAction(String hotelIdentity) {
			return getEditAction() + "&action=add&hotel_id=" + hotelIdentity;
		}

		public static String getRemoveAction(String hotelIdentity) {
			return getEditAction() + "&action=delete&hotel_id=" + hotelIdentity;
		}

		static String getSessionToken() {
			return URLEncoder.encode(ServiceFactory
					.getAuthenticationSvcSharedInstance().getSessionToken());
		}

		@Override
		public HttpRequestBase getHttpRequest() {
			HttpRequestBase r = new HttpGet(getUrl());
			HttpClientCallback.newInstance(r);
			r.setHeader("Accept", "*/*");
			return r;
		}
	}

	public void fetch(FavRequestListener requestListener) {
		FavRestService rs = new FavRestService(FavRestService.getFetchAction());

		// Each call replaces searchProxy, so it refers only to the latest request.
		searchProxy = new ServiceProxy(rs, new SyncHandler(SEARCH,
				requestListener));
		searchProxy.invoke();
	}

	public void addFav(String hotelIdentity, FavRequestListener requestListener) {
		FavRestService rs = new FavRestService(FavRestService
				.getAddAction(hotelIdentity));
		searchProxy = new ServiceProxy(rs, new SyncHandler(ADD,
				requestListener));
		searchProxy.invoke();
	}

	public void removeFav(String hotelIdentity,
			FavRequestListener requestListener) {
		FavRestService rs = new FavRestService(
				FavRestService.getRemoveAction(hotelIdentity));
		searchProxy = new ServiceProxy(rs, new SyncHandler(REMOVE,
				requestListener));
		searchProxy.invoke();
	}

	class SyncHandler implements RESTOperationResultHandler {
		FavRequestListener	listener;
		int					type;

		SyncHandler(int type, FavRequestListener listener) {
			this.listener = listener;
			this.type = type;
		}

		@Override
		public void operationCompleted(OperationSuccess result) {
			// The parser is built for every type, but parse() is called only for SEARCH.
			FavResultParser favoritesResult = new FavResultParser(
					result.getResponseContent());
			System.out.println("favorites " + favoritesResult);
			if (type == SEARCH) {
				if (favoritesResult.parse())
					listener.onFavFetchSuccess(favoritesResult.getHotels());
				else
					listener.onFavFetchFailed(MyApp.getInstance().getString(
							R.string.server_error));
			} else if (type == ADD || type == REMOVE) {
				// ADD and REMOVE responses are not parsed; the listener receives the raw body and
				// must interpret it itself.
				listener.onFavFetchSuccess(result.getResponseContent());
			} else {
				// Any other tag is reported as a server error.
				listener.onFavFetchFailed(MyApp.getInstance().getString(
						R.string.server_error));
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			// Failures with no listener are ignored, before any logging.
			if (listener == null)
				return;
			System.out.println(
							"result.getStatus() :" + result.getStatus() + " "
									+ result.toString());
			// Status 500 maps to the server_error text; every other failure gets the network-error
			// message.
			if (result.getStatus() == 500)
				listener.onFavFetchFailed(MyApp.getInstance().getString(
						R.string.server_error));
			else
				listener.onFavFetchFailed("Network error, please retry the request later!");
		}
	}
}
