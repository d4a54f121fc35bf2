/*
 * Validates a customer and job pair with one GET request and reports the outcome to a
 * RequestListener. fetch builds the query path from the shared session token, the customer and the
 * job, then passes a RestService and a SyncHandler to a ServiceProxy. The handler parses the reply
 * with CostCodeValidateResultParser and calls the listener's success or failure callback with the
 * parsed details or an error text.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.CostCodeValidateDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.CostCodeValidateResultParser;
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
 * Calls the cost code validation rest service and reports the result to a listener when the request completes.
 */
public class CostCodeValidateSync {
    /**
     * Created when the class loads; getInstance always returns this one object, so all callers
     * share searchProxy.
     */
    static CostCodeValidateSync instance = new CostCodeValidateSync();

    public static CostCodeValidateSync getInstance() {
        return instance;
    }

    ServiceProxy searchProxy;


    /**
     * The listener must be non-null, since the success path calls it without a check. Each call
     * replaces searchProxy with the new proxy.
     */
    public void fetch(String customer, String job, RequestListener listener)
    {
        RestService restService = new RestService(RestService.getFetchAction(customer, job));
        SyncHandler syncHandler = new SyncHandler(listener);
        //create the proxy - the sync handler processes the result next
        searchProxy = new ServiceProxy(restService, syncHandler);

        //invoke the proxy
        searchProxy.invoke();
    }

    static String getSessionToken()
    {
        // Read at every fetch and URL-encoded, so the token sent is whatever the authentication
        // service holds at that moment.
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    static class RestService extends RestServiceResource {


        public RestService(String action) {

            super(false, "account.stayfinder.example", "app_xml2", action);
        }

        public static String getFetchAction(String customer, String job) {

            // Only the token is encoded; customer and job go in as passed. With token abc,
            // customer C1 and job 42 the action is
            // reservations/validate/index.cfm?session=abc&cust=C1&jobNumber=42.
            String urlLiteral = "reservations/validate/index.cfm?session=" + getSessionToken() + "&cust="
                    + customer + "&jobNumber=" + job;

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
            // and the request returned.
            HttpClientCallback.newInstance(request);

            request.setHeader("Accept", "*/*");

            return request;
        }

    }


    /**
     * The result handler to receive the results of the validation request
     */
    class SyncHandler implements RESTOperationResultHandler {


        RequestListener listener;

        SyncHandler(RequestListener listener) {
            this.listener = listener;
        }

        /**
         * Parses the response and passes the validation details to the listener.
         */

        @Override
        public void operationCompleted(OperationSuccess result) {

            try
            {
                CostCodeValidateResultParser cardsListResultParser = new CostCodeValidateResultParser(result.getResponseContent());

                // A false result from parse is reported as the server_error string resource rather
                // than as an exception.
                if (cardsListResultParser.parse()) {
                    listener.onValidateSuccess(cardsListResultParser.getDetails());
                }
                else
                {
                    listener.onValidateFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            }
            catch (Throwable e) {
                // Catches any Throwable from parsing or from the listener's success callback and
                // passes on its message, which may be null.
                listener.onValidateFailed(e.getMessage());
            }

        }

        /**
         * Notifies the listener that the request failed.
         */
        @Override
        public void operationCompletedWithErrors(final OperationFailure result) {

            if (listener != null) {

                // Status 500 maps to the server_error string; every other status gets the fixed
                // network message.
                if (result.getStatus() == 500)
                    listener.onValidateFailed(MyApp.getInstance().getString(R.string.server_error));
                else
                    listener.onValidateFailed("Network error, please retry the request later!");

            }
        }
    }

    public interface RequestListener
    {
        void onValidateSuccess(CostCodeValidateDetails details);
        void onValidateFailed(String error);
    }

}
