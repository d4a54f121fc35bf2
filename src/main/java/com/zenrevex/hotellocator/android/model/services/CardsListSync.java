/*
 * Fetches the signed-in user's card details with one GET request and reports the outcome to a
 * RequestListener. fetch reads the session token from the shared authentication service, builds
 * the query path in RestService, and hands that resource and a SyncHandler to a ServiceProxy. The
 * handler parses the reply with CardsListResultParser and calls the listener's success or failure
 * callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.CreditDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.CardsListResultParser;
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
 * Calls the cards list rest service and reports the result to a listener when the request completes.
 */
public class CardsListSync {
    /**
     * Request type given to SyncHandler; operationCompleted acts only when the type equals this
     * value, so a handler built with any other type gives the listener no callback on success.
     */
    public final static int CARDLIST = 0;

    /**
     * Created when the class loads; getInstance always returns this one object, so every caller
     * shares the same searchProxy field.
     */
    static CardsListSync instance = new CardsListSync();

    public static CardsListSync getInstance() {
        return instance;
    }

    ServiceProxy searchProxy;


    /**
     * The listener must be non-null, because the success path calls it without a check and only
     * the error path tests it. Each call replaces searchProxy with the new proxy.
     */
    public void fetch(RequestListener listener)
    {
        RestService restService = new RestService(RestService.getFetchAction());
        SyncHandler syncHandler = new SyncHandler(CARDLIST, listener);
        //create the proxy - the sync handler processes the result next
        searchProxy = new ServiceProxy(restService, syncHandler);

        //invoke the proxy
        searchProxy.invoke();
    }

    /**
     * Read at each fetch, so a login or logout done earlier applies to the next request; the token
     * is URL-encoded before it goes into the query string.
     */
    static String getSessionToken()
    {
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    static class RestService extends RestServiceResource {


        public RestService(String action) {

            super(false, "account.stayfinder.example", "app_xml2", action);
        }

        public static String getFetchAction() {

            // With a token of abc the action becomes credit/index.cfm?session_token=abc.
            String urlLiteral = "credit/index.cfm?session_token=" + getSessionToken();

            return urlLiteral;
        }

        /**
         * Provides a concrete implementation that returns the appropriate GET http request
         */
        @Override
        public HttpRequestBase getHttpRequest() {
            HttpRequestBase request;


            request = new HttpGet(this.getUrl());
            // The request is registered with HttpClientCallback before the Accept header is set
            // and the request is returned.
            HttpClientCallback.newInstance(request);

            request.setHeader("Accept", "*/*");

            return request;
        }

    }


    /**
     * The result handler to receive the results of the cards list request
     */
    class SyncHandler implements RESTOperationResultHandler {

        int type;

        RequestListener listener;

        SyncHandler(int type, RequestListener listener) {
            this.listener = listener;
            this.type = type;

        }

        /**
         * Parses the response and passes the card details to the listener.
         */

        @Override
        public void operationCompleted(OperationSuccess result) {

            if (type == CARDLIST)
            {
                try
                {
                    CardsListResultParser cardsListResultParser = new CardsListResultParser(result.getResponseContent());

                    // A false result from parse is reported as the server_error string resource
                    // rather than as an exception.
                    if (cardsListResultParser.parse()) {
                        listener.onCardsLisFetchSuccess(cardsListResultParser.getCardDetails());
                    } else {
                        listener.onCardsLisFetchFailed(MyApp.getInstance().getString(R.string.server_error));
                    }
                }
                catch (Throwable e) {
                    // Catches any Throwable from parsing or from the listener's own success
                    // callback and reports its message, which can be null when the Throwable
                    // carries none.
                    listener.onCardsLisFetchFailed(e.getMessage());
                }

            }
        }

        /**
         * Notifies the listener that the request failed.
         */
        @Override
        public void operationCompletedWithErrors(final OperationFailure result) {

            if (listener != null) {
                // Prints the status and the result's text to standard output before the listener
                // is told.
                System.out.println("result.getStatus() :" + result.getStatus() + " " + result.toString());
                // Only status 500 maps to the server_error string; every other status gets the
                // fixed network message.
                if (result.getStatus() == 500)
                    listener.onCardsLisFetchFailed(MyApp.getInstance().getString(R.string.server_error));
                else
                    listener.onCardsLisFetchFailed("Network error, please retry the request later!");

            }
        }
    }

    public interface RequestListener
    {
        void onCardsLisFetchSuccess(CreditDetails cardDetails);
        void onCardsLisFetchFailed(String error);
    }

}
