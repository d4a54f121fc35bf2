/*
 * Sends a new credit card and the traveler's billing details to the REST service as query
 * parameters of a GET request, and reports the outcome through a listener. addCard builds the
 * action string with RestService.formURLAddAction, wraps it in a RestService and hands it to a
 * ServiceProxy together with a SyncHandler. The proxy then calls back either operationCompleted or
 * operationCompletedWithErrors. SyncHandler parses the response with AddCardResultParser and turns
 * parsed details, a parse failure, a thrown error, HTTP 500 or any other failure into a listener
 * call. Every URL carries the session token read from the shared authentication service when the
 * URL is built.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.AddCardDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.AddCardResultParser;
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
 * <ul>
 * <li>Singleton</li>
 * <li>Adds a new credit card through the REST service.</li>
 * <li>In its listener, 'onAddCardSuccess' will be called with the parsed
 * card details when succeeding, 'onAddCardFailed' otherwise.</li>
 * <li>Member properties:
 * <ul><li>searchProxy: an asynchronous REST service proxy;</li></ul></li>
 * <li>Member function:
 * <ul><li>addCard</li></ul></li>
 * </ul>
 */
public class AddCardSync
{
    /**
     * The request type given to SyncHandler. operationCompleted acts only when the type equals
     * this value, so a handler built with any other type makes no listener call on success.
     */
    public static final int NEWCARD = 0;

    public interface RequestListener
    {
        void onAddCardSuccess(AddCardDetails details);
        void onAddCardFailed(String reason);
    }

    /**
     * Created eagerly when the class loads; every caller shares this instance and its searchProxy.
     */
    static AddCardSync instance = new AddCardSync();

    /**
     * Replaced on every addCard call, so only the latest request's proxy is held here.
     */
    ServiceProxy searchProxy;

    public static AddCardSync getInstance()
    {
        return instance;
    }

    /**
     * This function is a REST service proxy function, will be called by activity.
     * It will request the 'add card' service.
     *
     * @param firstName: first name used when adding card
     * @param lastName: last name used when adding card
     * @param email: email address give by traveler when adding card
     * @param street1: street 1 given by traveler when adding card
     * @param street2: street 2 given by traveler when adding card
     * @param city: city given by traveler when adding card
     * @param state: state given by traveler when adding card
     * @param zip: zip given by traveler when adding card
     * @param country: country given by traveler when adding card
     * @param cardType: cardType given by traveler when adding card
     * @param cardNo: cardNo given by traveler when adding card
     * @param expMonth: expMonth given by traveler when adding card
     * @param expYear: expYear given by traveler when adding card
     * @param ccv: ccv given by traveler when adding card
     * @param cardName: cardName given by traveler when adding card
     * @param sixcc: sixcc given by traveler when adding card
     * @param listener:
     *          This is a listener which will be called by 'SyncHandler' after receiving the
     *          callback from REST API service.
     */
    public void addCard(String firstName, String lastName, String email,
                                                 String street1, String street2, String city, String
                                                     state, String zip, String country, String cardType,
                                                 String cardNo, String expMonth, String expYear, String ccv, String cardName,
                                                 String sixcc, String token, RequestListener listener)
    {
        // formURLAddAction reads the session token at this point, so the request carries the token
        // that is current when addCard is called.
        RestService restService = new RestService(RestService.formURLAddAction(firstName,
                lastName, email, street1, street2, city, state, zip, country, cardType,
                cardNo, expMonth, expYear, ccv, cardName, sixcc, token));

        // The handler is bound to this call's listener, so the results of overlapping requests
        // still reach their own listeners even though searchProxy is overwritten.
        searchProxy = new ServiceProxy(restService, new SyncHandler(NEWCARD,
                listener));
        // invoke starts the request; the outcome comes back only through SyncHandler, never as a
        // return value.
        searchProxy.invoke();
    }

    static class RestService extends RestServiceResource
    {

        public RestService(String action)
        {
            // Passes true as the first argument, where the other services shown pass false; what
            // that flag does is defined by RestServiceResource.
            super(true, "api.travel-app.example",
                    "app_xml2", action);
        }

