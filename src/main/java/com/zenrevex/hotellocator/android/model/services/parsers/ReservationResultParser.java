/*
 * Builds Reservation objects, each with its hotel, air, car and booking details, from one XML
 * reservations response, using SAX events instead of a document tree. parse() feeds the stored
 * string through a ParserAdapter to this handler. startElement opens containers and fresh text
 * buffers, characters appends text to the current buffer, and endElement copies the buffered text
 * into whatever object the open containers point at. The branch that handles an element depends on
 * its local name and on boolean flags marking the enclosing elements, so the same name, such as
 * name or totalRate, can land in different objects. After parse() returns, callers read the
 * results and any caught exception through the getters.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.model.entity.Address;
import com.zenrevex.hotellocator.android.model.entity.AirReservationDetails;
import com.zenrevex.hotellocator.android.model.entity.AmenityDetail;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CarReservationDetails;
import com.zenrevex.hotellocator.android.model.entity.DoubleRoomEmployee;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Image;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.NotesDetails;
import com.zenrevex.hotellocator.android.model.entity.PrimaryAuthCard;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.RoomInformation;
import com.zenrevex.hotellocator.android.model.entity.SecondaryAuthCard;
import com.zenrevex.hotellocator.android.model.entity.SingleRoomEmployee;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.AmenityProvider;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

/**
 * The class extends BaseXMLHandler, whose readString and readInt helpers are called unqualified
 * below. One instance holds all the state of one parse: flags, buffers and result lists are plain
 * fields shared by the three callbacks. Only call parse() once the constructor has stored the XML,
 * and read the getters after it returns.
 */
public class ReservationResultParser extends BaseXMLHandler {

	// Supporting Tags
	private static final String RESERVATION_RESULT_TAG = "reservationsResult";
	/**
	 * The reservation branch is matched with no flag check, and it appends to the list created by
	 * reservationsResult. That root element must therefore open before any reservation element.
	 */
	private static final String RESERVATION_TAG = "reservation";
	/**
	 * airDetails and carDetails are only recognised while isProcessingReservationResult is true.
	 * Opening one hands the current reservation its still-empty per-reservation list, and the air
	 * or car entries are added to that list as each of them closes.
	 */
	private static final String AIR_DETAILS = "airDetails";
	private static final String CAR_DETAILS = "carDetails";

	// AIR car resType
	private static final String AIR_CAR_RES_TYPE = "resType";
	// air Tags attribute
	private static final String AIR = "air";
	/**
	 * The air child names totalRate, tripNumber, confirmationNumber and bookingStatus have the
	 * same values as car child names. The handlers tell them apart only by isProcessingAirArray
	 * versus isProcessingCarArray. The air branches are tested first in both callbacks, so an
	 * element counts as air data whenever an air entry is open.
	 */
	private static final String AIR_TOTALRATE = "totalRate";
	private static final String AIR_TRIPNUMBER = "tripNumber";
	private static final String AIR_CONFIRMATIONNUMBER = "confirmationNumber";
	private static final String AIR_BOOKINGSTATUS = "bookingStatus";
	private static final String AIR_PASSENGERNAME = "passengerName";
	private static final String AIR_SEGMENTID = "segmentID";
	private static final String AIR_DEPARTFLIGHTTIME = "departFlightTime";
	private static final String AIR_RETURNFLIGHTTIME = "returnFlightTime";
	private static final String AIR_FLIGHTNUMBER = "flightNumber";
	private static final String AIR_FLIGHTLEG = "flightLeg";
	private static final String AIR_DEPARTDATE = "departDate";
	private static final String AIR_DEPARTCITY = "departCity";
	private static final String AIR_DEPARTSTATE = "departState";
	private static final String AIR_DEPARTAIRPORTCODE = "departAirportCode";
	private static final String AIR_DEPARTDURATION = "departDuration";
	private static final String AIR_DEPARTAIRPORTNAME = "departAirportName";
	private static final String AIR_AIRLINENAME = "airlineName";
	private static final String AIR_ARRIVALDATE = "arrivalDate";
	private static final String AIR_ARRIVALCITY = "arrivalCity";
	private static final String AIR_ARRIVALSTATE = "arrivalState";
	private static final String AIR_ARRIVALAIRPORTCODE = "arrivalAirportCode";
	private static final String AIR_ARRIVALAIRPORTNAME = "arrivalAirportName";

	// Car Tags attribute
	private static final String CAR = "car";
	/**
	 * Each car child is stored as the raw string collected between its tags, with no parsing or
	 * trimming. companyName here has the same value as COMPANY_NAME under room. The car branch,
	 * which requires isProcessingCarArray, comes earlier in the chain, so it claims the element
	 * only inside a car entry.
	 */
	private static final String CAR_TOTALRATE = "totalRate";
	private static final String CAR_PICKUPTIME = "pickupTime";
	private static final String CAR_PICKUPLOCATION = "pickupLocation";
	private static final String CAR_PICKUPADDRESS = "pickupAddress";
	private static final String CAR_PICKUPCITY = "pickupCity";
	private static final String CAR_PICKUPSTATE = "pickupState";
	private static final String CAR_PICKUPZIP = "pickupZip";
	private static final String CAR_DROPOFFTIME = "dropoffTime";
	private static final String CAR_DROPOFFLOCATION = "dropoffLocation";
	private static final String CAR_DROPOFFADDRESS = "dropoffAddress";
	private static final String CAR_DROPOFFCITY = "dropoffCity";
	private static final String CAR_DROPOFFSTATE = "dropoffState";
	private static final String CAR_DROPOFFZIP = "dropoffZip";
	private static final String CAR_MILEAGE = "mileage";
	private static final String CAR_VEHICLEDESCRIPTION = "vehicleDescription";
	private static final String CAR_AIRCONDITIONING = "airConditioning";
	private static final String CAR_AUTOMATICMANUAL = "automaticManual";
	private static final String CAR_COMPANYNAME = "companyName";
	private static final String CAR_COMPANYLOCATION = "companyLocation";
	private static final String CAR_TRIPNUMBER = "tripNumber";
	private static final String CAR_CONFIRMATIONNUMBER = "confirmationNumber";
	private static final String CAR_BOOKINGSTATUS = "bookingStatus";
	private static final String CAR_DRIVERNAME = "driverName";
	private static final String CAR_ATTRIBUTE2 = "attribute2";
	private static final String CAR_ATTRIBUTE3 = "attribute3";
	private static final String CAR_ATTRIBUTE4 = "attribute4";
	private static final String CAR_ATTRIBUTE5 = "attribute5";

	// Supporting TAGS
	private static final String ShowCertified_TAG = "ShowCertified";
	/**
	 * The sc attribute of a ShowCertified element is read with N as its default. The element is
	 * matched at any depth, and a later occurrence overwrites an earlier one.
	 */
	private static final String ShowCertified_SC = "sc";

	/**
	 * Set when reservationsResult opens and cleared when it closes. Nearly every reservation, air,
	 * car and hotel branch requires it, so content outside that root is ignored except for
	 * ShowCertified and the booking branches.
	 */
	private boolean isProcessingReservationResult;

	/**
	 * The Details flags mark being inside airDetails or carDetails. The Array flags mark being
	 * inside one air or car entry, and the child text of an entry is captured and stored only
	 * while its Array flag is set.
	 */
	private boolean isProcessingAirDetails;
	private boolean isProcessingAirArray;
	private boolean isProcessingCarDetails;
	private boolean isProcessingCarArray;

