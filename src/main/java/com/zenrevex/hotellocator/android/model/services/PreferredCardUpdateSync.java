/*
 * Sends one card-selection request and reports the outcome to a listener. fetch asks RestService
 * for the action path, which is built from the current session token and the encoded card id. It
 * then wraps the service and a SyncHandler in a new ServiceProxy and invokes it. The proxy calls
 * the handler's success or failure method, and the handler turns the reply into a listener
 * callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.PreferredCardUpdateDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.PreferredCardUpdateResultParser;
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
 * Makes a card the preferred (billing) card.
 * GET http://account.stayfinder.example/app_xml2/credit/preferred/index.cfm?session_token=T&cardID=ID
 * Reply: <updateCard><status>SUCCESS|FAIL</status></updateCard>
 * A reply without its root element counts as a failed parse.
 * The listener is called on the worker thread that delivers the result.
 */
public class PreferredCardUpdateSync {

    private static PreferredCardUpdateSync instance = new PreferredCardUpdateSync();

    public interface RequestListener {
        void onPreferredCardUpdateSuccess(PreferredCardUpdateDetails details);
        void onPreferredCardUpdateFailed(String reason);
    }

    /**
     * Each fetch replaces this, and earlier requests are no longer referenced here.
     */
    private ServiceProxy searchProxy;

    public static PreferredCardUpdateSync getInstance() {
        return instance;
    }

    public void fetch(String cardId, RequestListener listener) {
        RestService restService = new RestService(RestService.getFetchAction(cardId));
        searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
        searchProxy.invoke();
    }

    private static class RestService extends RestServiceResource {

        private RestService(String action) {
            super(false, "account.stayfinder.example", "app_xml2", action);
        }

        /**
         * The card id is URL-encoded, so 12&x=1 becomes 12%26x%3D1 and stays a single parameter. A
         * null id throws before any request is made.
         */
        private static String getFetchAction(String cardId) {
            return "credit/preferred/index.cfm?session_token=" + getSessionToken() + "&cardID=" + URLEncoder.encode(cardId);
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
        // Read per request and encoded, since the token lands raw in the query string.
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
                PreferredCardUpdateResultParser parser = new PreferredCardUpdateResultParser(result.getResponseContent());
                // The callback is chosen by parsing alone, not by the SUCCESS or FAIL value inside
                // details, so the listener has to read that status itself.
                if (parser.parse() && parser.getDetails() != null) {
                    listener.onPreferredCardUpdateSuccess(parser.getDetails());
                } else {
                    listener.onPreferredCardUpdateFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch (Throwable t) {
                // Throwables from the parser and from the listener's success callback both end
                // here, reported with their message, which may be null.
                listener.onPreferredCardUpdateFailed(t.getMessage());
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {
            if (listener != null) {
                // Only status 500 is told apart; any other failure status shares the fixed network
                // message.
                if (result.getStatus() == 500) {
                    listener.onPreferredCardUpdateFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    listener.onPreferredCardUpdateFailed("Network error, please retry the request later!");
                }
            }
        }
    }
}
