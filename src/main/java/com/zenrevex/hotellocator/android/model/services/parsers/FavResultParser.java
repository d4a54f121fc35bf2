/*
 * Turns an XML favourites response into a list of HotelItem objects, each wrapping a Hotel with
 * its address, phones, images, amenities, rates and list-display lines. The caller builds the
 * parser with the XML text, calls parse(), then reads getHotels(), the search origin and the
 * ShowCertified flag, or getEx() when parse() returned false. parse() feeds the text through a SAX
 * parser to startElement, characters and endElement, which share one set of boolean flags, one
 * text buffer and several object buffers. Each flag marks an open element, and a nested element is
 * acted on only when its ancestors' flags are set.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.model.entity.Address;
import com.zenrevex.hotellocator.android.model.entity.AmenityDetail;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.Image;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.services.AmenityProvider;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * All parse state lives in instance fields shared by the three SAX callbacks, so the getters give
 * complete results only after parse() has returned.
 */
public class FavResultParser extends DefaultHandler {
	/**
	 * Items are appended when their hotelItem start tag arrives, before their contents are read,
	 * so after a failed parse the list can hold partly filled items.
	 */
	private ArrayList<HotelItem> hotels;
	/**
	 * Points at the hotel of the open hotel element and is nulled when that element ends, which is
	 * why end-tag branches that write to it check for null.
	 */
	private Hotel hotelBuffer;
	/**
	 * Holds the sc attribute of the ShowCertified element, "N" when the attribute is absent, and
	 * stays null when the element never appears.
	 */
	private String showCertified;
	
	/**
	 * characters() appends only while this is non-null. Each text-bearing element starts a fresh
	 * builder at its start tag and most null it at the end tag, so whitespace between elements is
	 * dropped.
	 */
	private StringBuilder elementContentBuffer;

	/**
	 * The flags work as a stack of open elements: a start branch needs its ancestors' flags and
	 * sets its own, and the matching end branch needs the same flags and clears it. An element
	 * found outside its expected parent sets no flag, so its end tag also matches no guarded
	 * branch and its text goes nowhere.
	 */
	private boolean isProcessingFavList;
	private boolean isProcessingHotelData;
	private boolean isProcessingHotel;
	private boolean isProcessingName;
	private boolean isProcessingAddress;
	/**
	 * Created and attached to the hotel when address opens, then filled field by field as street,
	 * city and the other children close.
	 */
	private Address addressBuffer;
	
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
	private boolean isProcessingAdditionalImages;
	private boolean isProcessingOrderedImage;
	
	/**
	 * Holds one image at a time, either the primary image or the current ordered image, until its
	 * end tag supplies the URL.
	 */
	private Image imageBuffer;
	
	private boolean isProcessingAmenities;
	
	private boolean isProcessingRates;
	private boolean isProcessingCostSortOrder;
	private boolean isProcessingDisclaimers;
	private boolean isProcessingSummer;
	private boolean isProcessingWeekend;
	
	private boolean isProcessingListDisplay;
	private boolean isProcessingLine;
	
	private boolean isProcessingSummary;
	
	private boolean isProcessingDaily;
	private boolean isProcessingSavings;
	
	/**
	 * Shared by the lines under listDisplay and the lines under a rate summary; which one it
	 * belongs to is decided when the line closes.
	 */
	private SortedTextItem sortedTextItemBuffer;
	
	/**
	 * The complete response text, kept until parse() converts it to bytes.
	 */
	private String xmlContent;
	/**
	 * Null after a successful parse and holds the caught exception after a failed one.
	 */
	private Exception ex;

	/**
	 * Passed to AmenityProvider when an amenities element is turned into an AmenityDetail.
	 */
	private Context applicationContext;

	private static final String FAV_STATUS = "fav_status";
	
	private static final String LIST_DISPLAY_TAG = "listDisplay";
	private static final String LINE_TAG = "line";
	private static final String SUMMARY_TAG = "summary";
	private static final String DAILY_TAG = "daily";
	private static final String SAVING_TAG = "saving";
	
