/*
 * Builds the hotel search GET by putting the whole query string into the action at construction
 * time. Four constructors combine the same pieces: common adds session, account, page range, dates
 * and room counts from the Booking; paging adds the start row and chainCodes; where adds either
 * the typed address or the device's latitude and longitude. getHttpRequest then only wraps the
 * finished URL in a GET with an Accept header.
 */
package com.zenrevex.hotellocator.android.model.resources;

import android.location.Location;

import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RestServiceResource;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * The hotel search: GET locator/search.cfm with sessionid, source (corporate account id), maxpage
 * (radius in miles), minpage, sort (start row) and chainCodes (sort key) when paging, checkin and
 * checkout (M/D/YYYY), single and double (room counts), and either address (the place typed) or
 * lat and lon (the current location). The reply is the locationSearch document of
 * SearchResultParser.
 */
public class LocatorAddress extends RestServiceResource {

    private static final String SEARCH_ACTION = "locator/search.cfm?";

    /**
     * The query is built by static helpers because it must be complete before the super call, when
     * no instance state exists yet.
     */
    public LocatorAddress(String source, int maxpage, int minpage, String sessionToken, Location location, Booking booking) {
        super(false, "api.travel-app.example", "app_xml2",
                SEARCH_ACTION + common(source, maxpage, minpage, sessionToken, booking) + where(location));
    }

    public LocatorAddress(String source, int maxpage, int minpage, String sessionToken, String location, Booking booking) {
        super(false, "api.travel-app.example", "app_xml2",
                SEARCH_ACTION + common(source, maxpage, minpage, sessionToken, booking) + where(location));
    }

    /**
     * Paging variant: the sort and chainCodes parameters sit between the common part and the
     * place, so the query order is common, paging, place.
     */
    public LocatorAddress(String source, int maxpage, int minpage, int sort, String chainCodes, String sessionToken, String location, Booking booking) {
        super(false, "api.travel-app.example", "app_xml2",
                SEARCH_ACTION + common(source, maxpage, minpage, sessionToken, booking) + paging(sort, chainCodes) + where(location));
    }

    public LocatorAddress(String source, int maxpage, int minpage, int sort, String chainCodes, String sessionToken, Location location, Booking booking) {
        super(false, "api.travel-app.example", "app_xml2",
                SEARCH_ACTION + common(source, maxpage, minpage, sessionToken, booking) + paging(sort, chainCodes) + where(location));
    }

    /**
     * booking must not be null; each of its values is URL-encoded, and a null one becomes an empty
     * parameter, e.g. "&single=&double=2".
     */
    private static String common(String source, int maxpage, int minpage, String sessionToken, Booking booking) {
        return "sessionid=" + enc(sessionToken)
                + "&source=" + enc(source)
                + "&maxpage=" + maxpage
                + "&minpage=" + minpage
                + "&checkin=" + enc(booking.getCheckInDate())
                + "&checkout=" + enc(booking.getCheckOutDate())
                + "&single=" + enc(booking.getSingleRooms())
                + "&double=" + enc(booking.getDoubleRooms());
    }

    private static String paging(int sort, String chainCodes) {
        return "&sort=" + sort + "&chainCodes=" + enc(chainCodes);
    }

    private static String where(String address) {
        return "&address=" + enc(address);
    }

    private static String where(Location location) {
        // Coordinates go in as Java's double text without encoding, e.g.
        // "&lat=32.7767&lon=-96.797".
        return "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
    }

    /**
     * A null value maps to "" so the query never carries the word "null"; the one-argument
     * URLEncoder.encode uses the platform default charset and turns spaces into "+".
     */
    private static String enc(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }

    @Override
    public HttpRequestBase getHttpRequest() {
        HttpRequestBase restRequest = new HttpGet(getUrl());
        HttpClientCallback.newInstance(restRequest);
        restRequest.setHeader("Accept", "*/*");
        return restRequest;
    }
}
