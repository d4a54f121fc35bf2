/*
 * Builds query-string endpoints for listing, creating, pre-checking and cancelling hotel
 * reservations and sends each as a GET through a ServiceProxy. Each public action method builds
 * its URL, pairs it with a SyncHandler tagged SEARCH, CANCEL, CREATE or PRE_CREATE, stores the
 * proxy in the shared searchProxy field and invokes it. The handler picks a parser by that tag and
 * calls the matching RequestListener overload: a reservation list for SEARCH, status, message and
 * reservation ID for CREATE and CANCEL, and hotel ID plus Booking for PRE_CREATE. Transport
 * failures go to onReservationFetchFailed.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.R;
import com.zenrevex.hotellocator.android.fragment.ListSearchFragment;
import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.services.parsers.PreCreateReservationResultParser;
import com.zenrevex.hotellocator.android.model.services.parsers.ReservationConfirmationResultParser;
import com.zenrevex.hotellocator.android.model.services.parsers.ReservationResultParser;
import com.dynatrace.android.callback.HttpClientCallback;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class ReservationSync {

	public static final int SEARCH = 0;
	public static final int CANCEL = 1;
	public static final int CREATE = 2;
	public static final int PRE_CREATE = 3;
	static ReservationSync instance = new ReservationSync();
	List<Hotel> hotels = new ArrayList<Hotel>();
	/**
	 * Overwritten by every action method, so it references only the latest request; each handler
	 * carries its own listener and tag.
	 */
	ServiceProxy searchProxy;

	public static ReservationSync getInstance() {
		return instance;
	}

	public interface RequestListener {
		public void onReservationFetchSuccess(String code, String msg,
				String reservationId);

		public void onReservationFetchSuccess(int hotelID, Booking booking);

		public void onReservationFetchSuccess(
				ArrayList<Reservation> reservations);

		public void onReservationFetchFailed(String msg);
	}

	static class RestService extends RestServiceResource {

		public RestService(String endPoint) {
			super(false, "account.booking-service.example",
					"app_xml2", endPoint);
		}

		public static String getFetchAction() {
			// Always adds airandcar=true, so getRemoveAction URLs carry it too.
			return "reservations?session_token=" + getSessionToken()+"&airandcar=true";
		}

		public static String getRemoveAction(String reservationId) {
			// Reuses the fetch query and adds action=delete plus ven holding the reservation ID,
			// unencoded.
			return getFetchAction() + "&action=delete&ven=" + reservationId;
		}
		
		@Override
		public HttpRequestBase getHttpRequest() {
			HttpGet request = new HttpGet(getUrl());
			HttpClientCallback.newInstance(request);
			request.setHeader("Accept", "*/*");
			return request;
		}
	}

	/**
	 * notes, latestRates, isModified and modifiedRatesPrices must be non-null; an empty value
	 * drops or blanks its parameter. Hotel id and dates go in unencoded; email, phone, notes
	 * and job codes are encoded here.
	 */
	public String getCreateUrl(String hotelID, Booking booking,
			ArrayList<JobCode> jobcodes, String notes, String latestRates,
			String isModified, String modifiedRatesPrices, HotelItem item) {

		StringBuffer sb = new StringBuffer();

		sb.append("reservations/create?session_token=");
		sb.append(getSessionToken());

		// Named hotel1 here but hotel_id in getPreCreateUrl, though both carry the hotelID
		// argument.
		sb.append("&hotel1=" + hotelID);
		sb.append("&singles=" + booking.getSingleRooms());
		sb.append("&doubles=" + booking.getDoubleRooms());
		sb.append("&date_in=" + booking.getCheckInDate());
		sb.append("&date_out=" + booking.getCheckOutDate());
		sb.append("&email=" + URLEncoder.encode(booking.getGuest().getEmail().trim()));
		sb.append("&phone=" + URLEncoder.encode(booking.getGuest().getSupportPhoneNumber()));
		
		// The corp account is the authenticated user's identity when it is not blank after
		// trimming (it is sent untrimmed); otherwise the first entry of Globals.getAccounts() is
		// used, so that list must be non-empty.
		if(ServiceFactory
			.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getCorpIdentity().trim().length() > 0){
			
			sb.append("&corp_acct="
					+ ServiceFactory.getAuthenticationSvcSharedInstance()
							.getAuthenticatedUser().getCorpIdentity());
		}else{
			
			sb.append("&corp_acct="
					+ Globals.getAccounts()
							.get(0).getIdentity());
		}
		
		
		if (notes.length() > 0) {
			sb.append("&notes=" + URLEncoder.encode(notes));
		}

		// The stored filter string is sent unencoded and only when non-null; an empty string still
		// adds an empty filters parameter.
		String filterStr = Preferences.getInstance().getFilterStr();
		if (filterStr != null) {
			sb.append("&filters=" + filterStr);
		}

		// Codes with a null or empty context are skipped. With multi-code set to "Y" and
		// ListSearchFragment.corpAccountId equal to "25100", the code's value ID is sent, UTF-8
		// encoded; otherwise its context is sent using the default-charset encode. The code's ID
		// becomes the parameter name, unencoded.
		if (jobcodes != null) {
			for (JobCode jobcode : jobcodes) {
				if (jobcode.getContext() != null
						&& jobcode.getContext().length() > 0) {
					if(ApplicationModel.getInstance().getMultiCodeEnable().equals("Y") && ListSearchFragment.corpAccountId.equals("25100")){
						try {
							sb.append("&" + jobcode.getId() + "="
									+ URLEncoder.encode(jobcode.getValueID(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is always supported by Java, so this catch is not reached in
							// practice; if it were, the parameter would be left out.
							e.printStackTrace();
						}						
					}else{
						sb.append("&" + jobcode.getId() + "="
								+ URLEncoder.encode(jobcode.getContext()));
					}
					
				}
			}
		}

		// sendCrew is added only for a non-empty latestRates and is sent unencoded.
		if (latestRates.length() > 0) {
			sb.append("&sendCrew=" + latestRates);
		}
		
		// authTotal is always present: blank for "N/A" or empty, otherwise the value minus its
		// first character, so "$95.50" becomes "95.50".
		if(modifiedRatesPrices.equals("N/A") || modifiedRatesPrices.length() == 0){
			sb.append("&authTotal=");
		}else{
			sb.append("&authTotal=" + modifiedRatesPrices.substring(1));
		}
		
		// All four of srphb, drphb, shbkey and dhbkey are appended in that order whichever branch
		// runs; only their values vary. With no auto-bookings all four are blank.
		if(item.getListOfAutoBookings().size() == 0){
			sb.append("&srphb=");
			sb.append("&drphb=");
			sb.append("&shbkey=");
			sb.append("&dhbkey=");

		}else if(item.getListOfAutoBookings().size() == 1){
			if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("S")){
				if(item.getListOfAutoBookings().get(0).getHbKey().equals("")){
					sb.append("&srphb=");
				}else{
					sb.append("&srphb=" + item.getListOfAutoBookings().get(0).getRatePlan());
				}
				
				sb.append("&drphb=");
				sb.append("&shbkey=" + item.getListOfAutoBookings().get(0).getHbKey());
				sb.append("&dhbkey=");

			}else if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("D")){
				sb.append("&srphb=");
				if(item.getListOfAutoBookings().get(0).getHbKey().equals("")){
					sb.append("&drphb=");
				}else{
					sb.append("&drphb=" + item.getListOfAutoBookings().get(0).getRatePlan());
				}
	
				sb.append("&shbkey=");
				sb.append("&dhbkey=" + item.getListOfAutoBookings().get(0).getHbKey());
			}else{
				sb.append("&srphb=");
				sb.append("&drphb=");
				sb.append("&shbkey=");
				sb.append("&dhbkey=");
			}
		}else{
			if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("S")){
				if(item.getListOfAutoBookings().get(0).getHbKey().equals("")){
					sb.append("&srphb=");
				}else{
					sb.append("&srphb=" + item.getListOfAutoBookings().get(0).getRatePlan());
				}

			}else{
				sb.append("&srphb=");
			}
			
			if(item.getListOfAutoBookings().get(1).getClcRoomType().equals("D")){

				if(item.getListOfAutoBookings().get(1).getHbKey().equals("")){
					sb.append("&drphb=");
				}else{
					sb.append("&drphb=" + item.getListOfAutoBookings().get(1).getRatePlan());
				}
				
			}else{
				sb.append("&drphb=");
			}

			if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("S")){
				sb.append("&shbkey=" + item.getListOfAutoBookings().get(0).getHbKey());
			}else{
				sb.append("&shbkey=");
			}
			
			if(item.getListOfAutoBookings().get(1).getClcRoomType().equals("D")){
				sb.append("&dhbkey=" + item.getListOfAutoBookings().get(1).getHbKey());
			}else{
				sb.append("&dhbkey=");
			}
		}
		
		
		// Appended as-is with no separator, so the value has to carry its own leading "&" and
		// encoding, or be blank to add nothing.
		if (isModified.trim().length() > 0) {
			sb.append(isModified);
		}
		
		// airAndCar is always the last parameter, taken from Globals.getAccount().
		sb.append("&airAndCar=" + Globals.getAccount().getAirCarToEnable());
		
		return sb.toString();
	}

	/**
	 * Cancels through reservations/update with action=cancel and an unencoded reservation ID;
	 * unlike create and pre-create, corp_acct is left out entirely when the user's corp identity
	 * is blank instead of falling back to the first global account.
	 */
	public String getCancelUrl(String reservationId) {

		StringBuffer sb = new StringBuffer();
		sb.append("reservations/update?session_token=");
		sb.append(getSessionToken());
		sb.append("&reservation_id=" + reservationId);
		sb.append("&action=cancel");

		if(ServiceFactory
			.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getCorpIdentity().trim().length() > 0){
			sb.append("&corp_acct="
					+ ServiceFactory.getAuthenticationSvcSharedInstance()
							.getAuthenticatedUser().getCorpIdentity());

		}
		return sb.toString();
	}
	/**
	 * Builds the availability check from the same hotel, rooms, dates, corp account and
	 * auto-booking rules as getCreateUrl, but without email, phone, notes, filters, job codes,
	 * rates, authTotal or airAndCar.
	 */
	public String getPreCreateUrl(String hotelID, Booking booking, HotelItem item) {

		StringBuffer sb = new StringBuffer();

		sb.append("reservations/available?session_token=");
		sb.append(getSessionToken());

		sb.append("&hotel_id=" + hotelID);
		sb.append("&singles=" + booking.getSingleRooms());
		sb.append("&doubles=" + booking.getDoubleRooms());
		sb.append("&date_in=" + booking.getCheckInDate());
		sb.append("&date_out=" + booking.getCheckOutDate());
		if(ServiceFactory
			.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getCorpIdentity().trim().length() > 0){
				
				sb.append("&corp_acct="
						+ ServiceFactory.getAuthenticationSvcSharedInstance()
								.getAuthenticatedUser().getCorpIdentity());
			}else{
				
				sb.append("&corp_acct="
						+ Globals.getAccounts()
								.get(0).getIdentity());
			}
		
		// Mirrors the auto-booking block in getCreateUrl line for line, so both requests carry the
		// same four values for the same HotelItem.
		if(item.getListOfAutoBookings().size() == 0){
			sb.append("&srphb=");
			sb.append("&drphb=");
			sb.append("&shbkey=");
			sb.append("&dhbkey=");

		}else if(item.getListOfAutoBookings().size() == 1){
			if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("S")){
				if(item.getListOfAutoBookings().get(0).getHbKey().equals("")){
					sb.append("&srphb=");
				}else{
					sb.append("&srphb=" + item.getListOfAutoBookings().get(0).getRatePlan());
				}
				
				sb.append("&drphb=");
				sb.append("&shbkey=" + item.getListOfAutoBookings().get(0).getHbKey());
				sb.append("&dhbkey=");

			}else if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("D")){
				sb.append("&srphb=");
				if(item.getListOfAutoBookings().get(0).getHbKey().equals("")){
					sb.append("&drphb=");
				}else{
					sb.append("&drphb=" + item.getListOfAutoBookings().get(0).getRatePlan());
				}
	
				sb.append("&shbkey=");
				sb.append("&dhbkey=" + item.getListOfAutoBookings().get(0).getHbKey());
			}else{
				sb.append("&srphb=");
				sb.append("&drphb=");
				sb.append("&shbkey=");
				sb.append("&dhbkey=");
			}
		}else{
			if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("S")){
				if(item.getListOfAutoBookings().get(0).getHbKey().equals("")){
					sb.append("&srphb=");
				}else{
					sb.append("&srphb=" + item.getListOfAutoBookings().get(0).getRatePlan());
				}

			}else{
				sb.append("&srphb=");
			}
			
			if(item.getListOfAutoBookings().get(1).getClcRoomType().equals("D")){

				if(item.getListOfAutoBookings().get(1).getHbKey().equals("")){
					sb.append("&drphb=");
				}else{
					sb.append("&drphb=" + item.getListOfAutoBookings().get(1).getRatePlan());
				}
				
			}else{
				sb.append("&drphb=");
			}

			if(item.getListOfAutoBookings().get(0).getClcRoomType().equals("S")){
				sb.append("&shbkey=" + item.getListOfAutoBookings().get(0).getHbKey());
			}else{
				sb.append("&shbkey=");
			}
			
			if(item.getListOfAutoBookings().get(1).getClcRoomType().equals("D")){
				sb.append("&dhbkey=" + item.getListOfAutoBookings().get(1).getHbKey());
			}else{
				sb.append("&dhbkey=");
			}
		}

		return sb.toString();
	}

	public void fetch(RequestListener listener) {

		RestService service = new RestService(RestService.getFetchAction());
		searchProxy = new ServiceProxy(service,
				new SyncHandler(SEARCH, listener));
		searchProxy.invoke();
	}

	/**
	 * The URL is built before any handler exists, so an exception while building it, such as from
	 * a null notes argument, reaches the caller directly instead of the listener.
	 */
	public void create(String hotelID, Booking booking,
			ArrayList<JobCode> jobcodes, String notes, String latestRates,
			String isModified, String modifiedRatesPrices, HotelItem item,
			RequestListener listener) {

		RestService service = new RestService(getCreateUrl(hotelID, booking,
				jobcodes, notes, latestRates, isModified, modifiedRatesPrices,
				item));
		searchProxy = new ServiceProxy(service, new SyncHandler(CREATE,
				listener));
		searchProxy.invoke();
	}

	public void cancel(String reservationId, RequestListener listener) {

		RestService service = new RestService(getCancelUrl(reservationId));
		searchProxy = new ServiceProxy(service, new SyncHandler(CANCEL,
				listener));
		searchProxy.invoke();
	}
	public void preCreate(String hotelID, Booking booking, HotelItem item, RequestListener listener) {

		RestService service = new RestService(getPreCreateUrl(hotelID, booking, item));
		searchProxy = new ServiceProxy(service,
				new SyncHandler(PRE_CREATE, listener));
		searchProxy.invoke();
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

			// A false parse reports a fixed message; an exception reports its own message, which
			// may be null.
			if (type == SEARCH) {
				try {
					ReservationResultParser parser = new ReservationResultParser(
							result.getResponseContent());
					if (parser.parse()) {
						listener.onReservationFetchSuccess(parser
								.getReservations());
					} else {
						listener.onReservationFetchFailed("Failed to get reservations");
					}
				} catch (Throwable e) {
					listener.onReservationFetchFailed(e.getMessage());
				}
				return;
			}

			// CANCEL and CREATE share one parser: success passes the confirmation's status,
			// message and trimmed reservation ID, and a false parse passes the confirmation's own
			// message. The raw response is printed after either outcome.
			if (type == CANCEL || type == CREATE) {
				ReservationConfirmationResultParser parser = new ReservationConfirmationResultParser(result.getResponseContent());
				try {
					if (parser.parse()) {
						System.out.println("user confirm "+parser.getHotelItem().getResConfirmation().getMessage());
						listener.onReservationFetchSuccess(parser.getHotelItem().getResConfirmation().getStatus(), parser.getHotelItem().getResConfirmation().getMessage(),parser.getHotelItem().getResConfirmation().getReservationID().trim());
					} else {
						listener.onReservationFetchFailed(parser.getHotelItem().getResConfirmation().getMessage());
					}
				} catch (Throwable e) {
					listener.onReservationFetchFailed("Failed to get reservations");
					e.printStackTrace();
				}
				System.out.println("result parser "+result.getResponseContent());
			
				return;
			}
			
			// A false parse reports an empty message and an exception reports "Failed", so
			// listeners get no detailed text from this path.
			if(type == PRE_CREATE){
				try {
					PreCreateReservationResultParser parser = new PreCreateReservationResultParser(result.getResponseContent());
					if(parser.parse()){
						listener.onReservationFetchSuccess(parser.getHotelId(),parser.getBooking());
					}else{
						listener.onReservationFetchFailed("");
					}
				} catch (Throwable e) {
					listener.onReservationFetchFailed("Failed");
					e.printStackTrace();
				}
				return;
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			// Only this method checks for a null listener; status 500 maps to the localized
			// server_error string and any other status to the fixed network-retry text.
			if (listener != null) {
				System.out.println("result.getStatus() :" + result.getStatus()
						+ " " + result.toString());
				if (result.getStatus() == 500) {
					listener.onReservationFetchFailed(MyApp.getInstance().getString(
							R.string.server_error));
				} else {
					listener.onReservationFetchFailed("Network error, please retry the request later!");
				}
			}
		}
	}

	static String getSessionToken() {
		String token = ServiceFactory.getAuthenticationSvcSharedInstance()
				.getSessionToken();
		
		// Encodes with the platform default charset; the token is read again for every URL built.
		token = URLEncoder.encode(token);
		return token;
	}
}