	private static final String RATES_TAG = "rates";
	private static final String COST_SORT_ORDER_TAG = "costSortOrder";
	private static final String DISCLAIMERS_TAG = "disclaimers";
	private static final String SUMMER_TAG = "summer";
	private static final String WEEKEND_TAG = "weekend";
	
	/**
	 * Root element whose flag gates hotel-list handling; hotels and every element inside a hotel
	 * are ignored outside it.
	 */
	private static final String LOCATION_SEARCH_TAG = "favSearch";
	private static final String SEARCH_COORDINATE_TAG = "searchCoordinate";
	private static final String LAT_ATTRIBUTE = "lat";
	private static final String LON_ATTRIBUTE = "lon";

	/**
	 * Same text as HOTELS_TAG; the matching code uses HOTELS_TAG.
	 */
	private static final String HOTEL_DATA_TAG = "hotels";
	private static final String HOTEL_TAG = "hotel";
	private static final String IDENTITY_ATTRIBUTE = "identity";
	private static final String NAME_TAG = "name";
	private static final String ADDRESS_TAG = "address";
	
	/**
	 * The certified status is looked up under this name first and under CERTIFIED_STATUS2 second.
	 */
	private static final String CERTIFIED_STATUS = "certifiedStatus";
	private static final String CERTIFIED_STATUS2 = "certified_status";
	
	private static final String NETWORK = "network";
	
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
	private static final String UNIQUE_IDENTIFIER_ATTRIBUTE = "uniqueIdentifier";
	private static final String SORT_ORDER_ATTRIBUTE = "sortOrder";
	

	private static final String HOTELS_TAG = "hotels";
	private static final String HOTEL_ITEM_TAG = "hotelItem";
	private static final String AMENITIES_TAG = "amenities";

	private static final String INNETWORK_TYPE_TAG = "inNetwork";
	
	
	/**
	 * Tag and attribute names are compared with case-sensitive equals, so this element must be
	 * written exactly as shown.
	 */
	private static final String ShowCertified_TAG = "ShowCertified";
	private static final String ShowCertified_SC = "sc";
	
	/**
	 * Set to -1000 when searchCoordinate appears without the attribute, and left at 0.0 when
	 * searchCoordinate never appears.
	 */
	private double searchOriginLatitude;
	private double searchOriginLongitude;
	
	/**
	 * The item whose hotelItem element is open; listDisplay lines and inNetwork reach the hotel
	 * through it, because those branches do not depend on hotelBuffer.
	 */
	private HotelItem hotelItemBuffer;
	private boolean isProcessingHotelItem;
	private boolean isProcessingHotels;
	
	/**
	 * Attribute names read from each saving element into a FullMemberRate.
	 */
	private static final String DATE_ATTRIBUTE = "date";
	private static final String SAVINGS_ATTRIBUTE = "savings";
	private static final String MEMBER_RATE_ATTRIBUTE = "memberRate";
	private static final String PUBLISHED_RATE_ATTRIBUTE = "pubRate";

	
	
	/**
	 * Only stores the text and fetches the application context from MyApp; no parsing happens
	 * until parse() is called. The whole response is also printed to standard output.
	 */
	public FavResultParser(String xmlContent) {
		this.hotels = new ArrayList<HotelItem>();
		this.xmlContent = xmlContent;
		this.applicationContext = MyApp.getInstance();
		
		System.out.println("Fav response: "+xmlContent);
		
	}
	
	/**
	 * Returns null when the last parse() succeeded or parse() has not run.
	 */
	public Exception getEx() {
		return ex;
	}

	/**
	 * Returns the field itself, so later changes made by the parser or the caller show through the
	 * same list.
	 */
	public ArrayList<HotelItem> getHotels() {
		return hotels;
	}
	
	
	/**
	 * Comes from the lat attribute of searchCoordinate; see the field for the -1000 and 0.0 cases.
	 */
	public double getSearchOriginLatitude() {
		return searchOriginLatitude;
	}

	public double getSearchOriginLongitude() {
		return searchOriginLongitude;
	}

