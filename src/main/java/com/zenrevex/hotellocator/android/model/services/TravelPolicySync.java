/*
 * Checks a hotel against the travel policy clause and reports the outcome to a listener. fetch
 * builds the action from the encoded hotel id and the current session token, pairs a RestService
 * with a SyncHandler in a new ServiceProxy and invokes it. The proxy then calls the handler, which
 * either parses the reply or classifies the failure, and in both cases calls the listener.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.CheckClauseDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.CheckClauseResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Checks whether a walk-in at the hotel falls within the account's travel policy clause.
 * GET http://account.booking-service.example/app_xml2/reservations/walkin/clause.cfm?hotel_id=ID&session_token=T
 * Reply: <checkClause><status>true|false</status></checkClause>
 * A reply without its root element counts as a failed parse.
 * The listener is called on the worker thread that delivers the result.
 */
public class TravelPolicySync {

    private static TravelPolicySync instance = new TravelPolicySync();

    public interface RequestListener {
        void onCheckClauseFetchSuccess(CheckClauseDetails details);
        void onCheckClauseFetchFailed(String reason);
    }

    /**
     * Replaced on every fetch, so only the newest request is kept.
     */
    private ServiceProxy searchProxy;

    public static TravelPolicySync getInstance() {
        return instance;
    }

    public void fetch(String hotelId, RequestListener listener) {
        RestService restService = new RestService(RestService.getFetchAction(hotelId));
        searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
        searchProxy.invoke();
    }

    private static class RestService extends RestServiceResource {

        private RestService(String action) {
            super(false, "account.booking-service.example", "app_xml2", action);
        }

        private static String getFetchAction(String hotelId) {
            // The hotel id goes first and is encoded, so A 1 becomes A+1. A null id makes
            // URLEncoder throw before the proxy is created.
            return "reservations/walkin/clause.cfm?hotel_id=" + URLEncoder.encode(hotelId) + "&session_token=" + getSessionToken();
        }

        @Override
        public HttpRequestBase getHttpRequest() {
            // A fresh GET is built each time, with an Accept header that allows any type.
            HttpRequestBase request = new HttpGet(this.getUrl());
            HttpClientCallback.newInstance(request);
            request.setHeader("Accept", "*/*");
            return request;
        }
    }

    //Get session_token to each request
    private static String getSessionToken() {
        // Encoded since the token is spliced into the query string unescaped.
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
                CheckClauseResultParser parser = new CheckClauseResultParser(result.getResponseContent());
                // The clause verdict (true or false) does not pick the callback. Any parsed
                // details go to the success callback, and the listener reads the verdict from
                // them.
                if (parser.parse() && parser.getDetails() != null) {
                    listener.onCheckClauseFetchSuccess(parser.getDetails());
                } else {
                    listener.onCheckClauseFetchFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch (Throwable t) {
                // This catches failures both in parsing and inside the listener's success
                // callback, passing on the message, which may be null.
                listener.onCheckClauseFetchFailed(t.getMessage());
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {
            if (listener != null) {
                // A 500 gets the server-error string, and every other failure status gets the
                // network-retry text.
                if (result.getStatus() == 500) {
                    listener.onCheckClauseFetchFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    listener.onCheckClauseFetchFailed("Network error, please retry the request later!");
                }
            }
        }
    }
}
