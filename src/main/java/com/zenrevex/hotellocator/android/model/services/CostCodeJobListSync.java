/*
 * Fetches a list of strings for a given customer with one GET request and reports the outcome to a
 * RequestListener. fetch builds the query path from the shared session token and the customer,
 * then passes a RestService and a SyncHandler to a ServiceProxy. The handler parses the reply with
 * JobListResultParser and calls the listener's success or failure callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.services.parsers.JobListResultParser;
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
 * Calls the cost code job list rest service and reports the result to a listener when the request completes.
 */
public class CostCodeJobListSync {
    /**
     * Created when the class loads; getInstance always returns this one object, so all callers
     * share searchProxy.
     */
    static CostCodeJobListSync instance = new CostCodeJobListSync();

    public static CostCodeJobListSync getInstance() {
        return instance;
    }

    ServiceProxy searchProxy;


    /**
     * The listener must be non-null, since the success path calls it unchecked. Each call
     * overwrites searchProxy with the new proxy.
     */
    public void fetch(String customer, RequestListener listener)
    {
        RestService restService = new RestService(RestService.getFetchAction(customer));
        SyncHandler syncHandler = new SyncHandler(listener);
        //create the proxy - the sync handler processes the result next
        searchProxy = new ServiceProxy(restService, syncHandler);

        //invoke the proxy
        searchProxy.invoke();
    }

    static String getSessionToken()
    {
        // Read at every fetch and URL-encoded, so the latest login or logout decides the token
        // sent.
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    static class RestService extends RestServiceResource {


        public RestService(String action) {

            super(false, "account.stayfinder.example", "app_xml2", action);
        }

        public static String getFetchAction(String customer) {

            // Only the token is encoded; customer is appended as passed, so it must already be
            // valid in a URL. With token abc and customer C1 the action is
            // reservations/validate/list.cfm?session=abc&cust=C1.
            String urlLiteral = "reservations/validate/list.cfm?session=" + getSessionToken() + "&cust=" + customer;

            return urlLiteral;
        }

        /**
         * Provides a concrete implementation that returns the appropriate GET http request
         */
        @Override
        public HttpRequestBase getHttpRequest() {
            HttpRequestBase request;


            request = new HttpGet(this.getUrl());
            // The request is registered with HttpClientCallback before the header is set and the
            // request returned.
            HttpClientCallback.newInstance(request);

            request.setHeader("Accept", "*/*");

            return request;
        }

    }


    /**
     * The result handler to receive the results of the job list request
     */
    class SyncHandler implements RESTOperationResultHandler {


        RequestListener listener;

        SyncHandler(RequestListener listener) {
            this.listener = listener;
        }

        /**
         * Parses the response and passes the job list to the listener.
         */

        @Override
        public void operationCompleted(OperationSuccess result) {

            // No request type is checked here, so every successful reply is parsed.
            try
            {
                JobListResultParser cardsListResultParser = new JobListResultParser(result.getResponseContent());

                // A false result from parse is reported as the server_error string resource.
                if (cardsListResultParser.parse()) {
                    listener.onJobListSuccess(cardsListResultParser.getDetails());
                }
                else
                {
                    listener.onJobListFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            }
            catch (Throwable e) {
                // Catches any Throwable from parsing or from the listener's success callback; its
                // message may be null.
                listener.onJobListFailed(e.getMessage());
            }

        }

        /**
         * Notifies the listener that the request failed.
         */
        @Override
        public void operationCompletedWithErrors(final OperationFailure result) {

            if (listener != null) {

                // Status 500 maps to the server_error string; all other statuses get the fixed
                // network message.
                if (result.getStatus() == 500)
                    listener.onJobListFailed(MyApp.getInstance().getString(R.string.server_error));
                else
                    listener.onJobListFailed("Network error, please retry the request later!");

            }
        }
    }

    public interface RequestListener
    {
        void onJobListSuccess(ArrayList<String > activationList);
        void onJobListFailed(String error);
    }

}
