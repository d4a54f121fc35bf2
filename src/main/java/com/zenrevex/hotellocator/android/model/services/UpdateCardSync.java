/*
 * Sends a credit card edit request for the signed-in user and reports the outcome through a
 * RequestListener. updateCardFetch builds the query string with formURLUpdateAction, wraps it in a
 * RestService that issues a GET, and hands it to a ServiceProxy with a SyncHandler. The proxy
 * later calls operationCompleted or operationCompletedWithErrors, which parse the body or turn the
 * HTTP status into a message. The one shared instance keeps only the most recent proxy.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.UpdateCardDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.UpdateCardResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class UpdateCardSync {
  /**
   * Request type tag given to SyncHandler; it is the only type ever created here, so
   * operationCompleted always takes its branch.
   */
  public static final int UPDATECARD = 0;

  public interface RequestListener {
    void onUpdateCardSuccess(UpdateCardDetails updateCardDetails);

    void onUpdateCardFailed(String failureMessage);
  }

  static UpdateCardSync instance = new UpdateCardSync();

  public static UpdateCardSync getInstance() {
    return instance;
  }

  /**
   * Overwritten by every updateCardFetch, so it refers only to the latest request.
   */
  ServiceProxy searchProxy;

  public void updateCardFetch(String firstName, String lastName, String address1, String address2,
      String city, String state, String zipCode, String cardName, String cardId, String expMonth,
      String expYear, RequestListener listener) {
    RestService restService =
        new RestService(RestService.formURLUpdateAction(firstName, lastName, address1, address2,
            city, state, zipCode, cardName, cardId, expMonth, expYear));
    searchProxy = new ServiceProxy(restService, new SyncHandler(UPDATECARD, listener));
    searchProxy.invoke();
  }

  static class RestService extends RestServiceResource {

    public RestService(String actionUrl) {
      super(false, "portal.service.example", "app_xml2", actionUrl);
    }

    public static String formURLUpdateAction(String firstName, String lastName, String address1,
        String address2, String city, String state, String zipCode, String cardName, String cardId,
        String expMonth, String expYear) {
      StringBuffer buffer = new StringBuffer();
      // The session token is read when the URL is built, so the request carries whichever token
      // the authentication service holds at that moment.
      try {
        buffer.append("credit/edit/index.cfm?session_token=" + getSessionToken());
        buffer.append("&firstName=" + URLEncoder.encode(firstName));
        // The middle initial is always a single space, which URLEncoder.encode sends as "+".
        buffer.append("&middleInitial=" + URLEncoder.encode(" "));
        buffer.append("&lastName=" + URLEncoder.encode(lastName));
        buffer.append("&Addr1=" + URLEncoder.encode(address1));
        buffer.append("&Addr2=" + URLEncoder.encode(address2));
        buffer.append("&city=" + URLEncoder.encode(city));
        buffer.append("&state=" + URLEncoder.encode(state));
        buffer.append("&zipCode=" + URLEncoder.encode(zipCode));
        buffer.append("&cardName=" + URLEncoder.encode(cardName));
        buffer.append("&cardID=" + URLEncoder.encode(cardId));
        buffer.append("&expMonth=" + expMonth);
        buffer.append("&expYear=" + expYear);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return buffer.toString();
    }

    @Override
    public HttpRequestBase getHttpRequest() {
      HttpRequestBase httpRequestBase = new HttpGet(this.getUrl());
      // The request is passed to Dynatrace's HttpClientCallback before the Accept header is set.
      HttpClientCallback.newInstance(httpRequestBase);
      httpRequestBase.setHeader("Accept", "*/*");
      return httpRequestBase;
    }
  }

  static String getSessionToken() {
    // Encoded so characters such as "+" or "/" in the token survive as a query value.
    return URLEncoder.encode(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
  }

  class SyncHandler implements RESTOperationResultHandler {
    RequestListener listener;
    int type;

    SyncHandler(int type, RequestListener listener) {

      this.listener = listener;
      this.type = type;
    }

    @Override
    public void operationCompleted(OperationSuccess result) {
      // Branching on type lets one handler class serve several request kinds; only UPDATECARD is
      // handled.
      if (type == UPDATECARD) {
        try {
          UpdateCardResultParser resultParser = new UpdateCardResultParser(result.getResponseContent());
          // A false parse result is reported with the localized server_error text rather than any
          // parser detail.
          if (resultParser.parse()) {
            listener.onUpdateCardSuccess(resultParser.getDetails());
          } else {
            listener.onUpdateCardFailed(MyApp.getInstance().getString(R.string.server_error));
          }
        } catch (Throwable e) {
          // Catching Throwable routes every parsing or listener failure to onUpdateCardFailed; the
          // message passed on may be null.
          listener.onUpdateCardFailed(e.getMessage());
        }
      }
    }

    @Override
    public void operationCompletedWithErrors(OperationFailure result) {
      if (listener != null) {
        System.out.println("result.getStatus() :" + result.getStatus() + " " + result.toString());
        // Only status 500 maps to server_error; any other failure status, such as 404, gets the
        // fixed network message.
        if (result.getStatus() == 500) {
          listener.onUpdateCardFailed(MyApp.getInstance().getString(R.string.server_error));
        } else {
          listener.onUpdateCardFailed("Network error, please retry the request later!");
        }
      }
    }
  }
}