        /**
         * This function is used to form url in order to send to back-end server when adding new credit card
         *
         * @param firstName: first name used when adding card
         * @param lastName: last name used when adding card
         * @param email: email address give by traveler when adding card
         * @param street1: street 1 given by traveler when adding card
         * @param street2: street 2 given by traveler when adding card
         * @param city: city given by traveler when adding card
         * @param country: country given by traveler when adding card
         * @param cardNo: cardNo given by traveler when adding card
         * @param cardType: cardType given by traveler when adding card
         */
        public static String formURLAddAction(
                String firstName, String lastName, String email, String street1,
                String street2, String city, String state, String zip, String country,
                String cardType, String cardNo, String expMonth, String expYear,
                String cvvCode, String cardName, String sixdigits, String token)
        {
            // Parameters follow the session token in a fixed order. Some keys differ from the
            // parameter names: email goes under billemail, cardNo under lastfourcc, cvvCode under
            // cardccv and sixdigits under sixcc.
            StringBuffer url = new StringBuffer();
            // If any step throws, for example URLEncoder.encode on a null argument, the stack
            // trace is printed and the query built so far is returned, without the parameters
            // after that point.
            try
            {
                url.append("credit/add/index.cfm?session_token=" +
                        getSessionToken());
                // Each value goes through URLEncoder.encode, so a space becomes '+' and '&'
                // becomes %26. For example, city "Fort Worth" is sent as city=Fort+Worth.
                url.append("&FirstName=" + URLEncoder.encode(firstName));
                url.append("&LastName=" + URLEncoder.encode(lastName));
                url.append("&billemail=" + URLEncoder.encode(email));
                url.append("&street1=" + URLEncoder.encode(street1));
                url.append("&street2=" + URLEncoder.encode(street2));
                url.append("&city=" + URLEncoder.encode(city));
                url.append("&state=" + URLEncoder.encode(state));
                url.append("&zip=" + URLEncoder.encode(zip));
                url.append("&country=" + URLEncoder.encode(country));
                url.append("&cctype=" + URLEncoder.encode(cardType));
                url.append("&lastfourcc=" + URLEncoder.encode(cardNo));
                url.append("&ccexpmonth=" + URLEncoder.encode(expMonth));
                url.append("&ccexpyear=" + URLEncoder.encode(expYear));
                url.append("&cardccv=" + URLEncoder.encode(cvvCode));
                url.append("&card_name=" + URLEncoder.encode(cardName));
                url.append("&sixcc=" + URLEncoder.encode(sixdigits));
                url.append("&token=" + URLEncoder.encode(token));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return url.toString();
        }

        public HttpRequestBase getHttpRequest()
        {
            // All data travels in the URL; the GET carries no body and sets only the Accept
            // header.
            HttpRequestBase restRequest = new HttpGet(getUrl());
            HttpClientCallback.newInstance(restRequest);
            restRequest.setHeader("Accept", "*/*");
            return restRequest;
        }

    }

    /**
     * This handler will be called when get a callback from REST API.
     * It passes the parsed card details to the listener when success.
     */
    class SyncHandler implements RESTOperationResultHandler
    {
        RequestListener listener;
        /**
         * Chooses how the response is handled; only NEWCARD is acted on.
         */
        int type;

        SyncHandler(int type, RequestListener listener) {
            this.listener = listener;
            this.type = type;
        }

        /**
         * Success return get called
         */
        public void operationCompleted(OperationSuccess result) {
            // The try also covers the listener calls, so an exception thrown from onAddCardSuccess
            // is reported again through onAddCardFailed with its message, which may be null.
            try {
                if (type == NEWCARD) {
                    AddCardResultParser newCardResultParser =
                        new AddCardResultParser( result.getResponseContent());
                    // When parse() returns false, the listener gets the localized server_error
                    // text rather than any content from the response.
                    if ( newCardResultParser.parse()) {
                        listener.onAddCardSuccess(newCardResultParser.getDetails());
                    } else {
                        listener.onAddCardFailed(MyApp.getInstance().getString(R.string.server_error));
                    }
                }
            } catch( Throwable t) {
                listener.onAddCardFailed(t.getMessage());
            }
        }

        /**
         * Failure return get called
         */
        @Override
        public void operationCompletedWithErrors(OperationFailure result) {

            // With a null listener, failures are not reported at all.
            if ( listener != null) {
                System.out.println("result.getStatus() :" + result.getStatus() + " " + result.toString());
                // Only status 500 is reported as a server error; every other failure status gets
                // the fixed network-error text.
                if ( result.getStatus() == 500) {
                    listener.onAddCardFailed(MyApp.getInstance().getString(R.string.server_error));
                } else {
                    listener.onAddCardFailed("Network error, please retry the request later!");
                }
            }
        }
    }//SyncHandler

    //Get session_token to each request
    static String getSessionToken() {
        // Reads the token from the shared authentication service on every call and URL-encodes it,
        // so characters such as '+' or '/' in the token are sent percent-encoded.
        return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }
}
