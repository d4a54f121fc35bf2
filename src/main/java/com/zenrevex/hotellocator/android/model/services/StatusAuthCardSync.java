/*
 * Asks the server for the card authorization status and reports the outcome to a listener. fetch
 * builds the action from the session token alone, pairs a RestService with a SyncHandler in a new
 * ServiceProxy and invokes it. The proxy later calls one of the handler's two methods, and each
 * turns the outcome into a listener callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.StatusAuthCardDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.StatusAuthCardResultParser;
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
 * Reads the authorization status of the traveler's card (FAIL: no funds).
 * GET http://account.stayfinder.example/app_xml2/credit/status/index.cfm?session_token=T
 * Reply: <authTrav><status>PASS|FAIL</status></authTrav>
 * A reply without its root element counts as a failed parse.
 * The listener is called on the worker thread that delivers the result.
 */
public class StatusAuthCardSync {

    private static StatusAuthCardSync instance = new StatusAuthCardSync();

    public interface RequestListener {
        void onStatusFetchSuccess(StatusAuthCardDetails details);
        void onStatusFetchFailed(String reason);
    }

    /**
     * Holds only the latest proxy, because each fetch overwrites it.
     */
    private ServiceProxy searchProxy;

    public static StatusAuthCardSync getInstance() {
        return instance;
    }

    public void fetch(RequestListener listener) {
        RestService restService = new RestService(RestService.getFetchAction());
        searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
        searchProxy.invoke();
    }

    private static class RestService extends RestServiceResource {

        private RestService(String action) {
            super(false, "account.stayfinder.example", "app_xml2", action);
        }

        private static String getFetchAction() {
            // The token is read when the request is built, so it belongs to the session current at
            // that moment; it is the only parameter.
            return "credit/status/index.cfm?session_token=" + getSessionToken();
        }

        @Override
        public HttpRequestBase getHttpRequest() {
            // A new GET is built per call and accepts any content type.
            HttpRequestBase request = new HttpGet(this.getUrl());
            HttpClientCallback.newInstance(request);
            request.setHeader("Accept", "*/*");
            return request;
        }
    }

    //Get session_token to each request
    private static String getSessionToken() {
        // Encoded because the token is appended unescaped to the query string.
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
                StatusAuthCardResultParser parser = new StatusAuthCardResultParser(result.getResponseContent());
                // The success callback depends only on parsing, so a FAIL status inside details
                // still takes this path and the listener must read it.
                if (parser.parse() && parser.getDetails() != null) {
                    listener.onStatusFetchSuccess(parser.getDetails());
                } else {
                    listener.onStatusFetchFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch (Throwable t) {
                // Anything thrown by the parser or by the success callback is reported through the
                // failure callback with its message, which can be null.
                listener.onStatusFetchFailed(t.getMessage());
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {
            if (listener != null) {
                // Status 500 maps to the server-error string, and all other failure statuses map
                // to the fixed network text.
                if (result.getStatus() == 500) {
                    listener.onStatusFetchFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    listener.onStatusFetchFailed("Network error, please retry the request later!");
                }
            }
        }
    }
}
