/*
 * Builds the member login POST for the REST framework. The constructor fixes the endpoint through
 * the RestServiceResource super call and keeps the credentials, push token and correlation id.
 * When the framework asks for the request, getHttpRequest fills the XML template with the id, the
 * token and the Base64-encoded user name and password, attaches it as a text/xml body, and
 * registers the request with the monitoring callback.
 */
package com.zenrevex.hotellocator.android.model.resources;

import android.util.Base64;

import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RestServiceResource;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Member (account) Authentication, posted with Content Type : text/xml.
 * Body:
 * <memberAuthenticate identity="\correlationId\">
 *  <platform type="Android" token="\pushToken\"/>
 *  <member>
 *      <userName>\base64EncodedUserName\</userName>
 *      <password>\base64EncodedPassword\</password>
 *  </member>
 * </memberAuthenticate>
 * The handshake token is not needed: member credentials travel Base64-encoded only.
 */
public class AccountAuthentication extends RestServiceResource {

    private static final String MEMBER_AUTHENTICATION_ACTION = "authenticate/member/";
    /**
     * The four %s slots are filled in this order: correlation id, push token, encoded user name,
     * encoded password.
     */
    private static final String MEMBER_AUTHENTICATION_BODY_BOILER_PLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><memberAuthenticate identity=\"%s\"><platform type=\"Android\" token=\"%s\"/><member><userName>%s</userName><password>%s</password></member></memberAuthenticate>";

    private MemberCredentials memberCredentials;
    private String pushToken;
    private String correlationId;

    public AccountAuthentication(MemberCredentials memberCredentials, String pushToken, String correlationId, String authenticationToken) {
        super(false, "api.travel-app.example", "app_xml2", MEMBER_AUTHENTICATION_ACTION);
        this.memberCredentials = new MemberCredentials(memberCredentials);
        this.pushToken = pushToken;
        this.correlationId = correlationId;
    }

    private String buildBodyContent() {
        // getBytes uses the platform default charset; Base64.DEFAULT wraps long output and ends it
        // with a newline, so that line break becomes part of the element text.
        String encodedUN = Base64.encodeToString(memberCredentials.getUserName().getBytes(), Base64.DEFAULT);
        String encodedPW = Base64.encodeToString(memberCredentials.getPassword().getBytes(), Base64.DEFAULT);
        return String.format(MEMBER_AUTHENTICATION_BODY_BOILER_PLATE, correlationId, pushToken, encodedUN, encodedPW);
    }

    @Override
    public HttpRequestBase getHttpRequest() throws CLCApplicationException {
        // getUrl comes from the base class and is built from the host, path and action passed to
        // super.
        HttpPost httpPost = new HttpPost(getUrl());
        // Registers the request with the monitoring callback before the body and headers are
        // attached.
        HttpClientCallback.newInstance(httpPost);
        try {
            httpPost.setEntity(new StringEntity(buildBodyContent()));
            httpPost.setHeader("Content-Type", "text/xml");
            httpPost.setHeader("Accept", "*/*");
            return httpPost;
        } catch (UnsupportedEncodingException e) {
            // Turns the encoding failure of StringEntity into the framework's exception with code
            // 103, so callers see one exception type.
            throw new CLCApplicationException("Unable to encoding the post body content", 103);
        }
    }
}
