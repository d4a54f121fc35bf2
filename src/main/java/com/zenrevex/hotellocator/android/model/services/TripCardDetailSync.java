/*
 * Fetches a trip card's transactions and reports them to a listener. fetch builds the action from
 * the encoded card id and the session token, hands a RestService and a SyncHandler to a new
 * ServiceProxy and invokes it. The proxy then calls the handler, which parses the list or turns
 * the failure into the listener's failure callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.TripCardDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.TripCardDetailsParser;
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
 * Lists the transactions of a trip card. A reply without the list element counts as a failed parse.
 * GET http://portal.example/app_xml2/tripcard/transactions.cfm?tid=TID&session_token=T
 * Reply: the transactions document of TripCardDetailsParser
 * The listener is called on the worker thread that delivers the result.
 */
public class TripCardDetailSync {

    private static TripCardDetailSync instance = new TripCardDetailSync();

    public interface RequestListener {
        void onGetTripDetailsSuccess(ArrayList<TripCardDetails> tripCardDetails);
        void onGetTripDetailsFailed(String reason);
    }

    /**
     * Overwritten by each fetch, so only the latest request is kept.
     */
    private ServiceProxy searchProxy;

    public static TripCardDetailSync getInstance() {
        return instance;
    }

    public void fetch(String tid, RequestListener listener) {
        RestService restService = new RestService(RestService.getFetchAction(tid));
        searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
        searchProxy.invoke();
    }

    private static class RestService extends RestServiceResource {

        private RestService(String action) {
            super(false, "portal.example", "app_xml2", action);
        }

        private static String getFetchAction(String tid) {
            // tid is URL-encoded, so a value like 7/8 is sent as 7%2F8. A null tid throws inside
            // URLEncoder before anything is sent.
            return "tripcard/transactions.cfm?tid=" + URLEncoder.encode(tid) + "&session_token=" + getSessionToken();
        }

        @Override
        public HttpRequestBase getHttpRequest() {
            HttpRequestBase request = new HttpGet(this.getUrl());
            HttpClientCallback.newInstance(request);
            request.setHeader("Accept", "*/*");
            return request;
        }
    }

    //Get session_token to each request
    private static String getSessionToken() {
        // Encoded because the token is concatenated raw into the query.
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
                TripCardDetailsParser parser = new TripCardDetailsParser(result.getResponseContent());
                // A non-null list, even an empty one, goes to the success callback. A failed parse
                // or a null list becomes the server-error text.
                if (parser.parse() && parser.getDetails() != null) {
                    listener.onGetTripDetailsSuccess(parser.getDetails());
                } else {
                    listener.onGetTripDetailsFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch (Throwable t) {
                // This catches errors from the parser and from the success callback alike; the
                // reason is the throwable's message, possibly null.
                listener.onGetTripDetailsFailed(t.getMessage());
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {
            if (listener != null) {
                // Status 500 is reported as a server error, and any other failure status as a
                // network problem.
                if (result.getStatus() == 500) {
                    listener.onGetTripDetailsFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    listener.onGetTripDetailsFailed("Network error, please retry the request later!");
                }
            }
        }
    }
}