	/**
	 * isProcessingHotel is set by a hotel element only when a reservation is open, and every hotel
	 * child branch requires it. Each leaf flag is set on its start tag and also required on its
	 * end tag, so a close tag of the same name with no matching open tag changes nothing.
	 */
	private boolean isProcessingHotel, isProcessingName, isProcessingInNetwork, isProcessingDSCancelPolicy,
			isProcessingHBMODPolicy, isProcessingHBFee;
	/**
	 * Address children are captured only while isProcessingAddress is set. That flag also marks
	 * addressBuffer as the live Address that receives street, city, state and postal code values.
	 */
	private boolean isProcessingAddress, isProcessingStreet, isProcessingStreet2, isProcessingStreet3,
			isProcessingCity, isProcessingStateProv, isProcessingPostalCode;
	private boolean isProcessingRating, isProcessingPhone, isProcessingPrimaryPhone, isProcessingFax;
	/**
	 * isProcessingImages is required for additionalImages, and additionalImages is required for
	 * orderedImage. primaryImage needs only the hotel flag, so it is recognised anywhere inside a
	 * hotel.
	 */
	private boolean isProcessingImages, isProcessingPrimaryImage, isProcessingAdditionalImages,
			isProcessingOrderedImage, isProcessingAmenities;
	/**
	 * isProcessingRates must be set for costSortOrder, disclaimers, listDisplay and detailDisplay.
	 * summer and weekend additionally need isProcessingDisclaimers to be set.
	 */
	private boolean isProcessingRates, isProcessingCostSortOrder, isProcessingDisclaimers, isProcessingSummer,
			isProcessingWeekend;
	/**
	 * listDisplay and the summary inside detailDisplay both use the line tag. The list-display
	 * flag decides whether a line becomes a list-view rate; otherwise the detail-display and
	 * summary flags make it a simple member rate. daily and saving sit under detailDisplay.
	 */
	private boolean isProcessingListDisplay, isProcessingDetailDisplay, isProcessingSummary, isProcessingLine,
			isProcessingDaily, isProcessingSavings;

	// Character content of the current element is collected here.
	private StringBuilder elementContentBuffer;

	/**
	 * Created fresh by every reservationsResult start tag. It stays null until that root is seen,
	 * and a second root in the same document would replace the reservations collected so far.
	 */
	private ArrayList<Reservation> list;

	/**
	 * Created each time a reservation opens and handed to that reservation only when airDetails
	 * opens. Air entries join it when their element closes, and the reservation sees them because
	 * both hold the same list object.
	 */
	private ArrayList<AirReservationDetails> airReservationDetailslist;

	/**
	 * The air entry being filled. It is created on an air start tag with its id attribute, default
	 * 0, and added to the list on the matching close tag.
	 */
	private AirReservationDetails airReservationDetails;

	/**
	 * Created per reservation and attached when carDetails opens. Car entries are appended when
	 * each car element closes.
	 */
	private ArrayList<CarReservationDetails> carReservationDetailslist;

	/**
	 * The car entry being filled. It is created on a car start tag with its id attribute, default
	 * 0, and added to carReservationDetailslist when that tag closes.
	 */
	private CarReservationDetails carReservationDetails;

	// HOTEL Supporting TAGS
	private static final String HOTELS_TAG = "hotels";
	/**
	 * hotel is recognised only inside reservationsResult. Its identity, lat, lon, certifiedStatus
	 * and favStatus attributes are copied onto the current reservation's hotel.
	 */
	private static final String HOTEL_TAG = "hotel";
	/**
	 * name has the same value as the card and room name constants. The hotel branch claims it only
	 * while isProcessingHotel is set; otherwise the first later branch whose flags match takes it.
	 */
	private static final String NAME_TAG = "name";
	private static final String HOTEL_DISTANCE_TAG = "distanceFromOrgin";

	private static final String DSCANCELPOLICY_TAG = "dsCancelPolicy";
	private static final String HBMODIFICATIONPOLICY = "hbModificationPolicy";
	private static final String HBCHECKINFEE = "hbCheckInFee";
	private static final String INNETWORK_TYPE_TAG = "inNetwork";
	private static final String CERTIFIED_STATUS = "certifiedStatus";
	private static final String ADDRESS_TAG = "address";
	private static final String STREET_TAG = "street";
	private static final String STREET2_TAG = "street2";
	private static final String STREET3_TAG = "street3";
	private static final String CITY_TAG = "city";
	private static final String STATE_PROV_TAG = "stateProv";
	private static final String POSTAL_CODE_TAG = "postalCode";

	/**
	 * rating text is parsed as a float. phone is a container whose primary and fax children hold
	 * the numbers as text.
	 */
	private static final String RATING_TAG = "rating";
	private static final String PHONE_TAG = "phone";
	private static final String PRIMARY_PHONE_TAG = "primary";
	private static final String FAX_TAG = "fax";

	/**
	 * primaryImage carries a uniqueIdentifier attribute, and its text becomes the image URL.
	 * orderedImage inside additionalImages also carries sortOrder, which defaults to -1 when
	 * absent.
	 */
	private static final String IMAGES_TAG = "images";
	private static final String PRIMARY_IMAGE_TAG = "primaryImage";
	private static final String ADDITIONAL_IMAGE_TAG = "additionalImages";
	private static final String AMENITIES_TAG = "amenities";
	private static final String ORDERED_IMAGE_TAG = "orderedImage";

	/**
	 * costSortOrder text is parsed as an int. summer and weekend text becomes hotel disclaimers,
	 * and line text becomes a rate entry.
	 */
	private static final String RATES_TAG = "rates";
	private static final String COST_SORT_ORDER_TAG = "costSortOrder";
	private static final String DISCLAIMERS_TAG = "disclaimers";
	private static final String SUMMER_TAG = "summer";
	private static final String WEEKEND_TAG = "weekend";
	private static final String LIST_DISPLAY_TAG = "listDisplay";
	private static final String DETAIL_DISPLAY_TAG = "detailDisplay";
	private static final String SUMMARY_TAG = "summary";
	private static final String LINE_TAG = "line";
	private static final String DAILY_TAG = "daily";
	private static final String SAVING_TAG = "saving";

	// Attributes
	private static final String UNIQUE_IDENTIFIER_ATTRIBUTE = "uniqueIdentifier";
	private static final String IDENTIFIER_ATTRIBUTE = "identifier";
	private static final String SORT_ORDER_ATTRIBUTE = "sortOrder";
	private static final String DATE_ATTRIBUTE = "date";
	private static final String MEMBER_RATE_ATTRIBUTE = "memberRate";
	private static final String PUBLISHED_RATE_ATTRIBUTE = "pubRate";
	private static final String SAVINGS_ATTRIBUTE = "savings";
	private static final String IDENTITY_ATTRIBUTE = "identity";
	private static final String LON_ATTRIBUTE = "lon";
	private static final String LAT_ATTRIBUTE = "lat";
	private static final String FAV_STATUS = "favStatus";
	private static final String DISTANCE_FROM_ORIGIN_ATTRIBUTE = "distanceFromOrigin";

	/**
	 * These booking constants are package-private rather than private. They are matched against
	 * local names in the booking part of both callbacks.
	 */
	static final String BOOKING_TAG = "booking";
	static final String AUTHORIZED_BY = "authorizedBy";
	static final String COMPANY_NAME = "companyName";
	static final String AUTH_CARD = "authCard";
	static final String PRIMARY_AUTH_CARD = "primaryAuthCard";
	static final String SECONDARY_AUTH_CARD = "secondaryAuthCard";

	/**
	 * Both cards use the same values, name and empNumber, for their name and employee-number
	 * constants. isProcessPrimaryAuthCard or isProcessSecondaryAuthCard, together with the
	 * matching leaf flag on close, decides which card receives the text.
	 */
	static final String PRIMARY_AUTH_CARD_NAME = "name";
	static final String PRIMARY_AUTH_CARD_EMPNUMBER = "empNumber";
	static final String SECONDARY_AUTH_CARD_NAME = "name";
	static final String SECONDARY_AUTH_CARD_EMPNUMBER = "empNumber";

	/**
	 * room sits under authCard. singleRoom and doubleRoom sit directly under booking, and each
	 * carries an id attribute plus name children; doubleRoom also has a secondaryName child.
	 */
	static final String ROOM_INFORMATION = "room";
	static final String SINGLE_ROOM = "singleRoom";
	static final String SINGLE_ROOM_NAME = "name";

	static final String DOUBLE_ROOM = "doubleRoom";
	static final String DOUBLE_ROOM_NAME = "name";
	static final String DOUBLE_ROOM_SECONDARY_NAME = "secondaryName";

	/**
	 * jobCodes is the container and jobCode the entry. The notes, stayDates and rooms elements
	 * carry most of their data in attributes; only notes also uses its text.
	 */
	static final String BOOK_JobCode_LIST = "jobCodes";
	static final String BOOK_jobCode = "jobCode";
	static final String BOOKING_NOTES = "notes";
	static final String BOOKING_stayDates = "stayDates";
	static final String BOOKING_rooms = "rooms";

