package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.model.entity.Address;
import com.zenrevex.hotellocator.android.model.entity.AmenityDetail;
import com.zenrevex.hotellocator.android.model.entity.AutoBooking;
import com.zenrevex.hotellocator.android.model.entity.BlackoutObj;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Image;
import com.zenrevex.hotellocator.android.model.entity.SeasonalObj;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.AmenityProvider;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

/**
 * A SAX handler that turns a locationSearch response into a list of HotelItem objects plus
 * search-level values (search id, origin, display switches). Each isProcessing flag records
 * whether that element is currently open. Most branches require the flags of every enclosing
 * element, so a tag is recognised only at its expected place in the document.
 */
public class SearchResultParser extends BaseXMLHandler {

	private ArrayList<HotelItem> hotels;
	private HotelItem hotelItemBuffer;
	private Image imageBuffer;
	private Address addressBuffer;
	private SortedTextItem sortedTextItemBuffer;

	private boolean isProcessingLocationSearch;
	private boolean isProcessingHotels;
	private boolean isProcessingHotel;
	boolean isProcessingHotelData;
	private boolean isProcessingName;
	private boolean isProcessingAddress;
	private boolean isProcessingStreet;
	private boolean isProcessingStreet2;
	private boolean isProcessingStreet3;
	private boolean isProcessingCity;
	private boolean isProcessingStateProv;
	private boolean isProcessingPostalCode;
	private boolean isProcessingPhone;
	private boolean isProcessingPrimaryPhone;
	private boolean isProcessingFax;
	private boolean isProcessingImages;
	private boolean isProcessingPrimaryImage;
	private boolean isProcessingAmenities;
	private boolean isProcessingRates;
	private boolean isProcessingCostSortOrder;
	private boolean isProcessingDisclaimers;
	private boolean isProcessingBlackout;
	private boolean isProcessingBlackoutDates;
	private boolean isProcessingStartDate;
	private boolean isProcessingEndDate;
	private boolean isProcessingSeasonalDates;
	private boolean isProcessingSeasonalDate;
	private boolean isProcessingSummer;
	private boolean isProcessingWeekend;
	private boolean isProcessingListDisplay;
	private boolean isProcessingLine;
	private boolean isProcessingSummary;
	private boolean isProcessingDaily;
	private boolean isProcessingSavings;
	private boolean isProcessingRating;
	private boolean isProcessingAdditionalImages;
	private boolean isProcessingOrderedImage;

	/**
	 * This is one shared text buffer for all text-bearing elements. Each such element replaces it
	 * when it opens, so an element that opens inside another discards the outer element's text
	 * collected so far.
	 */
	private StringBuilder elementContentBuffer;
	private double searchOriginLatitude;
	private double searchOriginLongitude;
	private String showCertified;
	private String xmlContent;
	private Exception ex;
	/**
	 * These "" defaults are what the getters return when the matching element never appears inside
	 * locationSearch.
	 */
	private String searchIDValue = "";
	private String multiCostCode = "";

	private static final String CERTIFIED_STATUS = "certifiedStatus";
	/**
	 * This is matched exactly as spelled against the hotelItem attribute that holds the distance.
	 */
	private static final String HOTEL_DISTANCE_TAG = "distanceFromOrgin";
	private static final String SEARCH_ID = "searchID";
	private static final String UNIQUE_IDENTIFIER_ATTRIBUTE = "uniqueIdentifier";
	private static final String Hide_4WayBook = "Hide4WayBook";
	private static final String ShowCertified_TAG = "ShowCertified";
	private static final String ShowCertified_SC = "sc";
	private static final String MULTI_COSTCODE="multiCostCode";
	private String hide4WayBookValue = "";
	private static final String SORT_ORDER_ATTRIBUTE = "sortOrder";
	private static final String DATE_ATTRIBUTE = "date";
	private static final String MEMBER_RATE_ATTRIBUTE = "memberRate";
	private static final String PUBLISHED_RATE_ATTRIBUTE = "pubRate";
	private static final String SAVINGS_ATTRIBUTE = "savings";
	private static final String DISTANCE_FROM_ORIGIN_ATTRIBUTE = "distanceFromOrigin";
	
	private static final String BOOKING_TAG = "booking";
	private static final String BLACKOUTDATES_TAG = "blackoutDates";
	private static final String SEASONALDATES_TAG = "seasonalDates";
	private static final String SEASONALDATE_TAG = "seasonalDate";	
	private static final String RATING_TAG = "rating";
	private static final String CONCEIRGE_TYPE_TAG = "ConceirgeType";
	private static final String INNETWORK_TYPE_TAG = "inNetwork";
	private static final String FAV_STATUS = "favStatus";
	private static final String DUPLICATE_RES = "duplicateRes";
	static final String BOOK_dailyAvgRate="dailyAvgRate";
	static final String BOOK_totalCost="totalCost";
	static final String BOOK_totalSaving="totalSaving";
	static final String BOOK_available="available";
	
	//bestPriceRate info keys
	static final String BOOK_BEST_PRICE_RLSH="bestPriceRLSH";
	static final String BOOK_BEST_PRICE_RLS="bestPriceRLS";
	static final String BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE="bestPriceNightlyTotalTaxRate";
	static final String BOOK_BEST_PRICE_NIGHTLYTAXRATE="bestPriceNightlyTaxRate";
	static final String BOOK_BEST_PRICE_TOTALCOST="bestPriceTotalCost";
	static final String BOOK_BEST_PRICE_NIGHLTYAVGRATE="bestPriceNighltyAvgRate";
	static final String BOOK_BEST_PRICE_SAVING="bestPriceSaving";
	static final String BOOK_BEST_PRICE_RLC="bestPriceRLC";
	static final String BOOK_BEST_PRICE_AVGSAVING="bestPriceAvgSaving";
	
