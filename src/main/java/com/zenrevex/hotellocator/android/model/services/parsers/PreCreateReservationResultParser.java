/*
 * Reads a booking-availability XML reply into a Booking and a hotel id, using SAX callbacks that
 * share flags and a text buffer. parse() drives startElement, characters and endElement over the
 * stored string. A booking element creates the Booking from its available attribute, and the
 * totalCost, dailyAvgRate and totalSaving children inside it fill in its text fields. The hotel
 * identity is read only from a hotel element inside bookingAvailableResult. Call parse() first,
 * then getBooking() and getHotelId(), or getEx() when it returned false.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

public class PreCreateReservationResultParser extends BaseXMLHandler
{
    private static final String BOOKING_AV_REST = "bookingAvailableResult";
    private static final String HOTEL_TAG = "hotel";
    private static final String IDENTITY_ATTRIBUTE = "identity";
    static final String BOOKING_TAG = "booking";
    static final String BOOK_available = "available";
    static final String BOOK_totalCost = "totalCost";
    static final String BOOK_dailyAvgRate = "dailyAvgRate";
    static final String BOOK_totalSaving = "totalSaving";

    private StringBuilder elementContentBuffer;
    private String xmlContent;
    private Exception ex;
    /**
     * True between the bookingAvailableResult start and end tags; a hotel element's identity is
     * read only while it is set.
     */
    private boolean isProcessingBookingResult;
    /**
     * True inside a booking element; the three text elements are collected only while it is set.
     */
    boolean isProcessBooking;
    Booking booking;
    /**
     * Stays 0 if no matching hotel element is seen. -1 is the default argument passed when reading
     * the identity.
     */
    int hotelId;

    public Exception getEx ()
    {
        return ex;
    }

    public Booking getBooking ()
    {
        return booking;
    }

    public void setBooking (Booking book)
    {
        this.booking = book;
    }

    public int getHotelId ()
    {
        return hotelId;
    }

    public void setHotelId (int hotelId)
    {
        this.hotelId = hotelId;
    }

    @Override
    public synchronized void startElement (String uri, String localName,
            String qName, Attributes attributes)
    {
        if (localName.equals(BOOKING_AV_REST))
            isProcessingBookingResult = true;
        else if (localName.equals(HOTEL_TAG) && isProcessingBookingResult)
        {
            hotelId = AttributeParser.readIntAttribute(attributes,
                    IDENTITY_ATTRIBUTE, -1);
        }
        else if (localName.equals(BOOKING_TAG))
        {
            // Unlike hotel, booking is not checked against isProcessingBookingResult, so a booking
            // element anywhere starts a new Booking and replaces an earlier one.
            isProcessBooking = true;
            booking = new Booking(AttributeParser.readBooleanAttribute(
                    attributes, BOOK_available, false));
        }
        else if (localName.equals(BOOK_totalCost) && isProcessBooking)
            elementContentBuffer = new StringBuilder();
        else if (localName.equals(BOOK_dailyAvgRate) && isProcessBooking)
            elementContentBuffer = new StringBuilder();
        else if (localName.equals(BOOK_totalSaving) && isProcessBooking)
            elementContentBuffer = new StringBuilder();
    }

    @Override
    public void endElement (String uri, String localName, String qName)
    {
        if (localName.equals(BOOKING_AV_REST))
            isProcessingBookingResult = false;
        else if (localName.equals(BOOKING_TAG) && isProcessBooking)
            isProcessBooking = false;
        else if (localName.equals(BOOK_totalCost) && isProcessBooking)
            booking.setTotalCharges(elementContentBuffer.toString());
        else if (localName.equals(BOOK_dailyAvgRate) && isProcessBooking)
            booking.setDailyAvgRate(elementContentBuffer.toString());
        else if (localName.equals(BOOK_totalSaving) && isProcessBooking)
            booking.setTotalSavings(elementContentBuffer.toString());
    }

    @Override
    public synchronized void characters (char[] ch, int start, int length)
    {
        if (elementContentBuffer != null)
            elementContentBuffer.append(new String(ch, start, length));
    }

    public PreCreateReservationResultParser (String searchAreaItemXml)
    {
        xmlContent = searchAreaItemXml;
    }

    public boolean parse ()
    {
        boolean succeeded = false;
        // Cleared so that a repeat call does not report an earlier failure.
        ex = null;
        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();

            // The adapter presents the SAX1 parser as a SAX2 reader, and its default namespace
            // processing supplies the localName values used in the callbacks.
            ParserAdapter pa = new ParserAdapter(parser.getParser());
            pa.setContentHandler(this);
            // external entities resolve to nothing
            pa.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            byte[] xmlBuffer = xmlContent.getBytes();
            ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(
                    xmlBuffer);

            pa.parse(new InputSource(xmlInputStream));
            succeeded = true;
        }
        catch (Exception e)
        {
            // The exception is kept for getEx() rather than printed; booking and hotelId may still
            // hold values read before the failure.
            ex = e;
            succeeded = false;
        }
        return succeeded;
    }
}
