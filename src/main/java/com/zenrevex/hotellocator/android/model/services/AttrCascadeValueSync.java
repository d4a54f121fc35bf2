/*
 * Fetches attribute values as a list of MultiLevelOption entries and hands them to a listener.
 * fetch builds a GET query naming a server method and a customer number, followed by a level-one
 * fragment supplied by the caller. It runs the query through a ServiceProxy, and SyncHandler
 * parses the reply with AttrCascadeValuesParser. One eagerly created instance is shared. Each call
 * overwrites searchProxy, but its listener travels inside its own handler, so each fetch reports
 * to its own caller.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelOption;
import com.zenrevex.hotellocator.android.model.services.parsers.AttrCascadeValuesParser;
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

public class AttrCascadeValueSync {

    private static AttrCascadeValueSync instance = new AttrCascadeValueSync();

    public interface RequestListener {
        void onGetAttrValuesSuccess(ArrayList<MultiLevelOption> attrValuesList);
        void onGetAttrValuesFailed(String reason);
    }

    /**
     * Overwritten by every fetch, so only the latest proxy is held.
     */
    private ServiceProxy searchProxy;

    public static AttrCascadeValueSync getInstance()
    {
        return instance;
    }

    public void fetch(String custNo, String methodName, boolean hirer, boolean manCodes, String lvlOneValue, AttrCascadeValueSync.RequestListener listener)
    {
        RestService searchService =
                new RestService(RestService.getFetchAction(custNo, methodName, hirer, manCodes, lvlOneValue));
        // The listener is bound to this request's handler; results arrive only through that
        // handler's callbacks.
        searchProxy = new ServiceProxy(searchService, new AttrCascadeValueSync.SyncHandler(listener));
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
         * The query holds session_token, then method and argCustNo (both URL-encoded), then '&'
         * and lvlOneValue as given. lvlOneValue is not encoded, so it must already be a key=value
         * fragment. Example: methodName "m", custNo "12 34", lvlOneValue "lvl=A" gives
         * ...&method=m&argCustNo=12+34&lvl=A.
         */
        private static String getFetchAction (String custNo, String methodName, boolean hirer, boolean manCodes, String lvlOneValue ) {

            if ( manCodes == false) {
                return "multiCostCodes.cfc?session_token=" +
                        getSessionToken() +
                        "&method=" + URLEncoder.encode(methodName) + "&argCustNo=" + URLEncoder.encode(custNo) + "&" + lvlOneValue;
            } else {
                return "multiCostCodes.cfc?session_token=" +
                        getSessionToken() +
                        "&method=" + URLEncoder.encode(methodName) + "&argCustNo=" + URLEncoder.encode(custNo) + "&" + lvlOneValue;
            }
        }

        public HttpRequestBase getHttpRequest()
        {
            // All data travels in the URL; only the Accept header is set.
            HttpRequestBase restRequest = new HttpGet(this.getUrl());

            HttpClientCallback.newInstance(restRequest);

            restRequest.setHeader("Accept", "*/*");
            return restRequest;
        }
    }

    //Get session_token to each request
    private static String getSessionToken() {
        // Reads the current token from the shared authentication service on every call and
        // URL-encodes it for the query.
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
                AttrCascadeValuesParser attrCascadeValueParser =
                        new AttrCascadeValuesParser(result.getResponseContent());
                // A false parse sends the localized server_error text. A Throwable, including one
                // thrown by onGetAttrValuesSuccess, is passed on as its message, which may be
                // null.
                if ( attrCascadeValueParser.parse()) {
                    this.listener.onGetAttrValuesSuccess(attrCascadeValueParser.getOptionList());
                } else {
                    this.listener.onGetAttrValuesFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch( Throwable t) {
                this.listener.onGetAttrValuesFailed(t.getMessage());
            }
        }

        public void operationCompletedWithErrors(OperationFailure result)
        {
            if ( this.listener != null) {
                // Only status 500 is reported as a server error; every other failure gets the
                // fixed network-error text, and with a null listener nothing is sent.
                if ( result.getStatus() == 500) {
                    this.listener.onGetAttrValuesFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    this.listener.onGetAttrValuesFailed("Network error, please retry the request later!");
                }

            }
        }
    }
}