	private static final String LOCATION_SEARCH_TAG = "locationSearch";
	private static final String SEARCH_COORDINATE_TAG = "searchCoordinate";
	private static final String LAT_ATTRIBUTE = "lat";
	private static final String LON_ATTRIBUTE = "lon";
	private static final String HOTELS_TAG = "hotels";
	private static final String HOTEL_ITEM_TAG = "hotelItem";
	private static final String HOTEL_TAG = "hotel";
	private static final String IDENTITY_ATTRIBUTE = "identity";
	private static final String NAME_TAG = "name";
	private static final String ADDRESS_TAG = "address";
	private static final String STREET_TAG = "street";
	private static final String STREET2_TAG = "street2";
	private static final String STREET3_TAG = "street3";
	private static final String CITY_TAG = "city";
	private static final String STATE_PROV_TAG = "stateProv";
	private static final String POSTAL_CODE_TAG = "postalCode";
	private static final String PHONE_TAG = "phone";
	private static final String PRIMARY_PHONE_TAG = "primary";
	private static final String FAX_TAG = "fax";
	private static final String IMAGES_TAG = "images";
	private static final String PRIMARY_IMAGE_TAG = "primaryImage";
	private static final String ADDITIONAL_IMAGE_TAG = "additionalImages";
	private static final String ORDERED_IMAGE_TAG = "orderedImage";
	private static final String IDENTIFIER_ATTRIBUTE = "identifier";
	private static final String AMENITIES_TAG = "amenities";
	private static final String RATES_TAG = "rates";
	private static final String COST_SORT_ORDER_TAG = "costSortOrder";
	private static final String DISCLAIMERS_TAG = "disclaimers";
	private static final String BLACKOUT_TAG = "blackout";
	private static final String STARTDATE_TAG = "startDate";
	private static final String ENDDATE_TAG = "endDate";
	private static final String SUMMER_TAG = "summer";
	private static final String WEEKEND_TAG = "weekend";
	private static final String LIST_DISPLAY_TAG = "listDisplay";
	private static final String LINE_TAG = "line";
	private static final String SUMMARY_TAG = "summary";
	private static final String DAILY_TAG = "daily";
	private static final String SAVING_TAG = "saving";
	/* Auto Booking */
	static final String AUTO_BOOKING_TAG1 = "autobooking1";
	static final String AUTO_BOOKING_TAG2 = "autobooking2";
	static final String AUTO_BOOKING_bookingtype="bookingtype";
	static final String AUTO_BOOKING_derbysofthotelcode="derbysofthotelcode";
	static final String AUTO_BOOKING_availabilitystatus="availabilitystatus";
	static final String AUTO_BOOKING_clcroomtype="clcroomtype";
	static final String AUTO_BOOKING_dsroomtype="dsroomtype";
	static final String AUTO_BOOKING_rateplan="rateplan";
	static final String AUTO_BOOKING_hbkey="hbkey";
	static final String AUTO_BOOKING_dsCancelPolicy="dsCancelPolicy";
	static final String AUTO_BOOKING_hbModificationPolicy="hbModificationPolicy";
	static final String AUTO_BOOKING_hbCheckInFee="hbCheckInFee";
	static final String AUTO_BOOKING_DSHOTELBOOKAVAILABLE="dsHotelBookAvail";
	/*Auto Booking End*/
	
	/*Pagination*/
	static final String PAGINATION_STARTROW="startRow";
	static final String PAGINATION_ENABLED="paginationEnabled";
	boolean isConceirgeType;
	boolean isProcessAutoBooking1;
	boolean isProcessAutoBooking2;
	/*Booking*/
	boolean isProcessBooking;
	private Context applicationContext;
	private User user;
	
	/**
	 * The instance holds the XML text and all parse state. The results are read through the
	 * getters after parse() returns.
	 */
	public SearchResultParser(String xmlContent, Context thatContext) {
		super();
		this.xmlContent = xmlContent;
		// Only the application context is kept, so the parser holds no reference to a
		// shorter-lived context passed in. That context is what AmenityProvider receives.
		this.applicationContext = thatContext.getApplicationContext();
	}

	public Exception getEx() {
		return ex;
	}

	/**
	 * Returns null when the document has no hotels element, and an empty list when hotels is
	 * present but holds no hotelItem.
	 */
	public ArrayList<HotelItem> getHotels() {
		return hotels;
	}

	/**
	 * This is 0.0 when no searchCoordinate element was seen, and -1000 when the element was
	 * present without a lat attribute.
	 */
	public double getSearchOriginLatitude() {
		return searchOriginLatitude;
	}

	/**
	 * Stays "" when the searchID element is absent or outside locationSearch.
	 */
	public String getSearchID() {
		return searchIDValue;
	}
	
	public String getHide4WayBookValue(){
		return hide4WayBookValue;
	}
	
	public String getMultiCostCodeEnable(){
		return multiCostCode;
	}

	public double getSearchOriginLongitude() {
		return searchOriginLongitude;
	}

	/**
	 * Returns null until a ShowCertified element is seen. After that it returns the sc attribute,
	 * or "N" when the attribute is absent.
	 */
	public String getShowCertified() {
		return showCertified;
	}

