/*
 * Asks the reservations service whether a stay duplicates an existing booking and passes the
 * parsed matches to a RequestListener. fetch builds the duplicate_check URL, wraps it in a
 * RestService that issues a GET, and hands it to a ServiceProxy with a SyncHandler. The handler
 * either parses the body into a list of ValDuplicate or maps the HTTP failure status to a message.
 * The shared instance keeps only the most recent proxy.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.model.entity.ValDuplicate;
import com.zenrevex.hotellocator.android.model.services.parsers.ValDuplicateParser;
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

public class ValidateDuplicateSync {
  private static ValidateDuplicateSync instance = new ValidateDuplicateSync();

  public static ValidateDuplicateSync getInstance() {
    return instance;
  }

  /**
   * Replaced on every fetch, so it refers only to the latest request.
   */
  private ServiceProxy searchProxy;

  public interface RequestListener {
    void onValDuplicateSuccess(ArrayList<ValDuplicate> valDuplicates);

    void onValDuplicateFailed(String failureMessage);
  }

  public void fetch(String query, String dateIn, String dateOut, RequestListener listener) {
    RestService restService = new RestService(RestService.getFetchAction(query, dateIn, dateOut));
    searchProxy = new ServiceProxy(restService, new SyncHandler(listener));
    searchProxy.invoke();
  }

  private static class RestService extends RestServiceResource {
    private RestService(String actionUrl) {
      super(false, "portal.service.example", "app_xml2", actionUrl);
    }

    private static String getFetchAction(String query, String dateIn, String dateOut) {
      // The query is inserted as given, so it must already be encoded key=value pairs; for example
      // "hotel_id=5" gives "duplicate_check.cfm?hotel_id=5&date_in=...". The dates are appended as
      // given, and the encoded token comes last.
      return "reservations/validate/duplicate_check.cfm?" + query + "&date_in=" + dateIn
          + "&date_out=" + dateOut + "&session_token=" + getSessionToken();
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

  private static String getSessionToken() {
    // The token is read at the moment the URL is built, and it is encoded to stay one query value.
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
        ValDuplicateParser resultParser = new ValDuplicateParser(result.getResponseContent());
        // On a successful parse the listener gets the parser's getMessage list; a false parse
        // gives the localized server_error text.
        if (resultParser.parse()) {
          listener.onValDuplicateSuccess(resultParser.getMessage());
        } else {
          listener.onValDuplicateFailed(MyApp.getInstance().getString(R.string.server_error));
        }
      } catch (Throwable e) {
        // Any Throwable, including one thrown by the listener, ends here; the message passed on
        // may be null.
        listener.onValDuplicateFailed(e.getMessage());
      }
    }

    @Override
    public void operationCompletedWithErrors(OperationFailure result) {
      if (listener != null) {
        // Only status 500 maps to server_error; any other status, such as 404, gets the fixed
        // network message.
        if (result.getStatus() == 500) {
          listener.onValDuplicateFailed(MyApp.getInstance().getString(R.string.server_error));
        } else {
          listener.onValDuplicateFailed("Network error, please retry the request later!");
        }
      }
    }
  }
}
