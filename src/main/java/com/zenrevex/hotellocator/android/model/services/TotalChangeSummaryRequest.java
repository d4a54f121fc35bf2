/*
 * Builds summary-page URLs as plain strings and requests nothing itself. The three builders share
 * stay() and token() and differ only in the first parameter and the fourweek flag. The
 * two-argument getUrl appends an email to a URL they produced.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Reservation;

import java.net.URLEncoder;

/**
 * Builds the URLs of the total charge summary page (HTML: the daily rates and totals of a stay),
 * which the summary screen shows in a WebView:
 * GET http://account.booking-service.example/app_xml2/reservations/summary.cfm
 *   ?hotel_id=ID (or RID=reservation id)&checkin=M/D/YYYY&checkout=M/D/YYYY&single=n&double=n
 *   [&fourweek=Y]&session_token=T[&email=address]
 * With email the page is also mailed to that address.
 */
public class TotalChangeSummaryRequest {

    private static final String SUMMARY_URL = "http://account.booking-service.example/app_xml2/reservations/summary.cfm";

    public static String getUrl(HotelItem hotelItem, Booking booking) {
        return SUMMARY_URL + "?hotel_id=" + enc(hotelItem.getHotel().getIdStr()) + stay(booking) + token();
    }

    public static String getUrlFourWeek(String hotelId, Booking booking) {
        return SUMMARY_URL + "?hotel_id=" + enc(hotelId) + stay(booking) + "&fourweek=Y" + token();
    }

    public static String getUrlReservation(Reservation reservation, Booking booking) {
        return SUMMARY_URL + "?RID=" + enc(String.valueOf(reservation.getId())) + stay(booking) + token();
    }

    /**
     * The same page, mailed to email as well.
     */
    public static String getUrl(String url, String email) {
        // The parameter starts with an ampersand, so url must already carry a query string, as
        // every builder's result does.
        return url + "&email=" + enc(email);
    }

    /**
     * Values are encoded, so a date M/D/YYYY is sent as M%2FD%2FYYYY. A null field becomes an
     * empty value such as &single= rather than being left out.
     */
    private static String stay(Booking booking) {
        return "&checkin=" + enc(booking.getCheckInDate())
                + "&checkout=" + enc(booking.getCheckOutDate())
                + "&single=" + enc(booking.getSingleRooms())
                + "&double=" + enc(booking.getDoubleRooms());
    }

    private static String token() {
        // The token is read when the URL is built, so a stored URL keeps the token of that moment.
        return "&session_token=" + enc(ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken());
    }

    private static String enc(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }
}
