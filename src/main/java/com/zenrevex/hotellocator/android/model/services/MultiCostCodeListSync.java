/*
 * Requests an account's job codes over REST and hands the outcome to a caller's listener. fetch
 * builds the action path from the current session token and the customer number, pairs a
 * RestService with a SyncHandler in a new ServiceProxy and invokes it. The proxy later calls the
 * handler, which parses the reply or classifies the failure and turns either into one of the
 * listener's two callbacks. The only shared state is the last proxy.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelCostCode;
import com.zenrevex.hotellocator.android.model.services.parsers.MultiCostCodeListResultParser;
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
 * Fetches the job-code definitions of an account (multi-level cost codes), on the same service as
 * AttrCascadeValueSync: multiCostCodes.cfc?session_token=T&method=getJobCodes&argCustNo=CUST.
 */
public class MultiCostCodeListSync {

    private static MultiCostCodeListSync instance = new MultiCostCodeListSync();

    public interface RequestListener {
        void onGetJobCodesSuccess(ArrayList<MultiLevelCostCode> jobCodes);
        void onGetJobCodesFailed(String reason);
    }

    /**
     * Overwritten by every fetch, so it holds only the most recent request.
     */
    private ServiceProxy searchProxy;

    public static MultiCostCodeListSync getInstance()
    {
        return instance;
    }

    public void fetch(String custNo, MultiCostCodeListSync.RequestListener listener)
    {
        // The token is read on each call, so a renewed session is picked up. The customer number
        // is URL-encoded, so A&B becomes A%26B and cannot add query parameters.
        RestService searchService = new RestService("multiCostCodes.cfc?session_token=" + getSessionToken()
                + "&method=getJobCodes&argCustNo=" + URLEncoder.encode(custNo));
        searchProxy = new ServiceProxy(searchService, new MultiCostCodeListSync.SyncHandler(listener));
        searchProxy.invoke();
    }

    private static class RestService extends RestServiceResource
    {
        private RestService( String actionItem)
        {
            super(false, "api.travel-app.example",
                    "app_xml2",
                    actionItem);
        }

        /**
         * Builds a plain GET that accepts any content type; HttpClientCallback receives the
         * request before the header is set.
         */
        public HttpRequestBase getHttpRequest()
        {
            HttpRequestBase restRequest = new HttpGet(this.getUrl());

            HttpClientCallback.newInstance(restRequest);

            restRequest.setHeader("Accept", "*/*");
            return restRequest;
        }
    }

    //Get session_token to each request
    private static String getSessionToken() {
        // Encoded because the token is pasted straight into a query string.
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    private class SyncHandler implements RESTOperationResultHandler
    {

        private RequestListener listener;

        private SyncHandler(RequestListener listener) {
            this.listener = listener;
        }

        public void operationCompleted(OperationSuccess result)
        {
            try
            {
                MultiCostCodeListResultParser parser =
                        new MultiCostCodeListResultParser(result.getResponseContent());
                // A false parse and null details both become the generic server-error message.
                if ( parser.parse() && parser.getDetails() != null) {
                    this.listener.onGetJobCodesSuccess(parser.getDetails());
                } else {
                    this.listener.onGetJobCodesFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch( Throwable t) {
                // This catches anything thrown while parsing and anything thrown inside the
                // listener's own success callback. The reason passed on is the throwable's
                // message, which may be null.
                this.listener.onGetJobCodesFailed(t.getMessage());
            }
        }

        public void operationCompletedWithErrors(OperationFailure result)
        {
            if ( this.listener != null) {
                // HTTP 500 reports the server-error string, and every other failure status gets
                // the fixed network message.
                if ( result.getStatus() == 500) {
                    this.listener.onGetJobCodesFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    this.listener.onGetJobCodesFailed("Network error, please retry the request later!");
                }

            }
        }
    }
}