	@Override
	public synchronized void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		// check for the start of the locationSearchTag to determine if we
		// should read any values moving forward
		if (localName.equals(LOCATION_SEARCH_TAG)) {
			isProcessingLocationSearch = true;
		}
		// if we are processing the searchCoordinate element get the value of
		// lat and lon from the attributes
		else if (localName.equals(SEARCH_COORDINATE_TAG)) {
			// -1000 is passed as the default for both coordinates. It lies outside every valid
			// latitude (-90 to 90) and longitude (-180 to 180), so a missing attribute can be told
			// apart from a real position.
			searchOriginLatitude = AttributeParser.readDoubleAttribute(
					attributes, LAT_ATTRIBUTE, -1000);
			searchOriginLongitude = AttributeParser.readDoubleAttribute(
					attributes, LON_ATTRIBUTE, -1000);
		}
		// if we recognize this is the SEARCH_ID element set up our text content
		// buffer
		else if (localName.equals(SEARCH_ID) && isProcessingLocationSearch) {
			elementContentBuffer = new StringBuilder();
		}
		// if we recognize this is the Hide_4WayBook element set up our text
		// content buffer
		else if (localName.equals(Hide_4WayBook) && isProcessingLocationSearch) {
			elementContentBuffer = new StringBuilder();
		}else if (localName.equals(MULTI_COSTCODE) && isProcessingLocationSearch) {
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing show certified we will get the value of the sc
		// attribute
		else if (localName.equals(ShowCertified_TAG)) {
			// Unlike searchID, this tag is read wherever it appears, not only inside
			// locationSearch.
			showCertified = AttributeParser.readStringAttribute(attributes,
					ShowCertified_SC, "N");
		}
		// if we are processing the locaationSeach element and we recognize that
		// we have started to the hotels element we set up our hotels collection
		// with an initial capacity of 10
		else if (localName.equals(HOTELS_TAG) && isProcessingLocationSearch) {
			// Every hotels element starts a new list, so a second hotels element in the same
			// document discards the items collected before it.
			hotels = new ArrayList<HotelItem>(10);
			isProcessingHotels = true;

		}
		// if we are processing the locationSearch and are processing the
		// hotelItems element than this is the beginning of a hotelItem in the
		// collection of hotels that have been found. At this point we would
		// like to create a new hotel item.
		else if (localName.equals(HOTEL_ITEM_TAG) && isProcessingLocationSearch
				&& isProcessingHotels) {
			// this is the start of a new hotel item so create a new object
			hotelItemBuffer = new HotelItem();
			isProcessingHotelData = true;
			// Double.parseDouble throws on a non-numeric distance attribute. Nothing catches it in
			// this method, so the exception ends the whole parse. When the attribute is missing,
			// "0.0" is parsed instead.
			hotelItemBuffer.setDistanceFromOrigin(Double
					.parseDouble(readString(attributes,
							HOTEL_DISTANCE_TAG, "0.0")));

		}
		// if we are processing the locationSearch element we are processing a
		// hotelItems element and we are processing the start of a hotelItem
		// element than we are processing the hotel tag so we need to fill the
		// hotel of our hotelItem buffer
		else if (localName.equals(HOTEL_TAG) && isProcessingLocationSearch) {
			// The identity is kept both as an int (-1 when absent) and as the raw attribute string
			// ("" when absent).
			int identityValue = AttributeParser.readIntAttribute(attributes,
					IDENTITY_ATTRIBUTE, -1);
			if (hotelItemBuffer != null) {
				isProcessingHotel = true;
				try {
					// A failure in any setter below is printed and the rest of this hotel's
					// attribute fields stay unset. Parsing of the document continues.
					hotelItemBuffer.getHotel().setStrIdentity(
							AttributeParser.readStringAttribute(attributes,
									IDENTITY_ATTRIBUTE, ""));
					hotelItemBuffer.getHotel().setIdentity(identityValue);
					hotelItemBuffer.getHotel().setLatitude(
							AttributeParser.readDoubleAttribute(attributes,
									LAT_ATTRIBUTE, -1000));
					hotelItemBuffer.getHotel().setLongitude(
							AttributeParser.readDoubleAttribute(attributes,
									LON_ATTRIBUTE, -1000));
					hotelItemBuffer.getHotel().setCertifiedStatus(
							AttributeParser.readStringAttribute(attributes,
									CERTIFIED_STATUS, "N"));
					hotelItemBuffer.getHotel().setFavStatus(AttributeParser.readStringAttribute(attributes,
							FAV_STATUS, "N"));
					// The network attribute defaults to IN here. The inNetwork element text is
					// stored through a different setter when that element ends.
					hotelItemBuffer.getHotel().setNetwork(AttributeParser.readStringAttribute(attributes,
							"network", "IN"));
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}

		}
		// if we are processing the hotelItems and are processing the hotelInfo
		// and we are processing the name element set up our element content
		// buffer and set isProcessingName to true
		else if (localName.equals(NAME_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {
			isProcessingName = true;
			elementContentBuffer = new StringBuilder();
		}
		//If my duplicate is received
		else if (localName.equals(DUPLICATE_RES) && isProcessingLocationSearch
				   && isProcessingHotelData && isProcessingHotel) {
			elementContentBuffer = new StringBuilder();
		}
		// if we are are processing the hotelInfo and we are processing an
		// address than we need to create a new a ddress buffer object and set
		// isPrrocessingAddress to true
		else if (localName.equals(ADDRESS_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {
			isProcessingAddress = true;
			addressBuffer = new Address();

		}
		// if we are processing the hotelItem and are processing the address
		// element and we are processing the street element than we need to
		// create a brand new string for our street value
		else if (localName.equals(STREET_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress) {
			isProcessingStreet = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing the hotelItem and are processing the address
		// element and we are processing the street2 element than we need to
		// create a brand new string for our street2 value
		else if (localName.equals(STREET2_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress) {
			isProcessingStreet2 = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing the hotelItem and are processing the address
		// element and we are processing the street3 element than we need to
		// create a brand new string for our street3 value
		else if (localName.equals(STREET3_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress) {
			isProcessingStreet3 = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing the hotelItem and are processing the address
		// element and we are processing the city element than we need to create
		// a brand new string for our city value
		else if (localName.equals(CITY_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress) {
			isProcessingCity = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing the hotelItem and are processing the address
		// element and we are processing the stateProv element than we need to
		// create a brand new string for our stateProv value
		else if (localName.equals(STATE_PROV_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress) {
			isProcessingStateProv = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing the hotelItem and are processing the address
		// element and we are processing the postalCode element than we need to
		// create a brand new string for our postalCode value
		else if (localName.equals(POSTAL_CODE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingPostalCode = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing hotelItem and we are processing phone than
		// continue onto to identity the primary and secondary values
		else if (localName.equals(PHONE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {
			isProcessingPhone = true;

		}
		// if we are processing hotelItem and we are processing phone and we are
		// processing the primary element than we may need to wack our content
		// buffer and create a new string for content
		else if (localName.equals(PRIMARY_PHONE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone) {
			isProcessingPrimaryPhone = true;
			elementContentBuffer = new StringBuilder();

		}
		// if we are processing hotelItem and we are processing phone and we are
		// processing the fax element than we will need to create a new string
		// to
		// store our fax value
		else if (localName.equals(FAX_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingPhone) {
			isProcessingFax = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing hotelItem and we have started processing images
		// than continue on and see if we are processing the primaryImage itself
		else if (localName.equals(IMAGES_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {
			isProcessingImages = true;
		}
		// if we are processing hotelItem and we are processing the images
		// element and we start processing the primaryImage element than create
		// our buffer string
		else if (localName.equals(PRIMARY_IMAGE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages) {
			isProcessingPrimaryImage = true;
			imageBuffer = new Image();
			// Attributes.getValue returns null when the attribute is absent, so an image may have
			// a null identity.
			imageBuffer.setIdentity(attributes
					.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(ADDITIONAL_IMAGE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages) {
			isProcessingAdditionalImages = true;
		}else if (localName.equals(ORDERED_IMAGE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages
				&& isProcessingAdditionalImages) {
			isProcessingOrderedImage = true;
			imageBuffer = new Image();
			imageBuffer.setIdentity(attributes
					.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
			// An ordered image without a sortOrder attribute gets -1.
			imageBuffer.setSortOrder(AttributeParser.readIntAttribute(
					attributes, SORT_ORDER_ATTRIBUTE, -1));
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing hotelItem and we have started processing the
		// amenities element than we want to process and amenity that is
		// provided
		else if (localName.equals(AMENITIES_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel) {

			isProcessingAmenities = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we started processing the rate element than we want to continue
		// down some other processing avenues as soon as possible
		else if (localName.equals(RATES_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {
			isProcessingRates = true;
		}
		// if we have started processing rates and have started processing cost
		// sort order
		else if (localName.equals(COST_SORT_ORDER_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates) {
			isProcessingCostSortOrder = true;
			elementContentBuffer = new StringBuilder();

		}
		// if we started processing rates and we have launched disclaimers than
		// press on to find out what kind of disclaimer you
		else if (localName.equals(DISCLAIMERS_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates) {
			isProcessingDisclaimers = true;
		}
		// if you started a rating tag in a disclaimer than mark the rating flag
		// as being true the presence of the rating tag means the rating value
		// is provided whether it is a value or an empty string
		else if (localName.equals(RATING_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers) {
			// mark the rating as being found
			if (hotelItemBuffer != null) {
				// This flag is set before any text is read, so it is true even when the rating
				// element is empty.
				hotelItemBuffer.getHotel().setRatingFound(true);
			}
			isProcessingRating = true;

			// setup a new buffer for the value to be collected from the contents
			elementContentBuffer = new StringBuilder();
		}
		// if we started a blackout tag in a disclaimer than mark the blackout
		// flag as being true and prepare to collect any value that is provided
		else if (localName.equals(BLACKOUT_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers) {
			isProcessingBlackout = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we started a blackoutDates tag in a disclaimer than we will begin
		// to look for our startDate and endDate tags
		else if (localName.equals(BLACKOUTDATES_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers) {
			isProcessingBlackoutDates = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we started a startDate tag in a blackoutDates disclaimer than we
		// add a blackout entry without a date and create a blank string to
		// hold the value that we can take from this tag
		else if (localName.equals(STARTDATE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingBlackoutDates) {
			isProcessingStartDate = true;
			if (hotelItemBuffer != null) {
				// The blackout start entry is added as soon as the tag opens, with its id
				// attribute (0 when absent) and a null date. The end handler fills in the date
				// later.
				hotelItemBuffer.getHotel().addBlackOutStartDate(new BlackoutObj(
						AttributeParser.readIntAttribute(attributes, "id", 0),null));
			}
			elementContentBuffer = new StringBuilder();
		}

		// If we started a endDate tag in a blackoutDates disclaimer than we
		// add a blackout entry without a date and create a new string that
		// will hold value of our end date
		else if (localName.equals(ENDDATE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingBlackoutDates) {
			isProcessingEndDate = true;
			if (hotelItemBuffer != null) {
				hotelItemBuffer.getHotel().addBlackOutEndDate(new BlackoutObj(
						AttributeParser.readIntAttribute(attributes, "id", 0),null));
			}
			elementContentBuffer = new StringBuilder();
		}
		
		// If we started a seasonalDates tag in a disclaimer than
		// we will allow any other tag code to follow
		else if (localName.equals(SEASONALDATES_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers) {
			isProcessingSeasonalDates = true;
		}

		// If we started a seasonalDate tag in a seasonalDates disclaimer than
		// we add a seasonal entry built from its attributes
		else if (localName.equals(SEASONALDATE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingSeasonalDates) {
			isProcessingSeasonalDate = true;
			if (hotelItemBuffer != null) {
				// A seasonal entry is built only from its attributes, with each one defaulting to
				// ""; no element text is collected for it.
				hotelItemBuffer.getHotel().addSeasonalDates(new SeasonalObj(
						AttributeParser.readStringAttribute(attributes, "id",
								""), AttributeParser.readStringAttribute(
								attributes, "startDate", ""), AttributeParser
								.readStringAttribute(attributes, "endDate", ""),
						AttributeParser.readStringAttribute(attributes, "rate",
								"")));
			}
		}
		// If we started a summer tag and its in the disclaimers we will be
		// mapping some text to this tag
		else if (localName.equals(SUMMER_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers) {
			isProcessingSummer = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we started a weekend tag and its in the disclaimers we will be
		// mapping some text to this tag
		else if (localName.equals(WEEKEND_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers) {
			isProcessingWeekend = true;
			elementContentBuffer = new StringBuilder();
		}
		// if we are processing hotelItem and we started the listDisplay element
		// than we know that we are entering some very interesting values
		else if (localName.equals(LIST_DISPLAY_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData) {
			// Unlike the rates and address branches, listDisplay is accepted anywhere inside a
			// hotelItem, including outside the hotel element.
			isProcessingListDisplay = true;
		}
		// if we have started processing line tag start a tag for the
		// sortedTextItem
		else if (localName.equals(LINE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingListDisplay) {
			// A line inside listDisplay matches this branch before the summary branch below. The
			// same precedence holds in endElement, where the listDisplay line branch is also
			// checked first.
			isProcessingLine = true;
			sortedTextItemBuffer = new SortedTextItem();
			sortedTextItemBuffer.setSortOrder(AttributeParser
					.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
			// A missing sortOrder on a line gives 0.
			elementContentBuffer = new StringBuilder();
		}
		// if we started a summary tag inside the rates than its lines are
		// the simple member rates
		else if (localName.equals(SUMMARY_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates) {
			isProcessingSummary = true;
		}
		// if we have started processing line and started in a summary tag than
		// lets get this show on the road for real
		else if (localName.equals(LINE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingSummary) {
			isProcessingLine = true;
			sortedTextItemBuffer = new SortedTextItem();
			sortedTextItemBuffer.setSortOrder(AttributeParser
					.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
			elementContentBuffer = new StringBuilder();
		}
		// if we started a daily tag inside the rates than look for the
		// saving entries
		else if (localName.equals(DAILY_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates) {
			isProcessingDaily = true;
		}
		// each saving entry of the daily rates becomes a full member rate
		// built from its attributes
		else if (localName.equals(SAVING_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDaily) {
			isProcessingSavings = true;
			if (hotelItemBuffer != null) {
				FullMemberRate rate = new FullMemberRate();
				rate.setSortOrder(AttributeParser.readIntAttribute(attributes,
						SORT_ORDER_ATTRIBUTE, 0));
				// A missing date attribute falls back to the time of parsing.
				rate.setDate(AttributeParser.readDateAttribute(attributes,
						DATE_ATTRIBUTE, new Date()));
				// Missing rate values are stored as "--" rather than left empty.
				rate.setMemberRate(AttributeParser.readStringAttribute(
						attributes, MEMBER_RATE_ATTRIBUTE, "--"));
				rate.setPublishedRate(AttributeParser.readStringAttribute(
						attributes, PUBLISHED_RATE_ATTRIBUTE, "--"));
				rate.setSavings(AttributeParser.readStringAttribute(
						attributes, SAVINGS_ATTRIBUTE, "--"));
				hotelItemBuffer.getHotel().addFullMemberRate(rate);
			}
		}
		/*Booking started*/
		else if(localName.equals(BOOKING_TAG) && isProcessingHotelData){
			isProcessBooking = true;
			// The booking is created from its available attribute, which is false when absent. The
			// child elements then fill in the prices.
			hotelItemBuffer.setBook(new Booking(AttributeParser.readBooleanAttribute(attributes, BOOK_available, false)));
		}else if(localName.equals(BOOK_dailyAvgRate) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_totalCost) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_totalSaving) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}
		else if(localName.equals(BOOK_BEST_PRICE_TOTALCOST) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_NIGHLTYAVGRATE) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_NIGHTLYTAXRATE) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_SAVING) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}
		else if(localName.equals(BOOK_BEST_PRICE_RLC) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_RLS) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_RLSH) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(BOOK_BEST_PRICE_AVGSAVING) && (isProcessBooking)){
			elementContentBuffer = new StringBuilder();
		}
		/*Booking End*/
		/*Auto Booking started*/
		else if(localName.equals(AUTO_BOOKING_TAG1) && (isProcessingHotelData)){
			isProcessAutoBooking1 = true;
			// Each autobooking element adds a fresh AutoBooking to the item. The end handlers then
			// fill it field by field from the child elements' text.
			hotelItemBuffer.setListOfAutoBookings(new AutoBooking());
		}
		else if(localName.equals(AUTO_BOOKING_bookingtype) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_derbysofthotelcode) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_availabilitystatus) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_clcroomtype) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_dsroomtype) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_rateplan) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_hbkey) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_dsCancelPolicy) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_hbModificationPolicy) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_hbCheckInFee) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE) && (isProcessAutoBooking1)){
			elementContentBuffer = new StringBuilder();
		}
		else if(localName.equals(AUTO_BOOKING_TAG2) && (isProcessingHotelData)){
			isProcessAutoBooking2 = true;
			hotelItemBuffer.setListOfAutoBookings(new AutoBooking());
		}
		else if(localName.equals(AUTO_BOOKING_bookingtype) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_derbysofthotelcode) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_availabilitystatus) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_clcroomtype) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_dsroomtype) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_rateplan) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_hbkey) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_dsCancelPolicy) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_hbModificationPolicy) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_hbCheckInFee) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE) && (isProcessAutoBooking2)){
			elementContentBuffer = new StringBuilder();
		}
		/*Auto Booking End*/
		
		/*Concierge type started*/
		else if(localName.equals(CONCEIRGE_TYPE_TAG) && (isProcessingHotelData)){
			elementContentBuffer = new StringBuilder();
			// The authenticated user is looked up when the tag opens, because the end handler
			// writes the concierge type onto it.
			user = ServiceFactory.getAuthenticationSvcSharedInstance()
					.getAuthenticatedUser();
		}
		/*Concierge type End*/
		
		/*network Start*/
		else if(localName.equals(INNETWORK_TYPE_TAG) && (isProcessingHotelData)){
			elementContentBuffer = new StringBuilder();
		}
		/*network End*/
		
		/*Pagination Started*/
		else if(localName.equals(PAGINATION_STARTROW) && (isProcessingHotels)){
			elementContentBuffer = new StringBuilder();
		}else if(localName.equals(PAGINATION_ENABLED) && (isProcessingHotels)){
			elementContentBuffer = new StringBuilder();
		}
		/*Pagination Ended*/
	}


	@Override
	public void endElement(String uri, String localName, String qName) {
		// if we are processing locationSearch and we reach the end of the
		// locationSearch element than we are no longer processing the
		// locationSearch element
		if (localName.equals(LOCATION_SEARCH_TAG)) {
			isProcessingLocationSearch = false;
		}
		// if we are processing locationSearch and we are trying to process
		// the search tag than get the buffer contents and set it as our
		// searchID
		else if (localName.equals(SEARCH_ID) && isProcessingLocationSearch) {
			searchIDValue = elementContentBuffer.toString();
		}
		
		else if (localName.equals(Hide_4WayBook) && isProcessingLocationSearch) {
			hide4WayBookValue = elementContentBuffer.toString();
		}
		else if (localName.equals(MULTI_COSTCODE) && isProcessingLocationSearch) {
			multiCostCode = elementContentBuffer.toString();
		}
		// if we are processing the locationSearchTag and we recognize that we
		// are done with the hotels element then set the isProcessingHotel flag
		// to false and set the hotelBuffer to null
		else if (localName.equals(HOTELS_TAG) && isProcessingLocationSearch) {
			isProcessingHotels = false;
			// hotelItemBuffer stays set after a hotelItem closes and is only cleared here.
			// Handlers that run between items or after the last one still see the previous item.
			hotelItemBuffer = null;
		}
		// if we are processing the locationSearch tag and we recognize that we
		// are done processing a hotelItem stop processing the hotelItem tag
		else if (localName.equals(HOTEL_ITEM_TAG)
				&& isProcessingLocationSearch && isProcessingHotels) {
			if (hotelItemBuffer != null) {
				// The list was created when hotels opened, which the isProcessingHotels check
				// guarantees.
				hotels.add(hotelItemBuffer);
			}
			// isProcessingHotelData turns false here, which stops all hotel-level branches until
			// the next hotelItem opens.
			isProcessingHotelData = false;
		}
		// if we are processing the locationSearch tag and we are processing a
		// hotelInfoBuffer object and we then encounter the end tag of the
		// hotelInfo than we need to set processing hotelInfo to false
		else if (localName.equals(HOTEL_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {

			isProcessingHotel = false;
		}
		// if we are processing hotelItems and we encounter the name element and
		// it was previously started we will use our hotelBuffer to add the name
		// to the hotel
		else if (localName.equals(NAME_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingName) {
			isProcessingName = false;
			if (hotelItemBuffer != null) {

				hotelItemBuffer.getHotel().setName(
						elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		}
		//if we are processing hotelItems and we encounter a duplicate
		else if (localName.equals(DUPLICATE_RES) && isProcessingLocationSearch
				  && isProcessingHotelData && isProcessingHotel ) {
				if (hotelItemBuffer != null) {
					hotelItemBuffer.getHotel().setDuplicateRes(
							elementContentBuffer.toString());
				}
				elementContentBuffer = null;
			}
		
		// if we are processing hotelItems and we are done processing the
		// address than set the isProcessingAddress to false and set the address
		// of our hotel buffer
		else if (localName.equals(ADDRESS_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress) {
			isProcessingAddress = false;
			if (hotelItemBuffer != null && addressBuffer != null) {
				hotelItemBuffer.getHotel().setAddress(addressBuffer);
			}
			addressBuffer = null;
		}
		// if we are processing hotelItems and we are processing the address and
		// we finish processing the street than we need to set the street value
		// on our address object
		else if (localName.equals(STREET_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress && isProcessingStreet) {
			isProcessingStreet = false;
			if (addressBuffer != null) {

				addressBuffer.setStreet(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing the address and
		// we finish processing the street2 than we need to set the street2
		// value on our address object
		else if (localName.equals(STREET2_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress && isProcessingStreet2) {
			isProcessingStreet2 = false;
			if (addressBuffer != null) {

				addressBuffer.setStreet2(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing the address and
		// we finish processing the street3 than we need to set the street3
		// value on our address object
		else if (localName.equals(STREET3_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress && isProcessingStreet3) {
			isProcessingStreet3 = false;
			if (addressBuffer != null) {

				addressBuffer.setStreet3(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing the address and
		// we finish processing the city than we need to set the city value on
		// our address object
		else if (localName.equals(CITY_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingAddress && isProcessingCity) {
			isProcessingCity = false;
			if (addressBuffer != null) {

				addressBuffer.setCity(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing the address and
		// we finish processing the stateProv than we need to set the stateProv
		// value on our address object
		else if (localName.equals(STATE_PROV_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress
				&& isProcessingStateProv) {
			isProcessingStateProv = false;
			if (addressBuffer != null) {

				addressBuffer.setStateProvince(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing the address and
		// we finish processing the postalCode than we need to set the
		// postalCode value on our address object
		else if (localName.equals(POSTAL_CODE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress
				&& isProcessingPostalCode) {
			isProcessingPostalCode = false;
			if (addressBuffer != null) {

				addressBuffer.setPostalCode(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are done processing phone than
		// just take note of ending it
		else if (localName.equals(PHONE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingPhone) {
			isProcessingPhone = false;
		}
		// if we are processing hotelItems and we encounter the phone element
		// and we are processing the primary element and we have completed
		// processing the primary element than take our value and set it as the
		// primary phone on our hotelItem object
		else if (localName.equals(PRIMARY_PHONE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone
				&& isProcessingPrimaryPhone) {
			isProcessingPrimaryPhone = false;
			if (hotelItemBuffer != null) {

				hotelItemBuffer.getHotel().setPrimaryPhone(
						elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing the phone
		// element and we are processing the fax element and we have completed
		// processing the fax element than take our contents and set it as the
		// fax phone number on our hotelItem object
		else if (localName.equals(FAX_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingPhone && isProcessingFax) {
			isProcessingFax = false;
			if (hotelItemBuffer != null) {

				hotelItemBuffer.getHotel()
						.setFax(elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are done processing the images
		// element than set our isProcessingImages flag to false
		else if (localName.equals(IMAGES_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingImages) {
			isProcessingImages = false;
		}
		// if we are processing hotelItems and we are processing the images
		// element than after we are done processing the primary element we need
		// to set the value of our imageBuffer url to our content and then set
		// the resulting object to the primaryImage on our hotel
		else if (localName.equals(PRIMARY_IMAGE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages
				&& isProcessingPrimaryImage) {
			isProcessingPrimaryImage = false;
			if (imageBuffer != null && hotelItemBuffer != null) {
				// The element text becomes the image URL; an empty element gives an empty URL.
				imageBuffer.setUrl(elementContentBuffer.toString());
				hotelItemBuffer.getHotel().setPrimaryImage(imageBuffer);
			}
			imageBuffer = null;
			elementContentBuffer = null;
		} else if (localName.equals(ADDITIONAL_IMAGE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages) {
			isProcessingAdditionalImages = false;
		}else if (localName.equals(ORDERED_IMAGE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages
				&& isProcessingAdditionalImages && isProcessingOrderedImage) {
			isProcessingOrderedImage = false;
			if (imageBuffer != null && hotelItemBuffer != null) {
				imageBuffer.setUrl(elementContentBuffer.toString());
				hotelItemBuffer.getHotel().addAdditionalImage(imageBuffer);
				// The ordered image is appended to the hotel's additional images in document
				// order. Its sortOrder is kept on the object for later ordering.
				imageBuffer = null;
			}
			elementContentBuffer = null;
		} else if (localName.equals(AMENITIES_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingAmenities) {
			isProcessingAmenities = false;
			if (hotelItemBuffer != null) {
				long amenityId = 0;
				if (elementContentBuffer != null) {
					try {
						// The text is not trimmed here, unlike rating and cost sort order. Any
						// whitespace around the number makes parseLong fail, and the id stays 0.
						amenityId = Long.parseLong(elementContentBuffer
								.toString());
					} catch (NumberFormatException e) {
						// It's OK if we can't parse the value. We'll default
						// to zero (0).
					}
				}
				// The hotel's amenity details are always set, even when the id is 0 because the
				// text was missing or unparseable.
				AmenityDetail amenityDetail = AmenityProvider
						.getInstance(this.applicationContext).inflate(amenityId);

				hotelItemBuffer.getHotel().setAmenityDetails(amenityDetail);

			}
			// This leaves an empty buffer rather than null. Character data that arrives before the
			// next element replaces the buffer is collected into it and then discarded.
			elementContentBuffer = (new StringBuilder());
		}
		/*Booking*/
		else if(localName.equals(BOOKING_TAG) && isProcessBooking){
			// Booking child elements are handled only while this flag is set, that is, between the
			// booking element's start and end.
			isProcessBooking = false;
		}else if(localName.equals(BOOK_totalCost) && isProcessBooking){
			// Booking amounts are stored as the raw element text, with no numeric parsing.
			hotelItemBuffer.getBook().setTotalCharges(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_dailyAvgRate) && isProcessBooking){
			hotelItemBuffer.getBook().setDailyAvgRate(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_totalSaving) && isProcessBooking){
			hotelItemBuffer.getBook().setTotalSavings(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_TOTALCOST) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceTotalCost(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_NIGHLTYAVGRATE) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceNighltyAvgRate(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_NIGHTLYTAXRATE) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceNightlyTaxRate(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceNightlyTotalTaxRate(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_SAVING) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceSaving(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_RLC) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceRLC(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_RLS) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceRLS(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_RLSH) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceRLSH(elementContentBuffer.toString());
		}
		else if(localName.equals(BOOK_BEST_PRICE_AVGSAVING) && isProcessBooking){
			hotelItemBuffer.getBook().setBestPriceAvgSaving(elementContentBuffer.toString());
		}
		
		/*booking end*/
		// if we are processing hotelItems and we are done processing the rate
		// element than we need to set isProcessingRate to false
		else if (localName.equals(RATES_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel) {
			isProcessingRates = false;

		}
		// if we are processing hotelItems and we are processing the rates
		// element and we are done processing the cost sort order than set the
		// explicit cost sort order on the given hotel
		else if (localName.equals(COST_SORT_ORDER_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingCostSortOrder) {
			isProcessingCostSortOrder = false;
			if (hotelItemBuffer != null) {
				float costSortOrder = 0.0f;
				if (elementContentBuffer != null) {
					try {
						// The text is trimmed first, so " 12.5 " gives 12.5f. Empty or non-numeric
						// text leaves 0.0f.
						costSortOrder = Float.parseFloat(elementContentBuffer
								.toString().trim());
					} catch (NumberFormatException e) {
						// It's OK if we can't parse the value. We'll default
						// to zero (0.0f).
					}
				}
				hotelItemBuffer.getHotel().setCostSortOrder(costSortOrder);

			}
			elementContentBuffer = (new StringBuilder());
		}
		// if we are processing hotelItems and we are processing rate and we
		// finished processing disclaimers than set isProcessingDisclaimers to
		// false
		else if (localName.equals(DISCLAIMERS_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers) {
			isProcessingDisclaimers = false;
		}
		// if we are processing hotelItems and we are processing rates and we
		// are processing disclaimers and we complete the rating than see if
		// anything is returned
		else if (localName.equals(RATING_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers
				&& isProcessingRating) {
			isProcessingRating = false;
			// if we have a hotelItem then set the rating value
			if (hotelItemBuffer != null) {
				float rating = 0.0f;
				if (elementContentBuffer != null) {
					try {
						// "4.5" gives 4.5f, while an empty element gives 0.0f. ratingFound, set
						// when the tag opened, tells the hotel that the 0.0f came from a rating
						// element that was present.
						rating = Float.parseFloat(elementContentBuffer
								.toString().trim());
					} catch (NumberFormatException e) {
						// It's OK if we can't parse the value. We'll default
						// to zero (0.0f).
					}
				}
				hotelItemBuffer.getHotel().setRating(rating);

			}
			elementContentBuffer = (new StringBuilder());
		}
		// if we are processing hotelItems and we are processing rates and we
		// are processing disclaimers and we complete the blackout than see if
		// anything is returned
		else if (localName.equals(BLACKOUT_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers
				&& isProcessingBlackout) {
			isProcessingBlackout = false;
			// the blackout is only set when the value is "YES" (in any case)
			if (hotelItemBuffer != null) {
				// The buffer is never null here, because the start handler for blackout always
				// creates one.
				String blackOutText = elementContentBuffer.toString();

				// Only the text YES, in any letter case, marks a blackout. Empty text and every
				// other value give false.
				hotelItemBuffer.getHotel().setBlackOut(
						blackOutText.equalsIgnoreCase("YES"));
			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems, rates, disclaimers, blackoutDates
		// and we complete the startDate than we set the text as the date of
		// the pending blackout start entry
		else if (localName.equals(STARTDATE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingBlackoutDates
				&& isProcessingStartDate) {
			isProcessingStartDate = false;
			if (hotelItemBuffer != null) {
				// This depends on the start handler having added an entry with a null date. The
				// hotel hands that entry back, it takes the element text as its date, and it is
				// passed to addBlackOutStartDate again. The start and end handlers have to stay
				// paired.
				BlackoutObj obj = hotelItemBuffer.getHotel().getBlackoutStartDateNullValue();
				obj.setDate(elementContentBuffer.toString());
				hotelItemBuffer.getHotel().addBlackOutStartDate(obj);
				
			}
			// Clearing the buffer stops text between elements from being collected until the next
			// text-bearing element opens.
			elementContentBuffer = null;
		}
		// if we are processing hotelItem, rates, disclaimers, blackoutDates and
		// we complete the endDate than we set the text as the date of the
		// pending blackout end entry
		else if (localName.equals(ENDDATE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers
				&& isProcessingBlackoutDates && isProcessingEndDate) {
			isProcessingEndDate = false;
			if (hotelItemBuffer != null) {
				// Same pairing as for startDate: the end entry created with a null date at the
				// start tag receives the element text here.
				BlackoutObj obj = hotelItemBuffer.getHotel().getBlackoutEndDateNullValue();
				obj.setDate(elementContentBuffer.toString());
				hotelItemBuffer.getHotel().addBlackOutEndDate(obj);
			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems, rates, disclaimers and we complete
		// pressing blackoutDates than we are done with the date range
		else if (localName.equals(BLACKOUTDATES_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingBlackoutDates) {
			isProcessingBlackoutDates = false;
			elementContentBuffer = null;
		}
		// if we are processing hotelItems, rates, disclaimers and we complete
		// pressing seasonalDates than continue with any other processing code
		else if (localName.equals(SEASONALDATES_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingSeasonalDates) {
			isProcessingSeasonalDates = false;
			elementContentBuffer = null;
		}
		// if we are processing hotelItems, rates, disclaimers, seasonalDates
		// and we complete the seasonalDate than we are done with this entry
		else if (localName.equals(SEASONALDATE_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates
				&& isProcessingDisclaimers && isProcessingSeasonalDate) {
			isProcessingSeasonalDate = false;
			elementContentBuffer = null;
		}
		// if we are processing hotelItems, rates, disclaimers and we complete
		// the processing of summer than we set the contents of our buffer as
		// the summer disclaimer
		else if (localName.equals(SUMMER_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers
				&& isProcessingSummer) {
			isProcessingSummer = false;
			if (hotelItemBuffer != null) {

				hotelItemBuffer.getHotel().setSummerDisclaimer(
						elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems, rates, disclaimers and we complete
		// the processing of weekend than we set the contents of our buffer as
		// the weekend disclaimer
		else if (localName.equals(WEEKEND_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDisclaimers
				&& isProcessingWeekend) {
			isProcessingWeekend = false;
			if (hotelItemBuffer != null) {

				hotelItemBuffer.getHotel().setWeekendDisclaimer(
						elementContentBuffer.toString());

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing listDisplay
		// than duly note that we are done
		else if (localName.equals(LIST_DISPLAY_TAG)
				&& isProcessingLocationSearch && isProcessingHotelData
				&& isProcessingListDisplay) {
			isProcessingListDisplay = false;
		}
		// if we are processing hotelItems, and we are processing list display,
		// and we encounter an end tag for a line than lets grab the contents
		else if (localName.equals(LINE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingListDisplay
				&& isProcessingLine) {
			isProcessingLine = false;
			if (sortedTextItemBuffer != null && hotelItemBuffer != null) {
				String lineValue = elementContentBuffer == null ? ""
						: elementContentBuffer.toString();
				sortedTextItemBuffer.setTextValue(lineValue);
				// Lines inside listDisplay become list-view rates.
				hotelItemBuffer.getHotel().addListViewRate(sortedTextItemBuffer);

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing rate and we
		// encounter an end tag for a summary than stop processing with summary
		// flags
		else if (localName.equals(SUMMARY_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingSummary) {
			isProcessingSummary = false;
		}
		// if we are processing hotelItems and if we are processing rate and if
		// we are processing summary and if we finished processing line than
		// lets complete our processing of this tag and add to the text items in
		// our member rates
		else if (localName.equals(LINE_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingSummary && isProcessingLine) {
			isProcessingLine = false;
			if (sortedTextItemBuffer != null && hotelItemBuffer != null) {
				String lineValue = elementContentBuffer == null ? ""
						: elementContentBuffer.toString();
				sortedTextItemBuffer.setTextValue(lineValue);
				// Lines inside a rates summary become simple member rates. A line with no text is
				// stored with an empty string.
				hotelItemBuffer.getHotel().addSimpleMemberRate(
						sortedTextItemBuffer);

			}
			elementContentBuffer = null;
		}
		// if we are processing hotelItems and we are processing rates and we
		// finished processing daily than we are done with this section of code
		else if (localName.equals(DAILY_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDaily) {
			isProcessingDaily = false;
		}
		// if we are processing hotelItems and we are processing rates and if we
		// are processing daily and if we completed processing saving than we
		// are done with this saving entry
		else if (localName.equals(SAVING_TAG) && isProcessingLocationSearch
				&& isProcessingHotelData && isProcessingHotel
				&& isProcessingRates && isProcessingDaily
				&& isProcessingSavings) {
			isProcessingSavings = false;
		}
		/* Auto Booking code */
		else if(localName.equals(AUTO_BOOKING_TAG1) && (isProcessingHotelData)){
			// Closing autobooking1 lets children of a following autobooking2 reach their own
			// branches.
			isProcessAutoBooking1 = false;
		}
		else if(localName.equals(AUTO_BOOKING_bookingtype) && (isProcessAutoBooking1)){
			// autobooking1 values always go to index 0 of the list and autobooking2 values to
			// index 1. They land in the right entry only when the first AutoBooking added to this
			// item belongs to autobooking1 and the second to autobooking2.
			hotelItemBuffer.getListOfAutoBookings().get(0).setBookingType(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_derbysofthotelcode) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDerbySoftHotelCode(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_availabilitystatus) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setAvailabilityStatus(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_clcroomtype) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setClcRoomType(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_dsroomtype) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDsRoomType(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_rateplan) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setRatePlan(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_hbkey) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setHbKey(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_dsCancelPolicy) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDsCancelPolicy(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_hbModificationPolicy) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setHbModificationPolicy(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_hbCheckInFee) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setHbCheckInFee(elementContentBuffer.toString());
		}
		else if(localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE) && (isProcessAutoBooking1)){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDsHotelBookAvailable(elementContentBuffer.toString());
		}
		else if(localName.equals(AUTO_BOOKING_TAG2) && (isProcessingHotelData)){
			isProcessAutoBooking2 = false;
		}
		else if(localName.equals(AUTO_BOOKING_bookingtype) && (isProcessAutoBooking2)){
			// The autobooking1 branches come earlier in the chain. A child element reaches these
			// index 1 branches only when isProcessAutoBooking1 is false, that is, outside an open
			// autobooking1.
			hotelItemBuffer.getListOfAutoBookings().get(1).setBookingType(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_derbysofthotelcode) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDerbySoftHotelCode(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_availabilitystatus) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setAvailabilityStatus(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_clcroomtype) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setClcRoomType(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_dsroomtype) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDsRoomType(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_rateplan) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setRatePlan(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_hbkey) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setHbKey(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_dsCancelPolicy) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDsCancelPolicy(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_hbModificationPolicy) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setHbModificationPolicy(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_hbCheckInFee) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setHbCheckInFee(elementContentBuffer.toString());
		}else if(localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE) && (isProcessAutoBooking2)){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDsHotelBookAvailable(elementContentBuffer.toString());
		}
		/* Auto Booking code end*/
		/*Concierge type started*/
		else if(localName.equals(CONCEIRGE_TYPE_TAG) && (isProcessingHotelData)){
			// The concierge type is copied onto the shared authenticated user as well as onto the
			// hotel item. Parsing a result therefore changes that user object.
			user.setConceirgeType(elementContentBuffer.toString());
			hotelItemBuffer.setConceirgeType(elementContentBuffer.toString());
		}
		/*Concierge type End*/
		
		/*network Start*/
		else if(localName.equals(INNETWORK_TYPE_TAG) && (isProcessingHotelData)){
			// This is separate from the network attribute read on the hotel tag; both values are
			// kept on the hotel.
			hotelItemBuffer.getHotel().setInNetwork(elementContentBuffer.toString());
		}
		/*network End*/
		/*Pagination Start*/
		else if(localName.equals(PAGINATION_STARTROW) && (isProcessingHotels)){
			// hotelItemBuffer is kept after a hotelItem closes and only cleared at the end of
			// hotels. If this element follows a hotelItem, the value is set on that last item.
			// Before any hotelItem, a standalone HotelItem is created to hold it, and it is
			// replaced when the next hotelItem starts.
			if(hotelItemBuffer==null)
			{
				hotelItemBuffer = new HotelItem();
			}
			// Integer.parseInt throws on empty or non-numeric text. Nothing catches it here, so it
			// ends the whole parse and parse() returns false with the exception in ex.
			hotelItemBuffer.setStartRow(Integer.parseInt(elementContentBuffer.toString()));
		}
		else if(localName.equals(PAGINATION_ENABLED) && (isProcessingHotels)){
			if(hotelItemBuffer==null)
			{
				hotelItemBuffer = new HotelItem();
			}
			// The text is stored as read, so an empty element gives an empty string.
			hotelItemBuffer.setIsPaginationEnabled(elementContentBuffer.toString());
		}
		/*Pagination End*/
	}

	@Override
	public synchronized void characters(char[] ch, int start, int length) {

		// SAX may split one element's text across several characters() calls, so the text is
		// appended rather than assigned. Text arrives here only while a buffer exists; when the
		// field is null, the text is dropped.
		if (elementContentBuffer != null) {
			String value = new String(ch, start, length);
			elementContentBuffer.append(value);
		}

	}

	public boolean parse() {
		// Only ex is reset. The flags, buffers and collected values are not cleared, so calling
		// parse() again on the same instance starts from the previous state.
		ex = null;
		boolean parseResult = false;
		SAXParserFactory spf = null;
		SAXParser sp = null;
		ParserAdapter pa = null;
		ByteArrayInputStream bais = null;
		try {
			spf = SAXParserFactory.newInstance();
			// do not resolve external entities where the parser supports it
			try {
				// External general and parameter entities are turned off where the parser supports
				// these features.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser; keep its defaults
			}
			sp = spf.newSAXParser();
			// ParserAdapter does its own namespace processing, so the handlers receive a non-empty
			// localName. Every branch in startElement and endElement matches on localName.
			pa = new ParserAdapter(sp.getParser());
			pa.setContentHandler(this);
			// external entities resolve to nothing
			pa.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// String.getBytes() encodes with the platform default charset, but the parser decodes
			// the bytes using the XML declaration, or UTF-8 when there is none. Non-ASCII text
			// survives only when the two encodings agree.
			byte[] bytes = xmlContent.getBytes();
			bais = new ByteArrayInputStream(bytes);
			pa.parse(new InputSource(bais));
			parseResult = true;
		} catch (Exception e) {
			// Any exception, including runtime exceptions thrown from the handlers above, ends the
			// parse and is kept in ex. Hotels added before the failure remain in the list.
			ex = e;
			parseResult = false;		
		}

		return parseResult;
	}
}
