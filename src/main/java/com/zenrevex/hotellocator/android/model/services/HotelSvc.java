/*
 * Runs hotel searches against the locator service and keeps the latest results, search metadata
 * and favorite flags for the rest of the app. Each fetch overload checks that no search is
 * running, marks the service busy, stores the delegate, and sends a LocatorAddress request through
 * a ServiceProxy. On success, the response goes to a single-thread executor, where
 * SearchOperationResultProcessor parses it into the shared lists and fields. The processor then
 * posts searchCompleted or an exception to the delegate through hotelSvcHandler. Errors become
 * CLCApplicationException and are posted the same way, and cancel only suppresses delivery.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.resources.LocatorAddress;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.zenrevex.hotellocator.android.model.services.parsers.SearchResultParser;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotelSvc {

	/**
	 * READY lets fetch start; SEARCH_IN_PROGRESS makes any further fetch throw until the response
	 * handler resets the state.
	 */
	private enum HotelServiceState {
		SEARCH_IN_PROGRESS, READY
	}

	private static final String	TAG									= "CLCHotelLocator::HotelSvc:";
	/**
	 * Built without a Looper argument, so it posts to the thread that constructs this service, and
	 * delegate callbacks run there.
	 */
	Handler						hotelSvcHandler						= new Handler();
	/** Parses one search response at a time, in the order they arrive, as they share the result lists. */
	private final ExecutorService	parseExecutor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r);
		// A daemon thread, so a pending parse does not keep the JVM from exiting.
		thread.setDaemon(true);
		return thread;
	});

	private Context				applicationContext;

	private ServiceProxy		searchProxy;

	/**
	 * State access is synchronized so that the value written by the response handler is seen by
	 * later fetch and cancel calls.
	 */
	protected synchronized HotelServiceState getServiceState() {
		return hotelServiceState;
	}

	protected synchronized void setServiceState(HotelServiceState hotelServiceState) {
		this.hotelServiceState = hotelServiceState;
	}

	protected boolean isSearchRequestCancelled() {
		return searchRequestCancelled;
	}

	protected void setSearchRequestCancelled(
			boolean searchRequestCancelled) {
		this.searchRequestCancelled = searchRequestCancelled;
	}

	/**
	 * Set to true when the last completed response contained the filterResults TRUE marker.
	 */
	protected synchronized void setFilterResult(boolean filteredResult) {
		this.filteredResult = filteredResult;
	}

	public boolean isFilterResult() {
		return filteredResult;
	}

	private HotelServiceState				hotelServiceState;
	private boolean						searchRequestCancelled;
	private boolean						filteredResult;

	private SearchDelegate searchDelegate;

	private boolean						searchResultsHasPricingInformation;
	/**
	 * Latest parsed search results; each successful parse replaces the list, and so do
	 * setSortingBasedResults and setMapBasedResults.
	 */
	ArrayList<HotelItem> hotelItems = new ArrayList<HotelItem>();
	ArrayList<HotelItem>				favHotelList;
	boolean								isFavResult;

	/**
	 * These two lists accumulate: each successful parse appends to one of them, chosen by
	 * isMapAPIRequest, and clear() does not empty them.
	 */
	ArrayList<HotelItem>				hotelItemsForMap	= new ArrayList<HotelItem>();
	ArrayList<HotelItem>				hotelItemsForSort	= new ArrayList<HotelItem>();
	ArrayList<Reservation>				reservationList;
	/**
	 * Sorted favorite lists supplied from outside; addFav and removeFav update their flags along
	 * with the other lists.
	 */
	ArrayList<HotelItem>				sortPrefFav			= new ArrayList<HotelItem>();
	ArrayList<HotelItem>				sortDisFav			= new ArrayList<HotelItem>();
	ArrayList<HotelItem>				sortRateFav		 = new ArrayList<HotelItem>();

	private double						searchOriginLatitude;
	private double						searchOriginLongitude;
	/**
	 * Metadata from the last successful parse, held as empty strings until then.
	 */
	private String						searchIDValue		 = "";
	private String						multiCodeEnable	 = "";
	private String					hide4WayBookValue	 = "";

	public boolean getSearchResultsHasPricingInformation() {
		return searchResultsHasPricingInformation;
	}
	
	/**
	 * Keeps the application context rather than the one passed in, and starts in READY so the
	 * first fetch is allowed.
	 */
	protected HotelSvc(Context applicationContext) {
		this.applicationContext = applicationContext.getApplicationContext();
		setServiceState(HotelServiceState.READY);
	}

	public ArrayList<HotelItem> getSearchResults() {
		return hotelItems;
	}

	public void setSortingBasedResults(ArrayList<HotelItem> hotelItems) {
		this.hotelItems = hotelItems;
	}

	public void setPrefSortingResultsFav(ArrayList<HotelItem> hotelItems) {
		sortPrefFav = hotelItems;
	}

	public void setDisSortingResultsFav(ArrayList<HotelItem> hotelItems) {
		sortDisFav = hotelItems;
	}
	
	public void setRatesSortingResultsFav(ArrayList<HotelItem> hotelItems) {
		sortRateFav = hotelItems;
	}

	/**
	 * Same effect as setSortingBasedResults: the given list becomes the one that getSearchResults
	 * returns.
	 */
	public void setMapBasedResults(ArrayList<HotelItem> hotelItems) {
		this.hotelItems = hotelItems;
	}

	public ArrayList<HotelItem> getSearchResultsForMap() {
		return hotelItemsForMap;
	}

	public ArrayList<HotelItem> getSortBasedResults() {
		return hotelItemsForSort;
	}
	
	public ArrayList<HotelItem> getDefaultFavList() {
		return favHotelList;
	}

	public synchronized double getSearchOriginLatitude() {
		return searchOriginLatitude;
	}

	public synchronized double getSearchOriginLongitude() {
		return searchOriginLongitude;
	}
	
	public synchronized String getSearchID() {
		return searchIDValue;
	}
	
	public synchronized String getMultiCostCodeEnable() {
		return multiCodeEnable;
	}
	
	public synchronized String getHide4WayBookValue() {
		return hide4WayBookValue;
	}
	
	public void fetch(Location location, Booking booking, String source,
			int maxpage, int minpage, SearchDelegate hotelSearchDelegate) {

		// Throws CLCApplicationException(104) while another search is running; the four overloads
		// differ only in which LocatorAddress constructor builds the request.
		if (getServiceState() != HotelServiceState.READY) {
			throw new CLCApplicationException(104);
		}

		setServiceState(HotelServiceState.SEARCH_IN_PROGRESS);
		// Resetting the flag keeps an earlier cancel from suppressing this search's results.
		setSearchRequestCancelled(false);
		searchDelegate = hotelSearchDelegate;

		// The session token is read from the shared authentication service when the request is
		// built.
		LocatorAddress searchResource = new LocatorAddress(source, maxpage, minpage,
				ServiceFactory.getAuthenticationSvcSharedInstance()
						.getSessionToken(), location, booking);
		searchProxy = new ServiceProxy(searchResource.getHttpRequest(),
				new SearchOperationResultHandler());
		searchProxy.invoke();
	}

	/**
	 * Same flow as the overload above, with the location given as text.
	 */
	public void fetch(String location, Booking booking, String source,
			int maxpage, int minpage, SearchDelegate hotelSearchDelegate) {

		if (getServiceState() != HotelServiceState.READY) {
			throw new CLCApplicationException(104);
		}

		setServiceState(HotelServiceState.SEARCH_IN_PROGRESS);
		setSearchRequestCancelled(false);
		searchDelegate = hotelSearchDelegate;

		LocatorAddress searchResource = new LocatorAddress(source, maxpage, minpage,
				ServiceFactory.getAuthenticationSvcSharedInstance()
						.getSessionToken(), location, booking);
		searchProxy = new ServiceProxy(searchResource.getHttpRequest(),
				new SearchOperationResultHandler());
		searchProxy.invoke();
	}

	/**
	 * Adds a sort order and chain codes to the request; the rest of the flow is unchanged.
	 */
	public void fetch(String location, Booking booking, String source,
			int maxpage, int minpage, int sort, String chainCodes,
			SearchDelegate hotelSearchDelegate) {

		if (getServiceState() != HotelServiceState.READY) {
			throw new CLCApplicationException(104);
		}

		setServiceState(HotelServiceState.SEARCH_IN_PROGRESS);
		setSearchRequestCancelled(false);
		searchDelegate = hotelSearchDelegate;

		LocatorAddress searchResource = new LocatorAddress(source, maxpage, minpage, sort,
				chainCodes, ServiceFactory
						.getAuthenticationSvcSharedInstance()
						.getSessionToken(), location, booking);
		searchProxy = new ServiceProxy(searchResource.getHttpRequest(),
				new SearchOperationResultHandler());
		searchProxy.invoke();
	}

	public void fetch(Location location, Booking booking, String source,
			int maxpage, int minpage, int sort, String chainCodes,
			SearchDelegate hotelSearchDelegate) {

		if (getServiceState() != HotelServiceState.READY) {
			throw new CLCApplicationException(104);
		}

		setServiceState(HotelServiceState.SEARCH_IN_PROGRESS);
		setSearchRequestCancelled(false);
		searchDelegate = hotelSearchDelegate;

		LocatorAddress searchResource = new LocatorAddress(source, maxpage, minpage, sort,
				chainCodes, ServiceFactory
						.getAuthenticationSvcSharedInstance()
						.getSessionToken(), location, booking);
		searchProxy = new ServiceProxy(searchResource.getHttpRequest(),
				new SearchOperationResultHandler());
		searchProxy.invoke();
	}

	/**
	 * Acts only during a search: setting the flag and clearing the delegate stops delivery, but
	 * the request still completes and its handler still returns the state to READY.
	 */
	public void cancel() {
		if (getServiceState() == HotelServiceState.SEARCH_IN_PROGRESS) {
			setSearchRequestCancelled(true);
			this.searchDelegate = null;
		}
	}

	/**
	 * Run before each parse: it resets the pricing flag and drops the favorite list, but leaves
	 * the result lists alone.
	 */
	public void clear() {
		searchResultsHasPricingInformation = false;
		favHotelList = null;
	}

	public boolean isFavResult() {
		return isFavResult;
	}

	public ArrayList<Reservation> getReservationList() {
		return reservationList;
	}

	public void setReservationList(ArrayList<Reservation> reservationList) {
		this.reservationList = reservationList;
	}

	public void addFavListResult(ArrayList<HotelItem> hotelItems) {
		// Once set, isFavResult stays true, since neither clear() nor any other method here resets
		// it.
		isFavResult = true;
		this.favHotelList = hotelItems;
	}

	/**
	 * Sets the favorite flag of every matching hotel to "N" in the five held lists; map and sort
	 * items share the HotelItem objects that addAll copied from hotelItems, so those change too.
	 */
	public void removeFav(int identity) {
		setFavStatus(favHotelList, identity, "N");
		setFavStatus(hotelItems, identity, "N");
		setFavStatus(sortPrefFav, identity, "N");
		setFavStatus(sortDisFav, identity, "N");
		setFavStatus(sortRateFav, identity, "N");
	}

	public void addFav(int identity) {
		setFavStatus(favHotelList, identity, "Y");
		setFavStatus(hotelItems, identity, "Y");
		setFavStatus(sortPrefFav, identity, "Y");
		setFavStatus(sortDisFav, identity, "Y");
		setFavStatus(sortRateFav, identity, "Y");
	}

	/**
	 * Null and empty lists are skipped; every item whose hotel identity matches gets the status,
	 * so duplicates all change.
	 */
	void setFavStatus(ArrayList<HotelItem> favHotelList, int identity,
			String status) {
		if (favHotelList != null && favHotelList.size() > 0) {
			for (HotelItem h : favHotelList) {
				if (h.getHotel().getIdentity() == identity)
					h.getHotel().setFavStatus(status);
			}
		}
	}

	private class SearchOperationResultHandler implements
			RESTOperationResultHandler {

		@Override
		public void operationCompleted(OperationSuccess result) {
			// Parsing runs on the parse thread, and results reach the delegate through
			// hotelSvcHandler.
			if (!isSearchRequestCancelled()) {
				SearchOperationResultProcessor searchResultProcessor = new SearchOperationResultProcessor(
						result.getResponseContent());
				parseExecutor.execute(searchResultProcessor);
			}
			// READY is set as soon as the response arrives, before the queued parse runs, so a new
			// fetch can start while the previous response is still being parsed.
			setServiceState(HotelServiceState.READY);
			// Set by a plain text match on the response, even when the search was cancelled.
			setFilterResult(result.getResponseContent().contains(
							"<filterResults>TRUE</filterResults>"));
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			if (!isSearchRequestCancelled()) {
				// A 401 becomes an authenticationRequired call; the delegate is checked on the
				// handler thread because cancel may clear it in the meantime.
				if (result.hasValidStatus() && result.getStatus() == 401) {
					hotelSvcHandler.post(new Runnable() {
						public void run() {
							if (searchDelegate != null) {
								searchDelegate.authenticationRequired();
							}
						}
					});
				} else {
					final CLCApplicationException clcApplicationException;

					// Status 500 gives code 107 with the extended data; any other valid status,
					// such as 404, gives 105 wrapping the status text; hasValidStatus false gives
					// 106.
					if (result.hasValidStatus()) {
						if (result.getStatus() == 500) {
							clcApplicationException = new CLCApplicationException(
									result.getExtendedData(), 107);
						} else {
							clcApplicationException = new CLCApplicationException(
									new CLCApplicationException(
											result.getHttpStatusText(), 105));
						}
					} else {
						clcApplicationException = new CLCApplicationException(
								result.getExtendedData(), 106);
					}

					hotelSvcHandler.post(new Runnable() {
						public void run() {
							if (searchDelegate != null) {
								searchDelegate.searchCompletedWithException(clcApplicationException);
							}
						}
					});
				}
			}

			// The state returns to READY on every failure path, whether or not the search was
			// cancelled.
			setServiceState(HotelServiceState.READY);
		}
	}

	/**
	 * Runs on parseExecutor: it writes the shared result fields first, then posts to
	 * hotelSvcHandler, so the delegate reads the new values through the getters on the handler's
	 * thread.
	 */
	public class SearchOperationResultProcessor implements Runnable {

		private String	searchResponse;

		/**
		 * Leaves searchResponse null; this class uses only the one-argument constructor.
		 */
		public SearchOperationResultProcessor() {

		}

		public SearchOperationResultProcessor(String searchResponse) {
			this.searchResponse = searchResponse;
		}

		@Override
		public void run() {
			// Calling clear() first makes the pricing flag start false and drops the old favorite
			// list before the new results arrive.
			clear();
			SearchResultParser parser = new SearchResultParser(searchResponse,
					applicationContext);
			System.out.println("parser " + searchResponse);
			if (parser.parse()) {
				// hotelItems takes the parser's list, and the map or sort list then gets the same
				// items appended.
				hotelItems = parser.getHotels();
				if (ApplicationModel.getInstance().isMapAPIRequest()) {
					hotelItemsForMap.addAll(hotelItems);
				} else {
					hotelItemsForSort.addAll(hotelItems);
				}
				// The return value is ignored; the call matters only for its effect on the pricing
				// flag.
				searchResultsHasPricingInformation(hotelItems);
				searchOriginLatitude = parser.getSearchOriginLatitude();
				searchOriginLongitude = parser.getSearchOriginLongitude();
				searchIDValue = parser.getSearchID();
				multiCodeEnable = parser.getMultiCostCodeEnable();
				hide4WayBookValue = parser.getHide4WayBookValue();

				hotelSvcHandler.post(new Runnable() {
					public void run() {
						searchDelegate.searchCompleted();
					}
				});
			} else {
				// A false parse result is reported as code 108.
				final CLCApplicationException clcApplicationException = new CLCApplicationException(108);
				hotelSvcHandler.post(new Runnable() {
					public void run() {
						searchDelegate.searchCompletedWithException(clcApplicationException);
					}
				});
			}
		}
	}

	/**
	 * Sets the flag to true when any hotel has list summary, detail daily or detail summary
	 * pricing, but never back to false. For example, with two hotels where only the second has
	 * daily pricing, it returns true. The result reflects every call since the last clear().
	 */
	boolean searchResultsHasPricingInformation(ArrayList<HotelItem> hotelItems) {
		for (HotelItem item : hotelItems) {
			Hotel hotel = item.getHotel();
			if (hotel.hasListSummaryPricing() || hotel.hasDetailDailyPricing()
					|| hotel.hasDetailSummaryPricing()) {
				searchResultsHasPricingInformation = true;
			}
		}

		return searchResultsHasPricingInformation;
	}
}
