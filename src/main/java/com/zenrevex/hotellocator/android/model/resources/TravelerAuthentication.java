/*
 * Builds the POST request that authenticates a traveler: the credentials, a correlation id and a
 * push token are packed into an XML body sent as text/xml. RestServiceResource supplies the URL
 * from the action path. getHttpRequest calls buildBodyContent every time it is asked for a
 * request, so the member id is encrypted again with the stored authentication token on each call.
 * The first initial and last name are only Base64-encoded, not encrypted.
 */
package com.zenrevex.hotellocator.android.model.resources;

import android.util.Base64;

import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.services.utility.Encryption;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RestServiceResource;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Traveler Authentication, posted with Content Type : text/xml.
 * Body:
 * <travelerAuthenticate identity="\correlationId\">
 *  <platform type="Android" token="\pushToken\"/>
 *  <traveler>
 *      <firstInitial>\base64EncodedFirstInitial\</firstInitial>
 *      <lastName>\base64EncodedlastName\</lastName>
 *      <memberId>\encryptedCorpoId\</memberId>
 *  </traveler>
 * </travelerAuthenticate>
 */
public class TravelerAuthentication extends RestServiceResource {

    private static final String TRAVELER_AUTHENTICATION_ACTION = "authenticate/traveler/";
    /**
     * buildBodyContent fills the placeholders in this order: identity attribute, push token, first
     * initial, last name, member id. String.format inserts them as given, with no XML escaping, so
     * the correlation id and push token must not contain markup characters.
     */
    private static final String TRAVELER_AUTHENTICATION_BODY_BOILER_PLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><travelerAuthenticate identity=\"%s\"><platform type=\"Android\" token=\"%s\"/><traveler><firstInitial>%s</firstInitial><lastName>%s</lastName><memberId>%s</memberId></traveler></travelerAuthenticate>";

    private TravelerCredentials travelerCredentials;
    private String pushToken;
    private String correlationId;
    private String authenticationToken;

    public TravelerAuthentication(TravelerCredentials travelerCredentials, String pushToken, String correlationId, String authenticationToken) {
        super(false, "api.travel-app.example", "app_xml2", TRAVELER_AUTHENTICATION_ACTION);
        // Holds a TravelerCredentials newly constructed from the argument, so this field is never
        // the caller's own reference.
        this.travelerCredentials = new TravelerCredentials(travelerCredentials);
        this.pushToken = pushToken;
        this.correlationId = correlationId;
        this.authenticationToken = authenticationToken;
    }

    /**
     * Only the identifier is encrypted, keyed by authenticationToken. buildBodyContent declares
     * CLCApplicationException, and getHttpRequest passes it on without catching it.
     */
    private String buildBodyContent() throws CLCApplicationException {
        String encryptedId = Encryption.encrypt(travelerCredentials.getIdentifier(), authenticationToken);
        // getBytes() uses the platform default charset, so the bytes that get Base64-encoded
        // depend on the device's default encoding.
        String encodedFN   = Base64.encodeToString(travelerCredentials.getFirstInitial().getBytes(),Base64.DEFAULT);
        String encodedLN   = Base64.encodeToString(travelerCredentials.getLastName().getBytes(), Base64.DEFAULT);
        return String.format(TRAVELER_AUTHENTICATION_BODY_BOILER_PLATE, correlationId, pushToken, encodedFN, encodedLN, encryptedId);
    }

    @Override
    public HttpRequestBase getHttpRequest() throws CLCApplicationException {
        HttpPost httpPost = new HttpPost(getUrl());
        HttpClientCallback.newInstance(httpPost);
        try {
            // The body is built here, so a failure while building it means no request is returned.
            // Only UnsupportedEncodingException from StringEntity is turned into a
            // CLCApplicationException with code 103.
            httpPost.setEntity(new StringEntity(buildBodyContent()));
            httpPost.setHeader("Content-Type","text/xml");
            httpPost.setHeader("Accept","*/*");
            return httpPost;
        } catch (UnsupportedEncodingException e) {
            throw new CLCApplicationException("Unable to encoding the post body content", 103);
        }
    }
}