	/**
	 * Null when the response has no ShowCertified element.
	 */
	public String getShowCertified() {
		return showCertified;
	}
	
	@Override
	public synchronized void startElement (String namespace, String localName, String qName, Attributes attrs) {
		if (localName.equals(LOCATION_SEARCH_TAG)) {
			// Opens the scope that every hotels, hotel and listDisplay branch requires.
			this.isProcessingFavList = true;
			
		} else if (localName.equals(SEARCH_COORDINATE_TAG)) {
			// Read wherever searchCoordinate appears, whether or not it is inside favSearch.
			this.searchOriginLatitude = AttributeParser.readDoubleAttribute(attrs, LAT_ATTRIBUTE, -1000);
			this.searchOriginLongitude = AttributeParser.readDoubleAttribute(attrs, LON_ATTRIBUTE, -1000);
		} else if (localName.equals(ShowCertified_TAG)) {
			this.showCertified = AttributeParser.readStringAttribute(attrs, ShowCertified_SC, "N");
		}else if (localName.equals(HOTELS_TAG)) {
			if(this.isProcessingFavList){
				// Clearing here means a second hotels element inside favSearch discards the items
				// collected from the first.
				this.isProcessingHotelData = true;
				this.hotels.clear();
			}
		} else if (HOTEL_ITEM_TAG.equals(localName)) {
			// Not guarded by any flag, so a hotelItem anywhere in the document adds an item to the
			// list, even one that never receives a hotel.
			this.hotelItemBuffer = new HotelItem();
			this.hotels.add(hotelItemBuffer);
			this.isProcessingHotelItem  = true;
		} else if (localName.equals(HOTEL_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotelItem){
				// The identity attribute is read twice, as an int with default -1 and as a string
				// with default "0", and both go to the constructor. The string is then read a
				// third time with default "", so when identity is missing the constructor gets "0"
				// but setStrIdentity gets "".
				int id = AttributeParser.readIntAttribute(attrs, IDENTITY_ATTRIBUTE, -1);
				String strid = AttributeParser.readStringAttribute(attrs, IDENTITY_ATTRIBUTE, "0");
				this.hotelBuffer = new Hotel(id,strid);
				hotelItemBuffer.setHotel(hotelBuffer);
				// Every hotel parsed here is marked as a favourite, since the response is a
				// favourites list.
				hotelBuffer.setFavStatus("Y");
				this.hotelBuffer.setStrIdentity(AttributeParser.readStringAttribute(attrs, IDENTITY_ATTRIBUTE, ""));
				if(this.hotelBuffer != null){
					this.isProcessingHotel = true;
					this.hotelBuffer.setLatitude(AttributeParser.readDoubleAttribute(attrs, LAT_ATTRIBUTE, -1000));
					this.hotelBuffer.setLongitude(AttributeParser.readDoubleAttribute(attrs, LON_ATTRIBUTE, -1000));
					// "NULL" serves as the not-found marker. Example: only certified_status="Y"
					// present gives "NULL" on the first read, "Y" on the second, and "Y" is
					// stored; with neither attribute both reads give "NULL" and "N" is stored. A
					// value spelled null in any case also ends up as "N".
					String cs = AttributeParser.readStringAttribute(attrs, CERTIFIED_STATUS, "NULL");
					if ("NULL".equalsIgnoreCase(cs))
					{
						cs = AttributeParser.readStringAttribute(attrs, CERTIFIED_STATUS2, "NULL");
					}
					cs = ("NULL".equalsIgnoreCase(cs) ? "N" : cs);
					this.hotelBuffer.setCertifiedStatus(cs);
					// Defaults to "IN" when the network attribute is missing.
					this.hotelBuffer.setNetwork(AttributeParser.readStringAttribute(attrs, NETWORK, "IN"));
				}
			}
		} else if (localName.equals(NAME_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				this.isProcessingName = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(ADDRESS_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				this.isProcessingAddress = true;
				// The address is attached at once, so the hotel holds it even if the address
				// element never closes.
				this.addressBuffer = new Address();
				this.hotelBuffer.setAddress(addressBuffer);
			}
		} else if (localName.equals(STREET_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel && this.isProcessingAddress){
				this.isProcessingStreet = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(STREET2_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel && this.isProcessingAddress){
				this.isProcessingStreet2 = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(STREET3_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel && this.isProcessingAddress){
				this.isProcessingStreet3 = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(CITY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel && this.isProcessingAddress){
				this.isProcessingCity = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(STATE_PROV_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel && this.isProcessingAddress){
				this.isProcessingStateProv = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(POSTAL_CODE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel && this.isProcessingAddress){
				this.isProcessingPostalCode = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(PHONE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				// phone is only a container; its primary and fax children collect the text.
				this.isProcessingPhone = true;
			}
		} else if (localName.equals(PRIMARY_PHONE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingPhone){
				this.isProcessingPrimaryPhone = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(FAX_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingPhone){
				this.isProcessingFax = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(IMAGES_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				this.isProcessingImages = true;
			}
		} else if (localName.equals(PRIMARY_IMAGE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages){
				this.isProcessingPrimaryImage = true;
				this.imageBuffer = new Image();
				// getValue returns null when uniqueIdentifier is absent, so the image identity can
				// be null.
				this.imageBuffer.setIdentity(attrs.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(ADDITIONAL_IMAGE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages){
				this.isProcessingAdditionalImages = true;
			}
		} else if (localName.equals(ORDERED_IMAGE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages
					&& this.isProcessingAdditionalImages){
				this.isProcessingOrderedImage = true;
				this.imageBuffer = new Image();
				this.imageBuffer.setIdentity(attrs.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
				// A missing sortOrder becomes -1 for ordered images, unlike lines and savings,
				// which default to 0.
				this.imageBuffer.setSortOrder(AttributeParser.readIntAttribute
						(attrs, SORT_ORDER_ATTRIBUTE, -1));
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(AMENITIES_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				// The amenities text is expected to be a number; it is read when the element
				// closes.
				this.isProcessingAmenities = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(RATES_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				// rates is a container; costSortOrder, disclaimers, summary and daily are
				// recognised only while this flag is set.
				this.isProcessingRates = true;
			}
		} else if (localName.equals(COST_SORT_ORDER_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates){
				this.isProcessingCostSortOrder = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(DISCLAIMERS_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates){
				this.isProcessingDisclaimers = true;
			}
		} else if (localName.equals(SUMMER_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDisclaimers){
				this.isProcessingSummer = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(WEEKEND_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDisclaimers){
				this.isProcessingWeekend = true;
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(LIST_DISPLAY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData){
				// Unlike hotel children, listDisplay needs only favSearch and hotels to be open,
				// so it is also handled after the hotel element has closed.
				this.isProcessingListDisplay = true;
			}
		} else if (localName.equals(LINE_TAG) && this.isProcessingFavList && this.isProcessingHotelData
				&& this.isProcessingListDisplay) {
			// The listDisplay flag is part of the else-if condition itself, so when it is false
			// the chain falls through to the summary line branch below. When both listDisplay and
			// summary are open, the line is treated as a listDisplay line.
			this.isProcessingLine = true;
			this.sortedTextItemBuffer = new SortedTextItem();
			this.sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute
					(attrs, SORT_ORDER_ATTRIBUTE, 0));
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(SUMMARY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates){
				// summary groups the rate lines that become the hotel's simple member rates.
				this.isProcessingSummary = true;
			}
		} else if (localName.equals(LINE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingSummary){
				// A summary line needs the hotel and rates still open, because its text goes to
				// hotelBuffer.
				this.isProcessingLine = true;
				this.sortedTextItemBuffer = new SortedTextItem();
				this.sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute
						(attrs, SORT_ORDER_ATTRIBUTE, 0));
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(DAILY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates){
				// daily groups saving elements, which carry their data in attributes only.
				this.isProcessingDaily = true;
			}
		} else if (localName.equals(SAVING_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDaily){
				// The FullMemberRate is built and added at the start tag from attributes alone;
				// the end tag only clears the flag and no text is read.
				this.isProcessingSavings = true;
				if(this.hotelBuffer != null){
					FullMemberRate fmr = new FullMemberRate();
					fmr.setSortOrder(AttributeParser.readIntAttribute
							(attrs, SORT_ORDER_ATTRIBUTE, 0));
					// A missing date attribute becomes the current time, and missing rate and
					// savings values become "--".
					fmr.setDate(AttributeParser.readDateAttribute(attrs, DATE_ATTRIBUTE, new Date()));
					fmr.setMemberRate(AttributeParser.readStringAttribute(attrs, MEMBER_RATE_ATTRIBUTE, "--"));
					fmr.setPublishedRate(AttributeParser.readStringAttribute(attrs, PUBLISHED_RATE_ATTRIBUTE, "--"));
					fmr.setSavings(AttributeParser.readStringAttribute(attrs, SAVINGS_ATTRIBUTE, "--"));
					this.hotelBuffer.addFullMemberRate(fmr);
				}
			}
		} else if (localName.equals(INNETWORK_TYPE_TAG)) {
			// Needs only the hotels flag; the text is stored on the item's hotel when the element
			// closes.
			if(this.isProcessingHotelData){
				this.elementContentBuffer = new StringBuilder();
			}
		}
	}
	
	@Override
	public void endElement (String namespace,String localName,String qName) {
		if (localName.equals(LOCATION_SEARCH_TAG)) {
			// Once favSearch closes, every guarded branch stops matching for the rest of the
			// document.
			this.isProcessingFavList = false;
		} else if (localName.equals(HOTELS_TAG)) {
			if(this.isProcessingFavList){
				this.isProcessingHotelData = false;
			}
		} else if (HOTEL_ITEM_TAG.equals(localName)) {
			// After this, inNetwork end tags and listDisplay lines have no item to write to.
			this.isProcessingHotelItem  = false;
			this.hotelItemBuffer = null;
		} else if (localName.equals(HOTEL_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				// Nulling the buffer stops later address, phone, image and rate data from landing
				// on this hotel.
				this.isProcessingHotel = false;
				this.hotelBuffer = null;
			}
		} else if (localName.equals(NAME_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingName){
				this.isProcessingName = false;
				if(this.hotelBuffer != null){
					// The name is the raw text including any surrounding whitespace, since the
					// buffer is not trimmed.
					this.hotelBuffer.setName(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(ADDRESS_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel
					&& this.isProcessingAddress){
				this.isProcessingAddress = false;
				if(this.hotelBuffer != null && this.addressBuffer != null){
					// Sets the same Address object that was attached at the start tag, now with
					// its fields filled.
					this.hotelBuffer.setAddress(this.addressBuffer);
				}
				this.addressBuffer = null;
			}
		} else if (localName.equals(STREET_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAddress
					&& this.isProcessingStreet){
				this.isProcessingStreet = false;
				if(this.addressBuffer != null){
					// Each address field follows the same pattern: store the collected text, then
					// null the buffer so text between siblings is not collected.
					this.addressBuffer.setStreet(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(STREET2_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAddress
					&& this.isProcessingStreet2){
				this.isProcessingStreet2 = false;
				if(this.addressBuffer != null){
					this.addressBuffer.setStreet2(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(STREET3_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAddress
					&& this.isProcessingStreet3){
				this.isProcessingStreet3 = false;
				if(this.addressBuffer != null){
					this.addressBuffer.setStreet3(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(CITY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAddress
					&& this.isProcessingCity){
				this.isProcessingCity = false;
				if(this.addressBuffer != null){
					this.addressBuffer.setCity(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(STATE_PROV_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAddress
					&& this.isProcessingStateProv){
				this.isProcessingStateProv = false;
				if(this.addressBuffer != null){
					this.addressBuffer.setStateProvince(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(POSTAL_CODE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAddress
					&& this.isProcessingPostalCode){
				this.isProcessingPostalCode = false;
				if(this.addressBuffer != null){
					this.addressBuffer.setPostalCode(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(PHONE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingPhone){
				this.isProcessingPhone = false;
			}
		} else if (localName.equals(PRIMARY_PHONE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingPhone
					&& this.isProcessingPrimaryPhone){
				this.isProcessingPrimaryPhone = false;
				if(this.hotelBuffer != null){
					// primary and fax share the buffer; each starts its own at its start tag, so
					// their texts never mix.
					this.hotelBuffer.setPrimaryPhone(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(FAX_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingPhone
					&& this.isProcessingFax){
				this.isProcessingFax = false;
				if(this.hotelBuffer != null){
					this.hotelBuffer.setFax(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(IMAGES_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages){
				this.isProcessingImages = false;
			}
		} else if (localName.equals(PRIMARY_IMAGE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages
					&& this.isProcessingPrimaryImage){
				this.isProcessingPrimaryImage = false;
				// The URL is the element's text; the identity was taken from the start tag.
				if(this.imageBuffer != null && this.hotelBuffer != null){
					this.imageBuffer.setUrl(this.elementContentBuffer.toString());
					this.hotelBuffer.setPrimaryImage(this.imageBuffer);
				}
				this.imageBuffer = null;
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(ADDITIONAL_IMAGE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages){
				this.isProcessingAdditionalImages = false;
			}
		} else if (localName.equals(ORDERED_IMAGE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingImages
					&& this.isProcessingAdditionalImages && this.isProcessingOrderedImage){
				this.isProcessingOrderedImage = false;
				// Ordered images are appended in document order; their sortOrder attribute is
				// stored on the image, not applied here.
				if(this.imageBuffer != null && this.hotelBuffer != null){
					this.imageBuffer.setUrl(this.elementContentBuffer.toString());
					this.hotelBuffer.addAdditionalImage(this.imageBuffer);
					this.imageBuffer = null;
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(AMENITIES_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingAmenities){
				this.isProcessingAmenities = false;
				if(this.hotelBuffer != null){
					// Example: text "12" gives id 12; empty text or "12 " with a trailing space
					// makes parseLong throw, so id falls back to 0 and inflate(0) is called.
					long id = 0;
					if(this.elementContentBuffer != null){
						try {
							id = Long.parseLong(this.elementContentBuffer.toString());
						} catch (NumberFormatException nfe) {
							id = 0;
						}
					}
					AmenityDetail amenityDetail = AmenityProvider.getInstance
							(this.applicationContext).inflate(id);
					this.hotelBuffer.setAmenityDetails(amenityDetail);
				}
				// The buffer is replaced, not nulled, so characters() keeps collecting after
				// amenities closes. Every later element that reads text starts its own buffer.
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(RATES_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData && this.isProcessingHotel){
				this.isProcessingRates = false;
			}
		} else if (localName.equals(COST_SORT_ORDER_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingCostSortOrder){
				this.isProcessingCostSortOrder = false;
				if(this.hotelBuffer != null){
					int costSortOrder = 0;
					if(this.elementContentBuffer != null){
						try {
							// Works like amenities: "3" gives 3, and anything parseInt rejects
							// gives 0. The buffer is then replaced rather than nulled, so stray
							// text keeps being collected until the next element starts its own
							// buffer.
							costSortOrder = Integer.parseInt(this.elementContentBuffer.toString());
						} catch (NumberFormatException nfe) {
							costSortOrder = 0;
						}
					}
					this.hotelBuffer.setCostSortOrder(costSortOrder);
				}
				this.elementContentBuffer = new StringBuilder();
			}
		} else if (localName.equals(DISCLAIMERS_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDisclaimers){
				this.isProcessingDisclaimers = false;
			}
		} else if (localName.equals(SUMMER_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDisclaimers && this.isProcessingSummer){
				this.isProcessingSummer = false;
				if(this.hotelBuffer != null){
					// The summer and weekend disclaimers are taken as raw text from their own
					// buffers.
					this.hotelBuffer.setSummerDisclaimer(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(WEEKEND_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDisclaimers && this.isProcessingWeekend){
				this.isProcessingWeekend = false;
				if(this.hotelBuffer != null){
					this.hotelBuffer.setWeekendDisclaimer(this.elementContentBuffer.toString());
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(LIST_DISPLAY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingListDisplay){
				this.isProcessingListDisplay = false;
			}
		} else if (localName.equals(LINE_TAG) && this.isProcessingFavList && this.isProcessingHotelData
				&& this.isProcessingListDisplay && this.isProcessingLine) {
			// The text goes through hotelItemBuffer.getHotel(), not hotelBuffer, so listDisplay
			// lines work after the hotel element has closed. An empty line stores "" because its
			// start tag created an empty buffer.
			this.isProcessingLine = false;
			if(this.sortedTextItemBuffer != null && hotelItemBuffer != null){
				this.sortedTextItemBuffer.setTextValue(
						(this.elementContentBuffer == null ?
								"" :
								this.elementContentBuffer.toString()));
				this.hotelItemBuffer.getHotel().addListViewRate(this.sortedTextItemBuffer);
			}
			this.elementContentBuffer = null;
		} else if (localName.equals(SUMMARY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					& this.isProcessingSummary){
				// Closing summary stops further lines being treated as summary lines.
				this.isProcessingSummary = false;
			}
		} else if (localName.equals(LINE_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingSummary && this.isProcessingLine){
				// The line text is added to the hotel's simple member rates, in document order.
				this.isProcessingLine = false;
				if(this.sortedTextItemBuffer != null && this.hotelBuffer != null){
					this.sortedTextItemBuffer.setTextValue(
							(this.elementContentBuffer == null ?
									"" :
									this.elementContentBuffer.toString()));
					this.hotelBuffer.addSimpleMemberRate(this.sortedTextItemBuffer);
				}
				this.elementContentBuffer = null;
			}
		} else if (localName.equals(DAILY_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDaily){
				this.isProcessingDaily = false;
			}
		} else if (localName.equals(SAVING_TAG)) {
			if(this.isProcessingFavList && this.isProcessingHotelData
					&& this.isProcessingHotel && this.isProcessingRates
					&& this.isProcessingDaily && this.isProcessingSavings){
				// Nothing is stored here; the saving's data was recorded at its start tag.
				this.isProcessingSavings = false;
			}
		} else if (localName.equals(INNETWORK_TYPE_TAG)) {
			if(this.isProcessingHotelData){
				// Relies on an open hotelItem whose hotel is set and on the buffer started at the
				// inNetwork start tag; the buffer is left non-null afterwards.
				this.hotelItemBuffer.getHotel().setInNetwork(this.elementContentBuffer.toString());
			}
		}
	}
	
	@Override
	public synchronized void characters (char ch[], int start, int length) {
		if(this.elementContentBuffer != null){
			this.elementContentBuffer.append(new String(ch, start, length));
		}
	}
	
	/**
	 * Returns true when the whole document was read and false when any exception occurred, in
	 * which case getEx() holds it and the collected hotels stay as far as parsing got.
	 */
	public boolean parse() {
		boolean success = true;
		// Cleared so a successful run never reports an exception left over from an earlier call.
		this.ex = null;
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
						
			// ParserAdapter turns the SAX1 parser from getParser() into a SAX2 reader, so this
			// handler receives startElement calls with a localName.
			ParserAdapter parserAdapter = new ParserAdapter(parser.getParser());
			parserAdapter.setContentHandler(this);
			// external entities resolve to nothing
			parserAdapter.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			// getBytes() encodes with the platform default charset before the parser reads the
			// bytes.
			InputStream inputStream = new ByteArrayInputStream(this.xmlContent.getBytes());
			InputSource inputSource = new InputSource(inputStream);
			parserAdapter.parse(inputSource);
			
		} catch (Exception ex) {
			// Any exception, including XML syntax errors, is stored and printed rather than
			// thrown, so callers must check the return value.
			this.ex = ex;
			success = false;
			this.ex.printStackTrace();
		}
		return success;
	}
}
