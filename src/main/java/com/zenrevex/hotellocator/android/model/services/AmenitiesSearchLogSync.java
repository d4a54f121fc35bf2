/*
 * Fetches the log of an amenities search with a GET request and passes either the parsed
 * AmenitiesSearchLogDetails or a failure message to a listener. fetch builds the query from the
 * session token, the search id and a sort suffix supplied by the caller. It then runs the query
 * through a ServiceProxy whose SyncHandler parses the reply with AmenitiesSearchLogParser. One
 * eagerly created instance serves all callers; each call replaces searchProxy, but keeps its own
 * listener inside its handler.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.AmenitiesSearchLogDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.AmenitiesSearchLogParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class AmenitiesSearchLogSync
{
    private static AmenitiesSearchLogSync instance = new AmenitiesSearchLogSync();

    public interface RequestListener
    {
        void onAmenitiesSearchLogSuccess(AmenitiesSearchLogDetails details);
        void onAmenitiesSearchLogFailed(String reason);
    }

    /**
     * Overwritten by every fetch, so it holds only the latest proxy.
     */
    private ServiceProxy searchProxy;

    public static AmenitiesSearchLogSync getInstance()
    {
        return instance;
    }

    // sortResults is appended to the query right after the searchID value
    public void fetch(String searchID, String sortResults,AmenitiesSearchLogSync.RequestListener listener)
    {
        // sortResults is not encoded, so it must already be a URL-ready fragment that starts with
        // '&'. For example, searchID "S 1" with sortResults "&sort=price" ends the query with
        // &searchID=S+1&sort=price.
        RestService searchService =
                new RestService(RestService.getFetchAction(searchID, sortResults));
        searchProxy = new ServiceProxy(searchService, new AmenitiesSearchLogSync.SyncHandler(listener));
        searchProxy.invoke();
    }

    static class RestService extends RestServiceResource
    {
        public RestService( String actionItem)
        {
            super(false, "api.travel-app.example", "app_xml2", actionItem);
        }

        public static String getFetchAction( String searchID, String sortResults)
        {
            // This query calls the token sessionid, not session_token as the other services shown
            // do.
            return "locator/search.cfm?sessionid=" +
                    getSessionToken() +
                    "&searchID=" + URLEncoder.encode(searchID) + sortResults;
        }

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
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    class SyncHandler implements RESTOperationResultHandler
    {

        private AmenitiesSearchLogSync.RequestListener listener;
        private SyncHandler(AmenitiesSearchLogSync.RequestListener listener) {
            this.listener = listener;
        }

        public void operationCompleted(OperationSuccess result)
        {
            try
            {
                AmenitiesSearchLogParser searchLogParser =
                        new AmenitiesSearchLogParser(result.getResponseContent());
                // A false parse sends the localized server_error text. Any Throwable, including
                // one thrown by the listener's success callback, is passed on as its message.
                if ( searchLogParser.parse()) {
                    this.listener.onAmenitiesSearchLogSuccess(searchLogParser.getDetails());
                } else {
                    this.listener.onAmenitiesSearchLogFailed(MyApp.getInstance().getString(R.string.server_error));
                }
            } catch( Throwable t) {
                this.listener.onAmenitiesSearchLogFailed(t.getMessage());
            }
        }

        public void operationCompletedWithErrors(OperationFailure result)
        {
            if ( this.listener != null) {
                // Status 500 maps to server_error and every other failure to the fixed
                // network-error text; with a null listener nothing is reported.
                if ( result.getStatus() == 500) {
                    this.listener.onAmenitiesSearchLogFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    this.listener.onAmenitiesSearchLogFailed("Network error, please retry the request later!");
                }

            }
        }
    }
}