	/**
	 * These booking amount elements are read as raw text and passed to the Booking setters without
	 * conversion. totalCost is stored through setTotalCharges and totalSaving through
	 * setTotalSavings.
	 */
	static final String BOOK_totalCost = "totalCost";
	static final String BOOK_dailyAvgRate = "dailyAvgRate";
	static final String BOOK_totalSaving = "totalSaving";
	static final String BOOK_BEST_PRICE_TOTALCOST = "bestPriceTotalCost";
	static final String BOOK_BEST_PRICE_NIGHLTYAVGRATE = "bestPriceNighltyAvgRate";
	static final String BOOK_BEST_PRICE_NIGHTLYTAXRATE = "bestPriceNightlyTaxRate";
	static final String BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE = "bestPriceNightlyTotalTaxRate";
	static final String BOOK_BEST_PRICE_SAVING = "bestPriceSaving";
	static final String BOOK_BEST_PRICE_RLC = "bestPriceRLC";
	static final String BOOK_BEST_PRICE_RLS = "bestPriceRLS";
	static final String BOOK_BEST_PRICE_RLSH = "bestPriceRLSH";
	static final String BOOK_BEST_PRICE_AVGSAVING = "bestPriceAvgSaving";

	/**
	 * available is a boolean attribute of booking, with false as its default. guest children fill
	 * the User created when guest opens.
	 */
	static final String BOOK_available = "available";
	static final String BOOK_guest = "guest";
	static final String BOOK_guest_lastName = "lastName";
	static final String BOOK_guest_firstName = "firstName";
	static final String BOOK_guest_email = "email";
	static final String BOOK_guest_phoneNumber = "phoneNumber";

	/**
	 * The whole XML document, kept exactly as given. Nothing is parsed until parse() turns it into
	 * bytes.
	 */
	private String xmlContent = null;

	/**
	 * addressBuffer collects the address children and is handed to the hotel, then cleared, when
	 * address closes. reservationBuffer is the reservation opened most recently; it receives every
	 * hotel, air, car and booking value until the next reservation element replaces it.
	 */
	private Address addressBuffer;
	private Reservation reservationBuffer;

	/**
	 * Starts true. Every hotel and booking branch requires it alongside its other flags.
	 */
	boolean isProcessingHotelData = true;

	/**
	 * The line entry being built. Its sortOrder attribute defaults to 0, and its text, or an empty
	 * string, is set when the line closes.
	 */
	private SortedTextItem sortedTextItemBuffer;
	/**
	 * The image being built. It holds the identifier from the start tag until the close tag
	 * supplies the URL and attaches it to the hotel.
	 */
	private Image imageBuffer;
	/**
	 * Holds the exception caught by the most recent parse() call. It is reset to null at the start
	 * of each call.
	 */
	private Exception ex = null;
	/**
	 * Taken from MyApp.getInstance() when the parser is constructed. It is passed to
	 * AmenityProvider.getInstance each time an amenities element closes.
	 */
	private Context applicationContext = MyApp.getInstance();

	/**
	 * Booking flags are package-private. isProcessBookGuest starts true, while the others start
	 * false.
	 */
	boolean isProcessBooking, isProcessAuthCard, isProcessRoomInformation, isProcessBookGuest = true,
			isProcessJobCodeList, isJobCode;
	boolean isProcessRoomInforCompName, isProcessRoomInforAuthorizeBy;
	boolean isProcessPrimaryAuthCard, isProcessRoomInforPrimCardName, isProcessRoomInforPrimEmpNo;
	boolean isProcessSecondaryAuthCard, isProcessRoomInforSecCardName, isProcessRoomInforSecEmpNo;
	boolean isProcessSingleRoom, isProcessDoubleRoom;

	/**
	 * The room, primary card and secondary card being filled. A card is attached to the room when
	 * the card's element closes, and the room joins roomInforlist when room closes.
	 */
	RoomInformation roomInformations;
	PrimaryAuthCard primaryCardInformations;
	SecondaryAuthCard secondaryCardInformations;

	/**
	 * The single-room entry being filled. Each one joins singleRoomEmployeelist, which the booking
	 * already holds, when singleRoom closes.
	 */
	SingleRoomEmployee singleRoomEmployeeInformations;
	ArrayList<SingleRoomEmployee> singleRoomEmployeelist;

	/**
	 * The double-room entry being filled. It takes both its name and its secondaryName and joins
	 * doubleRoomEmployeelist when doubleRoom closes.
	 */
	DoubleRoomEmployee doubleRoomEmployeeInformations;
	ArrayList<DoubleRoomEmployee> doubleRoomEmployeelist;

	ArrayList<RoomInformation> roomInforlist;

	/**
	 * The note being filled. Its id and date come from the start tag, its description comes from
	 * the text on close, and it then joins notesDetailsList.
	 */
	NotesDetails notesDetails;
	ArrayList<NotesDetails> notesDetailsList;

	/**
	 * The job code being filled. jobCodeList is replaced by every jobCodes element, so across
	 * several bookings it holds only the codes of the last one.
	 */
	JobCode jobCode;
	ArrayList<JobCode> jobCodeList;

	/**
	 * Stays null until a ShowCertified element is seen. After that it holds the sc attribute, or N
	 * when the attribute is missing.
	 */
	private String showCertified;
	private double searchOriginLatitude;
	private double searchOriginLongitude;

	/**
	 * Only stores the XML. Call parse() before reading any getter.
	 */
	public ReservationResultParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	/**
	 * Returns the exception caught by the last parse(), or null when it finished or has not run.
	 */
	public Exception getEx() {
		return ex;
	}

	/**
	 * Returns every reservation in document order. The list is null when no reservationsResult
	 * element was parsed, and it can be partly filled when parse() failed midway.
	 */
	public ArrayList<Reservation> getReservations() {
		return list;
	}

	/**
	 * Returns the list from the last jobCodes element parsed. Codes that isInvaildJobCode flagged
	 * on close have already been removed.
	 */
	public ArrayList<JobCode> getJobCodeList() {
		return jobCodeList;
	}
	
	public double getSearchOriginLatitude() {
		return searchOriginLatitude;
	}

	public double getSearchOriginLongitude() {
		return searchOriginLongitude;
	}

	public String getShowCertified() {
		return showCertified;
	}

