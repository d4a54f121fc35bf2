/*
 * Builds the handshake GET that opens a login: the action path is fixed at construction, and
 * getHttpRequest creates a plain GET carrying only an Accept header, registered with the
 * monitoring callback. The reply supplies the authentication token and correlation id that the
 * login steps after it take as input.
 */
package com.zenrevex.hotellocator.android.model.resources;

import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RestServiceResource;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * First step of a login, sending no credentials. Reply:
 * <handshake>
 *  <authenticationToken>\token\</authenticationToken>
 *  <correlationId>\id\</correlationId>
 * </handshake>
 */
public class AuthenticationHandShake extends RestServiceResource {

    private static final String HANDSHAKE_ACTION = "authenticate/handshake/";

    public AuthenticationHandShake() {
        super(false, "api.travel-app.example", "app_xml2", HANDSHAKE_ACTION);
    }

    @Override
    public HttpRequestBase getHttpRequest() {
        HttpGet httpGet = new HttpGet(getUrl());
        HttpClientCallback.newInstance(httpGet);
        httpGet.setHeader("Accept", "*/*");
        return httpGet;
    }
}
