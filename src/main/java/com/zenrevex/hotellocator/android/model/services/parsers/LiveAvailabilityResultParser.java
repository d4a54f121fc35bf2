/*
 * Builds one HotelItem from a live-availability XML response: the hotel identity, a Booking with
 * its price fields, AutoBooking entries, and a concierge type. parse() feeds the stored text
 * through SAX. startElement sets nesting flags and opens a fresh text buffer for each recognised
 * field, characters fills that buffer, and endElement copies the finished text into the matching
 * object. Every field value is stored as the raw string, with no numeric conversion. Callers read
 * getHotelItem after parse returns true, or getEx after it returns false.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.model.entity.AutoBooking;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserAdapter;

public class LiveAvailabilityResultParser extends BaseXMLHandler {

	/**
	 * The hotel element opens a new HotelItem, and its identity attribute becomes the Hotel id.
	 */
	private static final String HOTEL_TAG = "hotel";
	private static final String HOTEL_identity = "identity";
	private Context applicationContext;
	private HotelItem hotelItemBuffer;
	private String xmlContent;
	private Exception ex;
	/**
	 * Set while inside bookingAvailableResult; hotel, booking, both autobooking elements and
	 * ConceirgeType are recognised only under it.
	 */
	boolean isBookingAvailableResult;
	boolean isHotelAvaialable;
	/**
	 * Set from a booking start until booking or hotel closes; it gates the price fields listed
	 * below.
	 */
	boolean isProcessBooking;
	/**
	 * Each flag marks the inside of autobooking1 or autobooking2 and decides whether the shared
	 * child names fill AutoBooking entry 0 or entry 1.
	 */
	boolean isProcessAutoBooking1;
	boolean isProcessAutoBooking2;

	/**
	 * Text of the field element most recently opened; characters appends to it only when it is
	 * non-null.
	 */
	private StringBuilder elementContentBuffer;
	private static final String BOOKING_AVAILABLE_RESULT_TAG = "bookingAvailableResult";	
	/**
	 * Children of booking; each is copied as text into a Booking setter, for example totalCost
	 * into setTotalCharges and totalSaving into setTotalSavings.
	 */
	static final String BOOKING_TAG = "booking";
	static final String BOOK_available = "available";
	static final String BOOK_totalCost = "totalCost";
	static final String BOOK_dailyAvgRate = "dailyAvgRate";
	static final String BOOK_totalSaving = "totalSaving";
	static final String BOOK_BEST_PRICE_TOTALCOST = "bestPriceTotalCost";
	static final String BOOK_BEST_PRICE_SAVING = "bestPriceSaving";
	static final String BOOK_BEST_PRICE_NIGHLTYAVGRATE = "bestPriceNighltyAvgRate";
	static final String BOOK_BEST_PRICE_NIGHTLYTAXRATE = "bestPriceNightlyTaxRate";
	static final String BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE = "bestPriceNightlyTotalTaxRate";
	static final String BOOK_BEST_PRICE_RLC = "bestPriceRLC";
	static final String BOOK_BEST_PRICE_RLS = "bestPriceRLS";
	static final String BOOK_BEST_PRICE_RLSH = "bestPriceRLSH";
	static final String BOOK_BEST_PRICE_AVGSAVING = "bestPriceAvgSaving";

	static final String AUTO_BOOKING_TAG1 = "autobooking1";
	static final String AUTO_BOOKING_TAG2 = "autobooking2";
	/**
	 * Child names shared by both autobooking elements; the two flags decide which list entry they
	 * fill.
	 */
	static final String AUTO_BOOKING_bookingtype = "bookingtype";
	static final String AUTO_BOOKING_derbysofthotelcode = "derbysofthotelcode";
	static final String AUTO_BOOKING_availabilitystatus = "availabilitystatus";
	static final String AUTO_BOOKING_clcroomtype = "clcroomtype";
	static final String AUTO_BOOKING_dsroomtype = "dsroomtype";
	static final String AUTO_BOOKING_rateplan = "rateplan";
	static final String AUTO_BOOKING_hbkey = "hbkey";
	static final String AUTO_BOOKING_DSCANCELPOLICY = "dsCancelPolicy";
	static final String AUTO_BOOKING_HBMODIFICATIONPOLICY = "hbModificationPolicy";
	static final String AUTO_BOOKING_HBCHECKINFEE = "hbCheckInFee";
	static final String AUTO_BOOKING_DSHOTELBOOKAVAILABLE = "dsHotelBookAvail";
	boolean isConceirgeType;
	private static final String CONCEIRGE_TYPE_TAG = "ConceirgeType";

	/**
	 * Authenticated user fetched when ConceirgeType opens; endElement writes the same concierge
	 * value into it.
	 */
	private User user;

	
	/**
	 * Exception from the last failed parse, or null after a successful one, since parse clears it
	 * first.
	 */
	public Exception getEx() {
		return ex;
	}
	
	/**
	 * Item built for the most recent hotel element, or the one passed to setHotelItem if no hotel
	 * element followed it.
	 */
	public HotelItem getHotelItem() {
		return hotelItemBuffer;
	}
	
	/**
	 * Lets a caller supply the item beforehand, so booking, autobooking and ConceirgeType elements
	 * can fill it without a preceding hotel element.
	 */
	public void setHotelItem(HotelItem hotelItemBuffer ){
		this.hotelItemBuffer = hotelItemBuffer;
	}
	
	public LiveAvailabilityResultParser( String xmlContent, Context context ){
		super();
		applicationContext = MyApp.getInstance();		
		this.xmlContent = xmlContent;
		// The application context of the given context replaces the value taken from MyApp, so
		// context must not be null.
		applicationContext = context.getApplicationContext();
	}
	
	/**
	 * Each recognised element either sets a state flag, creates the object it describes, or opens
	 * a new text buffer. Branches are tested in order and the first match wins, so a name is
	 * handled by the earliest group whose flag is set.
	 */
	@Override
	public synchronized void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if( localName.equals(BOOKING_AVAILABLE_RESULT_TAG) ){
			isBookingAvailableResult = true;
		} else if( localName.equals(HOTEL_TAG)&&isBookingAvailableResult ){
			isHotelAvaialable = true;
			hotelItemBuffer = new HotelItem();
			// An identity of 42 builds Hotel(42); 0 is the default passed to AttributeParser.
			hotelItemBuffer.setHotel( new Hotel( AttributeParser.readIntAttribute(attributes, HOTEL_identity, 0) ) );
		} else if( localName.equals(BOOKING_TAG)&&isBookingAvailableResult ){
			isProcessBooking = true;
			// Needs hotelItemBuffer to exist, so a hotel element or setHotelItem must come first;
			// available is read as a boolean, with false passed as the default.
			hotelItemBuffer.setBook( new Booking(AttributeParser.readBooleanAttribute(attributes, BOOK_available, false) )) ;
		} else if( localName.equals(BOOK_totalCost)&&isProcessBooking ){		
			// Each price field gets an empty buffer here, so its text is not mixed with that of
			// the field before it.
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_dailyAvgRate)&&isProcessBooking ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_totalSaving)&&isProcessBooking ){			
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_TOTALCOST)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_NIGHLTYAVGRATE)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_NIGHTLYTAXRATE)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_SAVING)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_RLC)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_RLS)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_RLSH)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(BOOK_BEST_PRICE_AVGSAVING)&&isProcessBooking ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_TAG1)&&isBookingAvailableResult ){
			isProcessAutoBooking1 = true;
			// Adds an AutoBooking to the item's list; endElement later addresses the fields of
			// this block through index 0.
			hotelItemBuffer.setListOfAutoBookings(new AutoBooking());
		} else if( localName.equals(AUTO_BOOKING_bookingtype)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_derbysofthotelcode)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_availabilitystatus)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_clcroomtype)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_dsroomtype)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_rateplan)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();	
		} else if( localName.equals(AUTO_BOOKING_hbkey)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_DSCANCELPOLICY)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_HBMODIFICATIONPOLICY)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_HBCHECKINFEE)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE)&&isProcessAutoBooking1 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_TAG2)&&isBookingAvailableResult ){
			isProcessAutoBooking2 = true;
			// Adds the entry whose fields endElement addresses through index 1.
			hotelItemBuffer.setListOfAutoBookings(new AutoBooking());
		} else if( localName.equals(AUTO_BOOKING_bookingtype)&&isProcessAutoBooking2 ){			
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_derbysofthotelcode)&&isProcessAutoBooking2 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_availabilitystatus)&&isProcessAutoBooking2 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_clcroomtype)&&isProcessAutoBooking2 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_dsroomtype)&&isProcessAutoBooking2 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_rateplan)&&isProcessAutoBooking2 ){
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_hbkey)&&isProcessAutoBooking2 ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_DSCANCELPOLICY)&&isProcessAutoBooking2 ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_HBMODIFICATIONPOLICY)&&isProcessAutoBooking2 ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_HBCHECKINFEE)&&isProcessAutoBooking2 ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE)&&isProcessAutoBooking2 ){					
			elementContentBuffer = new StringBuilder();
		} else if( localName.equals(CONCEIRGE_TYPE_TAG)&&isBookingAvailableResult ){
			elementContentBuffer = new StringBuilder();
			// Asks the shared authentication service for the currently authenticated user.
			user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();			
		}
	}
	
	@Override
	public synchronized void characters(char[] ch, int start, int length) {		
		// Text may arrive in several chunks per element, so it is appended; while no buffer has
		// been opened, text is dropped.
		if( elementContentBuffer != null )
			elementContentBuffer.append(new String(ch, start, length));
	}	
	
	/**
	 * Mirrors startElement: closing tags either clear flags or copy the collected buffer into the
	 * Booking, an AutoBooking entry, or the user and item. The branch order matches startElement,
	 * so a closing tag goes to the same group that opened its buffer.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if( localName.equals(BOOKING_AVAILABLE_RESULT_TAG) ){
			// After the wrapper closes, later hotel, booking, autobooking and ConceirgeType
			// elements are no longer recognised.
			isBookingAvailableResult = false;
		} else if( localName.equals(HOTEL_TAG)&&isBookingAvailableResult ){			
			// Closing hotel also clears isProcessBooking, so price fields after the hotel are
			// ignored.
			isProcessBooking = false;
		} else if( localName.equals(BOOKING_TAG)&&isBookingAvailableResult ){
			// Leaving booking stops price fields from being read; autobooking flags are
			// unaffected.
			isProcessBooking = false;
		} else if( localName.equals(BOOK_totalCost)&&isProcessBooking ){
			// Inside booking, a totalCost with text 120.00 calls setTotalCharges("120.00") on the
			// item's Booking.
			hotelItemBuffer.getBook().setTotalCharges(elementContentBuffer.toString());	
		} else if( localName.equals(BOOK_dailyAvgRate)&&isProcessBooking ){
			hotelItemBuffer.getBook().setDailyAvgRate( elementContentBuffer.toString() );
		}	else if( localName.equals(BOOK_totalSaving)&&isProcessBooking ){
			hotelItemBuffer.getBook().setTotalSavings( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_TOTALCOST)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceTotalCost( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_NIGHLTYAVGRATE)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceNighltyAvgRate( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_NIGHTLYTAXRATE)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceNightlyTaxRate( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_NIGHTLYTOTALTAXRATE)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceNightlyTotalTaxRate( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_SAVING)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceSaving( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_RLC)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceRLC( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_RLS)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceRLS( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_RLSH)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceRLSH( elementContentBuffer.toString() );
		} else if( localName.equals(BOOK_BEST_PRICE_AVGSAVING)&&isProcessBooking ){
			hotelItemBuffer.getBook().setBestPriceAvgSaving( elementContentBuffer.toString() );
		} else if( localName.equals(AUTO_BOOKING_TAG1)&&isBookingAvailableResult ){
			// Once this flag drops, child fields no longer target entry 0.
			isProcessAutoBooking1 = false;
		} else if( localName.equals(AUTO_BOOKING_bookingtype)&&isProcessAutoBooking1 ){
			// The autobooking1 branches precede the autobooking2 ones, so a field seen while both
			// flags are set goes to entry 0.
			hotelItemBuffer.getListOfAutoBookings().get(0).setBookingType(elementContentBuffer.toString());	
		} else if( localName.equals(AUTO_BOOKING_derbysofthotelcode )&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDerbySoftHotelCode(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_availabilitystatus)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setAvailabilityStatus(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_clcroomtype)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setClcRoomType(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_dsroomtype)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDsRoomType(elementContentBuffer.toString());	
		} else if( localName.equals(AUTO_BOOKING_rateplan)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setRatePlan(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_hbkey)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setHbKey(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_DSCANCELPOLICY)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDsCancelPolicy(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_HBMODIFICATIONPOLICY)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setHbModificationPolicy(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_HBCHECKINFEE)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setHbCheckInFee(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE)&&isProcessAutoBooking1 ){
			hotelItemBuffer.getListOfAutoBookings().get(0).setDsHotelBookAvailable(elementContentBuffer.toString());			
		} else if(  localName.equals(AUTO_BOOKING_TAG2)&&isBookingAvailableResult ){
			// Clearing the flag stops later fields from being written to entry 1.
			isProcessAutoBooking2 = false;
		} else if( localName.equals(AUTO_BOOKING_bookingtype)&&isProcessAutoBooking2 ){
			// Under autobooking2, a rateplan with text X calls setRatePlan("X") on entry 1 of the
			// list.
			hotelItemBuffer.getListOfAutoBookings().get(1).setBookingType(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_derbysofthotelcode)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDerbySoftHotelCode(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_availabilitystatus)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setAvailabilityStatus(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_clcroomtype)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setClcRoomType(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_dsroomtype)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDsRoomType(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_rateplan)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setRatePlan(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_hbkey)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setHbKey(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_DSCANCELPOLICY)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDsCancelPolicy(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_HBMODIFICATIONPOLICY)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setHbModificationPolicy(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_HBCHECKINFEE)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setHbCheckInFee(elementContentBuffer.toString());
		} else if( localName.equals(AUTO_BOOKING_DSHOTELBOOKAVAILABLE)&&isProcessAutoBooking2 ){
			hotelItemBuffer.getListOfAutoBookings().get(1).setDsHotelBookAvailable(elementContentBuffer.toString());			
		} else if( localName.equals(CONCEIRGE_TYPE_TAG)&&isBookingAvailableResult ){
			// The same concierge string goes to both the authenticated user and the hotel item, so
			// parsing also changes user state held outside this parser.
			user.setConceirgeType(elementContentBuffer.toString());
			hotelItemBuffer.setConceirgeType(elementContentBuffer.toString());
		}
		
	}

	/**
	 * Runs the SAX parse over the stored text and returns true only if it completes. Unlike the
	 * other parsers' parse methods, a failure here is not printed; it is only kept in ex for
	 * getEx.
	 */
	public boolean parse() {
		boolean result = false;
		this.ex = null;
		try {			
			SAXParserFactory factk = SAXParserFactory.newInstance();			
			SAXParser saxParser = factk.newSAXParser();		
			// getParser returns a SAX1 Parser, and ParserAdapter presents it as an XMLReader so
			// this handler receives localName, which every comparison above uses.
			Parser parser = saxParser.getParser();			
			ParserAdapter parserAdapter = new ParserAdapter(parser);
			parserAdapter.setContentHandler(this);
			// external entities resolve to nothing
			parserAdapter.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// The String is encoded with the platform default charset before the parser reads the
			// bytes.
			byte[] buffer = this.xmlContent.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			parserAdapter.parse(new InputSource(bais));
			// Reached only if the parse and every callback it triggered completed without
			// throwing.
			result = true;
		} catch (Exception e) {
			// An exception thrown inside a callback, for example a booking element when
			// hotelItemBuffer is still null, ends parsing here and leaves the result false.
			this.ex = e;			
		}
		return result;
	}


}