	/**
	 * Dispatches on localName through one if-else chain, and the first branch whose name and flags
	 * both match wins. An element that matches no branch is ignored, and its text is dropped
	 * unless an earlier buffer is still active. Container branches set flags or create objects,
	 * while leaf branches mostly create a fresh buffer so characters() starts collecting.
	 */
	@Override
	public synchronized void startElement(String namespaceUri, String localName, String qualifiedName,
			Attributes attributes) {
		// Opening the root enables the reservation, air, car and hotel branches and starts an
		// empty result list.
		if (localName.equals(RESERVATION_RESULT_TAG)) {
			isProcessingReservationResult = true;
			list = new ArrayList<Reservation>();
		} else if (localName.equals(RESERVATION_TAG)) {
			// The reservation joins the list before its children are read, so later branches fill
			// it in place through reservationBuffer. The attribute defaults are W for status, 0
			// for confirmation and id, and true for cancel.
			reservationBuffer = new Reservation();
			list.add(reservationBuffer);
			reservationBuffer.setStatus(readString(attributes, "status", "W"));
			reservationBuffer.setConfirmation(readString(attributes, "confirmation", "0"));
			reservationBuffer.setCanCancelReservation(readString(attributes, "cancel", "true"));
			reservationBuffer.setId(readString(attributes, "id", "0"));
			// Each reservation gets fresh lists, so notes, rooms, air and car entries never carry
			// over from the previous one. The lists are attached later when their container
			// elements open.
			notesDetailsList = new ArrayList<NotesDetails>();
			roomInforlist = new ArrayList<RoomInformation>();
			airReservationDetailslist = new ArrayList<AirReservationDetails>();
			carReservationDetailslist = new ArrayList<CarReservationDetails>();
			singleRoomEmployeelist = new ArrayList<SingleRoomEmployee>();
			doubleRoomEmployeelist = new ArrayList<DoubleRoomEmployee>();

		} else if (localName.equals(AIR_CAR_RES_TYPE) && isProcessingReservationResult) {
			// resType text is collected anywhere inside the result and stored on the current
			// reservation when the element closes.
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DETAILS) && isProcessingReservationResult) {
			isProcessingAirDetails = true;
			if (reservationBuffer != null) {
				// The list attached here is the one created when this reservation opened. Air
				// entries added later show up in the reservation because both share the same list
				// object.
				reservationBuffer.setAirDetails(airReservationDetailslist);
			}
		} else if (localName.equals(AIR) && isProcessingAirDetails) {
			isProcessingAirArray = true;
			airReservationDetails = new AirReservationDetails();
			// The id attribute defaults to 0. Child text is accepted only while
			// isProcessingAirArray is set, which is from here until the air element closes.
			airReservationDetails.setId(readString(attributes, "id", "0"));
		} else if (localName.equals(AIR_TOTALRATE) && isProcessingAirArray) {
			// Every air child branch only starts a new buffer. endElement assigns the value, so
			// all the text between the start and end tags, even when SAX delivers it in several
			// chunks, forms the value.
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_TRIPNUMBER) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_CONFIRMATIONNUMBER) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_BOOKINGSTATUS) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_PASSENGERNAME) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_SEGMENTID) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTFLIGHTTIME) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_RETURNFLIGHTTIME) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_FLIGHTNUMBER) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_FLIGHTLEG) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTDATE) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTCITY) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTSTATE) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTAIRPORTCODE) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTDURATION) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_DEPARTAIRPORTNAME) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_AIRLINENAME) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_ARRIVALDATE) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_ARRIVALCITY) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_ARRIVALSTATE) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_ARRIVALAIRPORTCODE) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AIR_ARRIVALAIRPORTNAME) && isProcessingAirArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DETAILS) && isProcessingReservationResult) {
			isProcessingCarDetails = true;
			if (reservationBuffer != null) {
				// Hands the reservation the car list made when it opened. Car entries fill it as
				// each car element closes.
				reservationBuffer.setCarDetails(carReservationDetailslist);
			}
		} else if (localName.equals(CAR) && isProcessingCarDetails) {
			isProcessingCarArray = true;
			carReservationDetails = new CarReservationDetails();
			// Car entries mirror air entries: the id attribute defaults to 0, and each child is
			// collected as text and assigned on close.
			carReservationDetails.setId(readString(attributes, "id", "0"));
		} else if (localName.equals(CAR_TOTALRATE) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_PICKUPTIME) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_PICKUPLOCATION) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_PICKUPADDRESS) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_PICKUPCITY) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_PICKUPSTATE) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_PICKUPZIP) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DROPOFFTIME) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DROPOFFLOCATION) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DROPOFFADDRESS) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DROPOFFCITY) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DROPOFFSTATE) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DROPOFFZIP) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_MILEAGE) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_VEHICLEDESCRIPTION) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_AIRCONDITIONING) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_AUTOMATICMANUAL) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_COMPANYNAME) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_COMPANYLOCATION) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_TRIPNUMBER) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_CONFIRMATIONNUMBER) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_BOOKINGSTATUS) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_DRIVERNAME) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_ATTRIBUTE2) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_ATTRIBUTE3) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_ATTRIBUTE4) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CAR_ATTRIBUTE5) && isProcessingCarArray) {
			elementContentBuffer = new StringBuilder();

			// Hotel Start
		} else if (localName.equals(ShowCertified_TAG)) {
			// Not gated by any flag. A ShowCertified element anywhere in the document overwrites
			// the stored value.
			showCertified = AttributeParser.readStringAttribute(attributes, ShowCertified_SC, "N");
		} else if (localName.equals(HOTEL_TAG) && isProcessingReservationResult) {
			// identity is read twice, as an int with -1 as its default and as a string with an
			// empty default. The hotel keeps both forms.
			int identity = AttributeParser.readIntAttribute(attributes, IDENTITY_ATTRIBUTE, -1);

			if (reservationBuffer != null) {
				// The hotel flag is set only when a reservation is open. A hotel element outside
				// every reservation therefore leaves all hotel child branches disabled.
				isProcessingHotel = true;
				// If any setter in this block throws, the exception is printed and the remaining
				// attributes are not copied. isProcessingHotel still stays true, so the children
				// are parsed as usual.
				try {
					reservationBuffer.getHotel().setStrIdentity(
							AttributeParser.readStringAttribute(attributes, IDENTITY_ATTRIBUTE, ""));
					reservationBuffer.getHotel().setIdentity(identity);
					// A missing lat or lon attribute becomes -1000, which lies outside the valid
					// range of either coordinate.
					reservationBuffer.getHotel().setLatitude(
							AttributeParser.readDoubleAttribute(attributes, LAT_ATTRIBUTE, -1000d));
					reservationBuffer.getHotel().setLongitude(
							AttributeParser.readDoubleAttribute(attributes, LON_ATTRIBUTE, -1000d));

					reservationBuffer.getHotel().setCertifiedStatus(
							AttributeParser.readStringAttribute(attributes, CERTIFIED_STATUS, "N"));
					reservationBuffer.getHotel().setFavStatus(
							AttributeParser.readStringAttribute(attributes, FAV_STATUS, "N"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (localName.equals(NAME_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			// Each hotel text field follows one pattern: set a leaf flag and start a buffer here,
			// then on close store the text on the hotel and null the buffer.
			isProcessingName = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(INNETWORK_TYPE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingInNetwork = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DSCANCELPOLICY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingDSCancelPolicy = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(HBMODIFICATIONPOLICY) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingHBMODPolicy = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(HBCHECKINFEE) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingHBFee = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(ADDRESS_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingAddress = true;
			// The address container creates the Address but no text buffer. Only its leaf children
			// collect text, which then goes into this object.
			addressBuffer = new Address();
		} else if (localName.equals(STREET_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingStreet = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(STREET2_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingStreet2 = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(STREET3_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingStreet3 = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CITY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingCity = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(STATE_PROV_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingStateProv = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(POSTAL_CODE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			isProcessingPostalCode = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(RATING_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			if (reservationBuffer != null) {
				// ratingFound is set as soon as rating opens, even when its text turns out to be
				// empty or not a number.
				reservationBuffer.getHotel().setRatingFound(true);
			}
			isProcessingRating = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(PHONE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			// phone only marks the container. The primary and fax children collect the text.
			isProcessingPhone = true;
		} else if (localName.equals(PRIMARY_PHONE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone) {
			isProcessingPrimaryPhone = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(FAX_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone) {
			isProcessingFax = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(IMAGES_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingImages = true;
		} else if (localName.equals(PRIMARY_IMAGE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingPrimaryImage = true;
			imageBuffer = new Image();
			// Attributes.getValue returns null when uniqueIdentifier is absent, so the image
			// identity can be null.
			imageBuffer.setIdentity(attributes.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(ADDITIONAL_IMAGE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages) {
			isProcessingAdditionalImages = true;
		} else if (localName.equals(ORDERED_IMAGE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingImages && isProcessingAdditionalImages) {
			// orderedImage is recognised only while images and additionalImages are both open. A
			// missing sortOrder becomes -1.
			isProcessingOrderedImage = true;
			imageBuffer = new Image();
			imageBuffer.setIdentity(attributes.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
			imageBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, -1));
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AMENITIES_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingAmenities = true;
			// The amenities text is treated as one numeric id, which is parsed on close.
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(RATES_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingRates = true;
		} else if (localName.equals(COST_SORT_ORDER_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates) {
			isProcessingCostSortOrder = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DISCLAIMERS_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates) {
			isProcessingDisclaimers = true;
		} else if (localName.equals(SUMMER_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
			isProcessingSummer = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(WEEKEND_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
			isProcessingWeekend = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(LIST_DISPLAY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates) {
			isProcessingListDisplay = true;
		} else if (localName.equals(LINE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingListDisplay) {
			isProcessingLine = true;
			sortedTextItemBuffer = new SortedTextItem();
			// A missing sortOrder becomes 0. This line branch wins whenever listDisplay is open,
			// because it is tested before the summary line branch.
			sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DETAIL_DISPLAY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates) {
			isProcessingDetailDisplay = true;
		} else if (localName.equals(SUMMARY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
			isProcessingSummary = true;
		} else if (localName.equals(LINE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingSummary) {
			// This branch is reached only when listDisplay is not open, since the list-display
			// line branch above is tested first.
			isProcessingLine = true;
			sortedTextItemBuffer = new SortedTextItem();
			sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DAILY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
			isProcessingDaily = true;
		} else if (localName.equals(SAVING_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingDaily) {
			// The FullMemberRate is built entirely from the start tag's attributes and added to
			// the hotel at once; the saving end tag only clears the flag. A missing date becomes
			// the time of parsing, and missing rates become --.
			isProcessingSavings = true;
			if (reservationBuffer != null) {
				FullMemberRate fullMemberRate = new FullMemberRate();
				fullMemberRate.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
				fullMemberRate.setDate(AttributeParser.readDateAttribute(attributes, DATE_ATTRIBUTE, new Date()));
				fullMemberRate.setMemberRate(AttributeParser.readStringAttribute(attributes, MEMBER_RATE_ATTRIBUTE,
						"--"));
				fullMemberRate.setPublishedRate(AttributeParser.readStringAttribute(attributes,
						PUBLISHED_RATE_ATTRIBUTE, "--"));
				fullMemberRate.setSavings(AttributeParser.readStringAttribute(attributes, SAVINGS_ATTRIBUTE, "--"));

				reservationBuffer.getHotel().addFullMemberRate(fullMemberRate);
			}
			// Reservation Detail Part
		} else if (localName.equals(BOOKING_TAG) && isProcessingHotelData) {
			// booking is not gated by isProcessingReservationResult. The lines after the try call
			// reservationBuffer directly, so a reservation must already be open.
			isProcessBooking = true;

			try {
				reservationBuffer.setBooking(new Booking(AttributeParser.readBooleanAttribute(attributes,
						BOOK_available, false)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The booking receives the reservation's room and employee lists now. Room, singleRoom
			// and doubleRoom entries appended later on close appear here through these shared
			// references.
			reservationBuffer.getBooking().setRoomInformList(roomInforlist);
			reservationBuffer.getBooking().setSingleRoomEmployeelist(singleRoomEmployeelist);
			reservationBuffer.getBooking().setDoubleRoomEmployeelist(doubleRoomEmployeelist);

		} else if (localName.equals(AUTH_CARD) && isProcessBooking) {
			// authCard only enables room. Rooms, and through them the cards, are recognised only
			// while this flag is set.
			isProcessAuthCard = true;
		} else if (localName.equals(ROOM_INFORMATION) && isProcessAuthCard) {
			isProcessRoomInformation = true;
			try {
				roomInformations = new RoomInformation();
				// The room id attribute defaults to 0. A failure here is printed, and
				// roomInformations then keeps its previous object.
				roomInformations.setId(readString(attributes, "id", "0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localName.equals(COMPANY_NAME) && isProcessRoomInformation) {
			// Both companyName and authorizedBy under room collect text that is stored on the
			// current room when the tag closes.
			isProcessRoomInforCompName = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AUTHORIZED_BY) && isProcessRoomInformation) {
			isProcessRoomInforAuthorizeBy = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(PRIMARY_AUTH_CARD) && isProcessRoomInformation) {
			isProcessPrimaryAuthCard = true;
			// A new primary card is created for each primaryAuthCard element. It is attached to
			// the room only when that element closes.
			primaryCardInformations = new PrimaryAuthCard();
		} else if (localName.equals(PRIMARY_AUTH_CARD_NAME) && isProcessPrimaryAuthCard) {
			isProcessRoomInforPrimCardName = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(PRIMARY_AUTH_CARD_EMPNUMBER) && isProcessPrimaryAuthCard) {
			isProcessRoomInforPrimEmpNo = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(SECONDARY_AUTH_CARD) && isProcessRoomInformation) {
			isProcessSecondaryAuthCard = true;
			secondaryCardInformations = new SecondaryAuthCard();
		} else if (localName.equals(SECONDARY_AUTH_CARD_NAME) && isProcessSecondaryAuthCard) {
			isProcessRoomInforSecCardName = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(SECONDARY_AUTH_CARD_EMPNUMBER) && isProcessSecondaryAuthCard) {
			isProcessRoomInforSecEmpNo = true;
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(SINGLE_ROOM) && isProcessBooking) {
			// singleRoom is matched under booking, not under authCard. Its id attribute defaults
			// to 0.
			isProcessSingleRoom = true;
			try {
				singleRoomEmployeeInformations = new SingleRoomEmployee();
				singleRoomEmployeeInformations.setId(readString(attributes, "id", "0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localName.equals(SINGLE_ROOM_NAME) && isProcessSingleRoom) {
			// This name branch is reached only when none of the earlier name branches match,
			// meaning no hotel, primary card or secondary card flag is set.
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DOUBLE_ROOM) && isProcessBooking) {
			isProcessDoubleRoom = true;
			try {
				doubleRoomEmployeeInformations = new DoubleRoomEmployee();
				doubleRoomEmployeeInformations.setId(readString(attributes, "id", "0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localName.equals(DOUBLE_ROOM_NAME) && isProcessDoubleRoom) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DOUBLE_ROOM_SECONDARY_NAME) && isProcessDoubleRoom) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_JobCode_LIST) && isProcessBooking) {
			isProcessJobCodeList = true;
			// Each jobCodes element replaces jobCodeList and hands the new list to the booking, so
			// the booking and getJobCodeList share that list.
			jobCodeList = new ArrayList<JobCode>();
			reservationBuffer.getBooking().setJobCodes(jobCodeList);
		} else if (localName.equals(BOOK_jobCode) && isProcessJobCodeList) {
			// The job code is added at its start tag, with id and label defaults taken from
			// JobCode. Its text is decoded and checked on close, where it can be removed again.
			jobCode = new JobCode();
			jobCode.setId(readString(attributes, "id", JobCode.FAKE_ID));
			jobCode.setLabel(readString(attributes, "label", JobCode.FAKE_LABLE));
			jobCodeList.add(jobCode);
			elementContentBuffer = new StringBuilder();
			isJobCode = true;
		} else if (localName.equals(BOOKING_rooms) && isProcessBooking) {
			try {
				// singles and doubles are read as int attributes of rooms and stored as room
				// counts.
				reservationBuffer.getBooking().setSingleRooms(readInt(attributes, "singles"));
				reservationBuffer.getBooking().setDoubleRooms(readInt(attributes, "doubles"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (localName.equals(BOOKING_NOTES) && isProcessBooking) {
			try {
				// setNotesDetails receives the same list for every notes element, so repeating it
				// does no harm. Each note takes its id and date from attributes and its
				// description from the text.
				reservationBuffer.getBooking().setNotesDetails(notesDetailsList);
				notesDetails = new NotesDetails();
				notesDetails.setId(readInt(attributes, "id"));
				notesDetails.setDate(readString(attributes, "date", ""));
				elementContentBuffer = new StringBuilder();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localName.equals(BOOKING_stayDates) && isProcessBooking) {
			try {
				// The in and out attributes of stayDates become the check-in and check-out
				// strings, each defaulting to an empty string.
				reservationBuffer.getBooking().setCheckInDate(readString(attributes, "in", ""));
				reservationBuffer.getBooking().setCheckOutDate(readString(attributes, "out", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localName.equals(BOOK_totalCost) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_dailyAvgRate) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_totalSaving) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_TOTALCOST) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_NIGHLTYAVGRATE) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_NIGHTLYTAXRATE) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_SAVING) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_RLC) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_RLS) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_RLSH) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_BEST_PRICE_AVGSAVING) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_jobCode) && isProcessBooking) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_guest) && isProcessBooking) {
			isProcessBookGuest = true;
			// Each guest element replaces the booking's guest with a new User. The following name,
			// email and phone children fill it.
			reservationBuffer.getBooking().setGuest(new User());
		} else if (localName.equals(BOOK_guest_firstName) && isProcessBookGuest) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_guest_lastName) && isProcessBookGuest) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_guest_email) && isProcessBookGuest) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOK_guest_phoneNumber) && isProcessBookGuest) {
			elementContentBuffer = new StringBuilder();
		}

	}

	/**
	 * Mirrors startElement. Each branch clears its flags and moves the buffered text into its
	 * target object. Most hotel leaf branches set the buffer to null so the whitespace after the
	 * element is not collected; the other branches leave it in place until the next start tag
	 * replaces it.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(RESERVATION_RESULT_TAG)) {
			// Only clears the flag. The list stays in place for getReservations.
			isProcessingReservationResult = false;
		} else if (localName.equals(AIR_CAR_RES_TYPE) && isProcessingReservationResult) {
			if (reservationBuffer != null) {
				// Stores the collected text as the reservation's resType. It is skipped when no
				// reservation is open.
				reservationBuffer.setResType(elementContentBuffer.toString());
			}
		} else if (localName.equals(AIR_DETAILS) && isProcessingAirDetails) {
			isProcessingAirDetails = false;
		} else if (localName.equals(AIR) && isProcessingAirArray) {
			// The flag is cleared and the finished entry is appended. Air children that appear
			// after this are ignored until the next air element opens.
			isProcessingAirArray = false;
			airReservationDetailslist.add(airReservationDetails);
		} else if (localName.equals(AIR_TOTALRATE) && isProcessingAirArray) {
			airReservationDetails.setTotalRate(elementContentBuffer.toString());
		} else if (localName.equals(AIR_TRIPNUMBER) && isProcessingAirArray) {
			airReservationDetails.setTripNumber(elementContentBuffer.toString());
		} else if (localName.equals(AIR_CONFIRMATIONNUMBER) && isProcessingAirArray) {
			airReservationDetails.setConfirmationNumber(elementContentBuffer.toString());
		} else if (localName.equals(AIR_BOOKINGSTATUS) && isProcessingAirArray) {
			airReservationDetails.setBookingStatus(elementContentBuffer.toString());
		} else if (localName.equals(AIR_PASSENGERNAME) && isProcessingAirArray) {
			airReservationDetails.setPassengerName(elementContentBuffer.toString());
		} else if (localName.equals(AIR_SEGMENTID) && isProcessingAirArray) {
			airReservationDetails.setSegmentID(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTFLIGHTTIME) && isProcessingAirArray) {
			airReservationDetails.setDepartFlightTime(elementContentBuffer.toString());
		} else if (localName.equals(AIR_RETURNFLIGHTTIME) && isProcessingAirArray) {
			airReservationDetails.setReturnFlightTime(elementContentBuffer.toString());
		} else if (localName.equals(AIR_FLIGHTNUMBER) && isProcessingAirArray) {
			airReservationDetails.setFlightNumber(elementContentBuffer.toString());
		} else if (localName.equals(AIR_FLIGHTLEG) && isProcessingAirArray) {
			airReservationDetails.setFlightLeg(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTDATE) && isProcessingAirArray) {
			airReservationDetails.setDepartDate(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTCITY) && isProcessingAirArray) {
			airReservationDetails.setDepartCity(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTSTATE) && isProcessingAirArray) {
			airReservationDetails.setDepartState(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTAIRPORTCODE) && isProcessingAirArray) {
			airReservationDetails.setDepartAirportCode(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTDURATION) && isProcessingAirArray) {
			airReservationDetails.setDepartDuration(elementContentBuffer.toString());
		} else if (localName.equals(AIR_DEPARTAIRPORTNAME) && isProcessingAirArray) {
			airReservationDetails.setDepartAirportName(elementContentBuffer.toString());
		} else if (localName.equals(AIR_AIRLINENAME) && isProcessingAirArray) {
			airReservationDetails.setAirlineName(elementContentBuffer.toString());
		} else if (localName.equals(AIR_ARRIVALDATE) && isProcessingAirArray) {
			airReservationDetails.setArrivalDate(elementContentBuffer.toString());
		} else if (localName.equals(AIR_ARRIVALCITY) && isProcessingAirArray) {
			airReservationDetails.setArrivalCity(elementContentBuffer.toString());
		} else if (localName.equals(AIR_ARRIVALSTATE) && isProcessingAirArray) {
			airReservationDetails.setArrivalState(elementContentBuffer.toString());
		} else if (localName.equals(AIR_ARRIVALAIRPORTCODE) && isProcessingAirArray) {
			airReservationDetails.setArrivalAirportCode(elementContentBuffer.toString());
		} else if (localName.equals(AIR_ARRIVALAIRPORTNAME) && isProcessingAirArray) {
			airReservationDetails.setArrivalAirportName(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DETAILS) && isProcessingCarDetails) {
			isProcessingCarDetails = false;

		} else if (localName.equals(CAR) && isProcessingCarArray) {
			// Same as for air: the finished car entry joins the list that the reservation already
			// holds.
			isProcessingCarArray = false;
			carReservationDetailslist.add(carReservationDetails);

		} else if (localName.equals(CAR_TOTALRATE) && isProcessingCarArray) {
			carReservationDetails.setTotalRate(elementContentBuffer.toString());
		} else if (localName.equals(CAR_PICKUPTIME) && isProcessingCarArray) {
			carReservationDetails.setPickupTime(elementContentBuffer.toString());
		} else if (localName.equals(CAR_PICKUPLOCATION) && isProcessingCarArray) {
			carReservationDetails.setPickupLocation(elementContentBuffer.toString());
		} else if (localName.equals(CAR_PICKUPADDRESS) && isProcessingCarArray) {
			carReservationDetails.setPickupAddress(elementContentBuffer.toString());
		} else if (localName.equals(CAR_PICKUPCITY) && isProcessingCarArray) {
			carReservationDetails.setPickupCity(elementContentBuffer.toString());
		} else if (localName.equals(CAR_PICKUPSTATE) && isProcessingCarArray) {
			carReservationDetails.setPickupState(elementContentBuffer.toString());
		} else if (localName.equals(CAR_PICKUPZIP) && isProcessingCarArray) {
			carReservationDetails.setPickupZip(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DROPOFFTIME) && isProcessingCarArray) {
			carReservationDetails.setDropoffTime(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DROPOFFLOCATION) && isProcessingCarArray) {
			carReservationDetails.setDropoffLocation(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DROPOFFADDRESS) && isProcessingCarArray) {
			carReservationDetails.setDropoffAddress(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DROPOFFCITY) && isProcessingCarArray) {
			carReservationDetails.setDropoffCity(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DROPOFFSTATE) && isProcessingCarArray) {
			carReservationDetails.setDropoffState(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DROPOFFZIP) && isProcessingCarArray) {
			carReservationDetails.setDropoffZip(elementContentBuffer.toString());
		} else if (localName.equals(CAR_MILEAGE) && isProcessingCarArray) {
			carReservationDetails.setMileage(elementContentBuffer.toString());

		} else if (localName.equals(CAR_VEHICLEDESCRIPTION) && isProcessingCarArray) {
			carReservationDetails.setVehicleDescription(elementContentBuffer.toString());
		} else if (localName.equals(CAR_AIRCONDITIONING) && isProcessingCarArray) {
			carReservationDetails.setAirConditioning(elementContentBuffer.toString());
		} else if (localName.equals(CAR_AUTOMATICMANUAL) && isProcessingCarArray) {
			carReservationDetails.setAutomaticManual(elementContentBuffer.toString());
		} else if (localName.equals(CAR_COMPANYNAME) && isProcessingCarArray) {
			carReservationDetails.setCompanyName(elementContentBuffer.toString());
		} else if (localName.equals(CAR_COMPANYLOCATION) && isProcessingCarArray) {
			carReservationDetails.setCompanyLocation(elementContentBuffer.toString());
		} else if (localName.equals(CAR_TRIPNUMBER) && isProcessingCarArray) {
			carReservationDetails.setTripNumber(elementContentBuffer.toString());
		} else if (localName.equals(CAR_CONFIRMATIONNUMBER) && isProcessingCarArray) {
			carReservationDetails.setConfirmationNumber(elementContentBuffer.toString());
		} else if (localName.equals(CAR_BOOKINGSTATUS) && isProcessingCarArray) {
			carReservationDetails.setBookingStatus(elementContentBuffer.toString());
		} else if (localName.equals(CAR_DRIVERNAME) && isProcessingCarArray) {
			carReservationDetails.setDriverName(elementContentBuffer.toString());
		} else if (localName.equals(CAR_ATTRIBUTE2) && isProcessingCarArray) {
			carReservationDetails.setAttribute2(elementContentBuffer.toString());
		} else if (localName.equals(CAR_ATTRIBUTE3) && isProcessingCarArray) {
			carReservationDetails.setAttribute3(elementContentBuffer.toString());
		} else if (localName.equals(CAR_ATTRIBUTE4) && isProcessingCarArray) {
			carReservationDetails.setAttribute4(elementContentBuffer.toString());
		} else if (localName.equals(CAR_ATTRIBUTE5) && isProcessingCarArray) {
			carReservationDetails.setAttribute5(elementContentBuffer.toString());

		} else if (localName.equals(HOTEL_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			// Closing hotel disables every hotel child branch. From here on, name elements fall
			// through to the card and room name branches.
			isProcessingHotel = false;
		} else if (localName.equals(NAME_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingName) {
			// For example, <name>Grand Inn</name> starts a buffer, appends Grand Inn through
			// characters(), stores it as the hotel name here, and nulls the buffer.
			isProcessingName = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setName(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(INNETWORK_TYPE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingInNetwork) {
			isProcessingInNetwork = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setInNetwork(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(DSCANCELPOLICY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingDSCancelPolicy) {
			isProcessingDSCancelPolicy = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setDsCancelPolicy(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(HBMODIFICATIONPOLICY) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingHBMODPolicy) {
			isProcessingHBMODPolicy = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setDsHBModPolicy(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(HBCHECKINFEE) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingHBFee) {
			isProcessingHBFee = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setDsCheckFees(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(BOOK_guest) && isProcessBooking) {
			// Clears the guest flag, so firstName, lastName, email and phoneNumber outside a guest
			// element are ignored.
			isProcessBookGuest = false;
		} else if (localName.equals(ADDRESS_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress) {
			// The Address reaches the hotel only here, after all its parts have been read. An
			// address element that never closes is never attached.
			isProcessingAddress = false;
			if (reservationBuffer != null && addressBuffer != null) {
				reservationBuffer.getHotel().setAddress(addressBuffer);
			}
			addressBuffer = null;
		} else if (localName.equals(STREET_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress && isProcessingStreet) {
			isProcessingStreet = false;
			if (addressBuffer != null) {
				addressBuffer.setStreet(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(STREET2_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress && isProcessingStreet2) {
			isProcessingStreet2 = false;
			if (addressBuffer != null) {
				addressBuffer.setStreet2(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(STREET3_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress && isProcessingStreet3) {
			isProcessingStreet3 = false;
			if (addressBuffer != null) {
				addressBuffer.setStreet3(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(CITY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress && isProcessingCity) {
			isProcessingCity = false;
			if (addressBuffer != null) {
				addressBuffer.setCity(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(STATE_PROV_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress && isProcessingStateProv) {
			isProcessingStateProv = false;
			if (addressBuffer != null) {
				addressBuffer.setStateProvince(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(POSTAL_CODE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAddress && isProcessingPostalCode) {
			isProcessingPostalCode = false;
			if (addressBuffer != null) {
				addressBuffer.setPostalCode(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(RATING_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRating) {
			// The text is trimmed and parsed as a float: " 4.5 " gives 4.5, while an empty or
			// non-numeric text leaves 0.
			isProcessingRating = false;
			if (reservationBuffer != null) {
				float rating = 0;
				if (elementContentBuffer != null) {
					try {
						rating = Float.parseFloat(elementContentBuffer.toString().trim());
					} catch (NumberFormatException e) {
						// unparsable rating stays 0
					}
				}
				reservationBuffer.getHotel().setRating(rating);

			}
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(PHONE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone) {
			isProcessingPhone = false;
		} else if (localName.equals(PRIMARY_PHONE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone && isProcessingPrimaryPhone) {
			isProcessingPrimaryPhone = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setPrimaryPhone(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(FAX_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingPhone && isProcessingFax) {
			isProcessingFax = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setFax(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(IMAGES_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			// Clears the images flag, which disables additionalImages and orderedImage until
			// another images element opens.
			isProcessingImages = false;
		} else if (localName.equals(PRIMARY_IMAGE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingPrimaryImage) {
			// The collected text becomes the URL before the image is set as the hotel's primary
			// image. imageBuffer is cleared whether or not it was attached.
			isProcessingPrimaryImage = false;
			if (imageBuffer != null && reservationBuffer != null) {
				imageBuffer.setUrl(elementContentBuffer.toString());
				reservationBuffer.getHotel().setPrimaryImage(imageBuffer);
			}
			imageBuffer = null;
			elementContentBuffer = null;
		} else if (localName.equals(ADDITIONAL_IMAGE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingAdditionalImages = false;
		} else if (localName.equals(ORDERED_IMAGE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAdditionalImages && isProcessingOrderedImage) {
			// The ordered image is appended to the hotel's additional images. imageBuffer is
			// cleared only after it has been attached.
			isProcessingOrderedImage = false;
			if (imageBuffer != null && reservationBuffer != null) {
				imageBuffer.setUrl(elementContentBuffer.toString());
				reservationBuffer.getHotel().addAdditionalImage(imageBuffer);
				imageBuffer = null;
			}
			elementContentBuffer = null;
		} else if (localName.equals(AMENITIES_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingAmenities) {
			// Long.parseLong runs on the untrimmed text: "12" gives id 12, while " 12", an empty
			// text or a non-number gives 0. That id is then inflated into an AmenityDetail and
			// stored on the hotel.
			isProcessingAmenities = false;
			if (reservationBuffer != null) {
				long id = 0L;
				if (elementContentBuffer != null) {
					try {
						id = Long.parseLong(elementContentBuffer.toString());
					} catch (NumberFormatException e) {
					}
				}
				AmenityProvider amenityProvider = AmenityProvider.getInstance(applicationContext);

				AmenityDetail amenity = amenityProvider.inflate(id);
				reservationBuffer.getHotel().setAmenityDetails(amenity);
			}
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(BOOKING_TAG) && isProcessBooking) {
			// Clears the booking flag, which disables the remaining booking leaf branches. The
			// booking stays on the reservation.
			isProcessBooking = false;
		} else if (localName.equals(BOOK_JobCode_LIST) && isProcessJobCodeList) {
			isProcessJobCodeList = false;
		} else if (localName.equals(BOOKING_NOTES) && isProcessBooking) {
			// The note's description is the text collected since the notes start tag. The note
			// joins the list only now.
			notesDetails.setDescription(elementContentBuffer.toString());
			notesDetailsList.add(notesDetails);
		} else if (localName.equals(AUTH_CARD) && isProcessAuthCard) {
			isProcessAuthCard = false;
		} else if (localName.equals(ROOM_INFORMATION) && isProcessRoomInformation) {
			// The finished room, with any cards attached on their own close tags, joins
			// roomInforlist, which the booking shares.
			isProcessRoomInformation = false;
			roomInforlist.add(roomInformations);
		} else if (localName.equals(COMPANY_NAME) && isProcessRoomInformation) {
			isProcessRoomInforCompName = false;
			roomInformations.setCompanyName(elementContentBuffer.toString());
		} else if (localName.equals(AUTHORIZED_BY) && isProcessRoomInformation) {
			isProcessRoomInforAuthorizeBy = false;
			roomInformations.setAuthorizedBy(elementContentBuffer.toString());
		} else if (localName.equals(PRIMARY_AUTH_CARD) && isProcessRoomInformation && isProcessPrimaryAuthCard) {
			isProcessPrimaryAuthCard = false;
			// The primary card, filled by its name and empNumber children, is attached to the
			// current room.
			roomInformations.setpAuthCard(primaryCardInformations);
		} else if (localName.equals(PRIMARY_AUTH_CARD_NAME) && isProcessPrimaryAuthCard
				&& isProcessRoomInforPrimCardName) {
			isProcessRoomInforPrimCardName = false;
			primaryCardInformations.setName(elementContentBuffer.toString());
		} else if (localName.equals(PRIMARY_AUTH_CARD_EMPNUMBER) && isProcessPrimaryAuthCard
				&& isProcessRoomInforPrimEmpNo) {
			isProcessRoomInforPrimEmpNo = false;
			primaryCardInformations.setEmpNumber(elementContentBuffer.toString());
		} else if (localName.equals(SECONDARY_AUTH_CARD) && isProcessRoomInformation && isProcessSecondaryAuthCard) {
			isProcessSecondaryAuthCard = false;
			roomInformations.setsAuthCard(secondaryCardInformations);
		} else if (localName.equals(SECONDARY_AUTH_CARD_NAME) && isProcessSecondaryAuthCard
				&& isProcessRoomInforSecCardName) {
			isProcessRoomInforSecCardName = false;
			secondaryCardInformations.setName(elementContentBuffer.toString());
		} else if (localName.equals(SECONDARY_AUTH_CARD_EMPNUMBER) && isProcessSecondaryAuthCard
				&& isProcessRoomInforSecEmpNo) {
			isProcessRoomInforSecEmpNo = false;
			secondaryCardInformations.setEmpNumber(elementContentBuffer.toString());
		} else if (localName.equals(SINGLE_ROOM) && isProcessSingleRoom) {
			isProcessSingleRoom = false;
			// The single-room entry joins the list the booking received when it opened.
			singleRoomEmployeelist.add(singleRoomEmployeeInformations);
		} else if (localName.equals(SINGLE_ROOM_NAME) && isProcessSingleRoom) {
			singleRoomEmployeeInformations.setName(elementContentBuffer.toString());
		} else if (localName.equals(DOUBLE_ROOM) && isProcessDoubleRoom) {
			isProcessDoubleRoom = false;
			doubleRoomEmployeelist.add(doubleRoomEmployeeInformations);
		} else if (localName.equals(DOUBLE_ROOM_NAME) && isProcessDoubleRoom) {
			doubleRoomEmployeeInformations.setName(elementContentBuffer.toString());
		} else if (localName.equals(DOUBLE_ROOM_SECONDARY_NAME) && isProcessDoubleRoom) {
			doubleRoomEmployeeInformations.setSecondaryName(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_totalCost) && isProcessBooking) {
			// Each booking amount is the raw text of its element, passed on without trimming or
			// conversion.
			reservationBuffer.getBooking().setTotalCharges(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_dailyAvgRate) && isProcessBooking) {
			reservationBuffer.getBooking().setDailyAvgRate(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_totalSaving) && isProcessBooking) {
			reservationBuffer.getBooking().setTotalSavings(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_TOTALCOST) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceTotalCost(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_NIGHLTYAVGRATE) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceNighltyAvgRate(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_NIGHTLYTAXRATE) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceNightlyTaxRate(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceNightlyTotalTaxRate(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_SAVING) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceSaving(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_RLC) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceRLC(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_RLS) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceRLS(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_RLSH) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceRLSH(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_BEST_PRICE_AVGSAVING) && isProcessBooking) {
			reservationBuffer.getBooking().setBestPriceAvgSaving(elementContentBuffer.toString());
			// End Booking Part

		} else if (localName.equals(RATES_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel) {
			isProcessingRates = false;
		} else if (localName.equals(COST_SORT_ORDER_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingCostSortOrder) {
			// Integer.parseInt runs on the untrimmed text: "3" gives 3, while " 3" or a non-number
			// gives 0.
			isProcessingCostSortOrder = false;
			if (reservationBuffer != null) {
				int sortOrder = 0;
				if (elementContentBuffer != null) {
					try {
						sortOrder = Integer.parseInt(elementContentBuffer.toString());
					} catch (NumberFormatException e) {
						// unparsable sort order stays 0
					}
				}
				reservationBuffer.getHotel().setCostSortOrder(sortOrder);
			}
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(DISCLAIMERS_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
			isProcessingDisclaimers = false;
		} else if (localName.equals(SUMMER_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDisclaimers && isProcessingSummer) {
			isProcessingSummer = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setSummerDisclaimer(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(WEEKEND_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDisclaimers && isProcessingWeekend) {
			isProcessingWeekend = false;
			if (reservationBuffer != null) {
				reservationBuffer.getHotel().setWeekendDisclaimer(elementContentBuffer.toString());
			}
			elementContentBuffer = null;
		} else if (localName.equals(LIST_DISPLAY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingListDisplay) {
			isProcessingListDisplay = false;
		} else if (localName.equals(LINE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingListDisplay && isProcessingLine) {
			// The finished line, with an empty string when no text was collected, becomes a
			// list-view rate on the hotel.
			isProcessingLine = false;
			if (sortedTextItemBuffer != null && reservationBuffer != null) {
				sortedTextItemBuffer.setTextValue((elementContentBuffer == null) ? "" : elementContentBuffer
						.toString());
				reservationBuffer.getHotel().addListViewRate(sortedTextItemBuffer);
			}
			elementContentBuffer = null;
		} else if (localName.equals(DETAIL_DISPLAY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
			isProcessingDetailDisplay = false;
		} else if (localName.equals(SUMMARY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay & isProcessingSummary) {
			isProcessingSummary = false;
		} else if (localName.equals(LINE_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingSummary
				&& isProcessingLine) {
			// A summary line goes through addSimpleMemberRate instead of addListViewRate.
			isProcessingLine = false;
			if (sortedTextItemBuffer != null && reservationBuffer != null) {
				sortedTextItemBuffer.setTextValue((elementContentBuffer == null) ? "" : elementContentBuffer
						.toString());
				reservationBuffer.getHotel().addSimpleMemberRate(sortedTextItemBuffer);
			}
			elementContentBuffer = null;
		} else if (localName.equals(DAILY_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingDaily) {
			isProcessingDaily = false;
		} else if (localName.equals(SAVING_TAG) && isProcessingReservationResult && isProcessingHotelData
				&& isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingDaily
				&& isProcessingSavings) {
			// Only clears the flag. The FullMemberRate was already added when saving opened.
			isProcessingSavings = false;
			// Reservation Detail Part
		} else if (localName.equals(BOOK_guest_firstName) && isProcessBookGuest) {
			reservationBuffer.getBooking().getGuest().setFirstName(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_guest_lastName) && isProcessBookGuest) {
			reservationBuffer.getBooking().getGuest().setLastName(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_guest_email) && isProcessBookGuest) {
			reservationBuffer.getBooking().getGuest().setEmail(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_guest_phoneNumber) && isProcessBookGuest) {
			// The guest's phoneNumber text is stored through setSupportPhoneNumber.
			reservationBuffer.getBooking().getGuest().setSupportPhoneNumber(elementContentBuffer.toString());
		} else if (localName.equals(BOOK_jobCode) && isProcessJobCodeList) {
			isJobCode = false;
			// URLDecoder.decode turns %XX escapes and plus signs into characters, so "A%2FB+C"
			// becomes "A/B C". A malformed escape throws IllegalArgumentException and ends the
			// parse, and parse() catches it. The code is then removed when isInvaildJobCode
			// reports true.
			jobCode.setContext(URLDecoder.decode(elementContentBuffer.toString()));
			if (jobCode.isInvaildJobCode()) {
				jobCodeList.remove(jobCode);
			}
		}
	}

	/**
	 * SAX may deliver one text node in several calls, so each chunk is appended, not assigned. A
	 * null buffer means no element is collecting text right now.
	 */
	@Override
	public synchronized void characters(char[] characters, int start, int length) {

		if (elementContentBuffer != null) {
			elementContentBuffer.append(new String(characters, start, length));
		}
	}

	/**
	 * Returns true only when the whole document was parsed without an Exception. Otherwise it
	 * returns false, keeps the exception in ex, and leaves whatever was built before the failure
	 * in the result fields.
	 */
	public boolean parse() throws Throwable {
		ex = null;
		boolean parsingComplete = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			// ParserAdapter wraps the SAX1 parser as an XMLReader. Namespace processing is on by
			// default, so the callbacks receive the localName they dispatch on.
			ParserAdapter adpt = new ParserAdapter(saxParser.getParser());
			adpt.setContentHandler(this);
			// External entities are never loaded.
			adpt.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Any external entity resolves to an empty input, so references to it expand
					// to nothing.
					return new InputSource(new StringReader(""));
				}
			});
			InputSource source;
			// String.getBytes uses the platform default charset, and the parser then decodes these
			// bytes according to the XML declaration or its own default.
			byte[] byteString = xmlContent.getBytes();
			ByteArrayInputStream stringAsInputStream = new ByteArrayInputStream(byteString);
			source = new InputSource(stringAsInputStream);
			// Runs synchronously: every startElement, characters and endElement call happens
			// before this returns.
			adpt.parse(source);
			parsingComplete = true;
		} catch (Exception exc) {
			// The failure is printed and kept for getEx. No result field is reset here, so partial
			// results remain readable.
			ex = exc;
			exc.printStackTrace();
		}
		return parsingComplete;
	}

}
