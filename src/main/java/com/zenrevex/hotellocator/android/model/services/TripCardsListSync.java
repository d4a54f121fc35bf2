/*
 * Fetches the trip cards of an employee and passes them to a listener. fetch joins the encoded
 * employee id and the session token into the action, gives a RestService and a SyncHandler to a
 * new ServiceProxy and invokes it. The handler later receives the reply or the failure and turns
 * it into one of the listener's two callbacks.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.TripCards;
import com.zenrevex.hotellocator.android.model.services.parsers.TripCardsListParser;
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

/**
 * Lists an employee's trip cards. A reply without the list element counts as a failed parse.
 * GET http://portal.example/app_xml2/tripcard/list.cfm?empid=ID&session_token=T
 * Reply: the cards document of TripCardsListParser
 * The listener is called on the worker thread that delivers the result.
 */
public class TripCardsListSync {

    private static TripCardsListSync instance = new TripCardsListSync();

    public interface RequestListener {
        void onGetTripCardsSuccess(ArrayList<TripCards> tripCards);
        void onGetTripCardsFailed(String reason);
    }

    /**
     * Keeps only the latest proxy, because each fetch replaces it.
     */
    private ServiceProxy searchProxy;

    public static TripCardsListSync getInstance() {
        return instance;
    }

    public void fetch(String employeeId, RequestListener listener) {
        RestService restService = new RestService(RestService.getFetchAction(employeeId));
        searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
        searchProxy.invoke();
    }

    private static class RestService extends RestServiceResource {

        private RestService(String action) {
            super(false, "portal.example", "app_xml2", action);
        }

        private static String getFetchAction(String employeeId) {
            // The employee id is URL-encoded, so a b becomes a+b. A null id throws from URLEncoder
            // in the caller's thread, before any request is made.
            return "tripcard/list.cfm?empid=" + URLEncoder.encode(employeeId) + "&session_token=" + getSessionToken();
        }

        @Override
        public HttpRequestBase getHttpRequest() {
            // A new GET is made per call, accepting any content type.
            HttpRequestBase request = new HttpGet(this.getUrl());
            HttpClientCallback.newInstance(request);
            request.setHeader("Accept", "*/*");
            return request;
        }
    }

    //Get session_token to each request
    private static String getSessionToken() {
        // Encoded because the token is inserted unescaped into the query.
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    private class SyncHandler implements RESTOperationResultHandler {

        private RequestListener listener;

        private SyncHandler(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void operationCompleted(OperationSuccess result) {
            try {
                TripCardsListParser parser = new TripCardsListParser(result.getResponseContent());
                // A non-null list, even an empty one, goes to the success callback. A failed parse
                // or a null list becomes the server-error text.
                if (parser.parse() && parser.getDetails() != null) {
                    listener.onGetTripCardsSuccess(parser.getDetails());
                } else {
                    listener.onGetTripCardsFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch (Throwable t) {
                // Throwables from parsing and from the success callback both land here, reported
                // with a message that may be null.
                listener.onGetTripCardsFailed(t.getMessage());
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {
            if (listener != null) {
                // Only status 500 is reported as a server error; every other status gets the
                // network text.
                if (result.getStatus() == 500) {
                    listener.onGetTripCardsFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    listener.onGetTripCardsFailed("Network error, please retry the request later!");
                }
            }
        }
    }
}
