/*
 * Reads a reservation confirmation reply into a HotelItem whose ResConfirmation holds the status,
 * confirmation id, reservation id and message text. parse() runs a SAX parse over the stored
 * string. A result element creates the HotelItem and its ResConfirmation, and each of the four
 * children inside it gets a fresh text buffer at its start. endElement then copies that text into
 * the matching setter. Call parse() first; getHotelItem() then returns the item, and getEx()
 * returns the failure if parse() returned false.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.ResConfirmation;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

public class ReservationConfirmationResultParser extends BaseXMLHandler
{
    /**
     * Tag names are matched case-sensitively against localName, so confirmationid and
     * reservationID must appear with exactly this spelling.
     */
    private static String RESULT_TAG = "result";
    private static String RESULT_STATUS_TAG = "status";
    private static String RESULT_CONFIRMATION_TAG = "confirmationid";
    private static String RESULT_MESSAGE_TAG = "message";
    private static String RESERVATION_ID = "reservationID";

    private Context applicationContext = MyApp.getInstance();
    private String xmlContent;
    private StringBuilder elementContentBuffer;
    private Exception ex;
    /**
     * True between the result start and end tags; the four children are handled only while it is
     * set.
     */
    boolean isResultGetting;
    private HotelItem hotelItemBuffer;

    public Exception getEx ()
    {
        return ex;
    }

    public HotelItem getHotelItem ()
    {
        return hotelItemBuffer;
    }

    /**
     * A caller may supply an item here, but a result element met during parse replaces it.
     */
    public void setHotelItem (HotelItem hotelItem)
    {
        this.hotelItemBuffer = hotelItem;
    }

    public ReservationConfirmationResultParser (String searchAreaItemXml)
    {
        xmlContent = searchAreaItemXml;
    }

    @Override
    public synchronized void startElement (String uri, String localName,
        String qName, Attributes attributes)
    {
        if (localName.equals(RESULT_TAG))
        {
            isResultGetting = true;
            // A later result element replaces both the item and its confirmation, so only the last
            // one survives.
            hotelItemBuffer = new HotelItem();
            hotelItemBuffer.setResConfirmation(new ResConfirmation());
        }
        else if (localName.equals(RESULT_STATUS_TAG) && isResultGetting)
            elementContentBuffer = new StringBuilder();
        else if (localName.equals(RESULT_CONFIRMATION_TAG) && isResultGetting)
            elementContentBuffer = new StringBuilder();
        else if (localName.equals(RESERVATION_ID) && isResultGetting)
            elementContentBuffer = new StringBuilder();
        else if (localName.equals(RESULT_MESSAGE_TAG) && isResultGetting)
            elementContentBuffer = new StringBuilder();
    }

    @Override
    public synchronized void characters (char[] ch, int start, int length)
    {
        // Text may arrive in several pieces for one element, so each piece is appended.
        if (elementContentBuffer != null)
            elementContentBuffer.append(new String(ch, start, length));
    }

    @Override
    public void endElement (String uri, String localName, String qName)
    {
        if (localName.equals(RESULT_TAG))
        {
            isResultGetting = false;
        }
        else if (localName.equals(RESULT_STATUS_TAG) && isResultGetting)
            hotelItemBuffer.getResConfirmation()
                            .setStatus(elementContentBuffer.toString());
        else if (localName.equals(RESULT_CONFIRMATION_TAG) && isResultGetting)
            hotelItemBuffer.getResConfirmation()
                            .setConfirmationId(
                                elementContentBuffer.toString());
        else if (localName.equals(RESERVATION_ID) && isResultGetting)
            hotelItemBuffer.getResConfirmation()
                            .setReservationID(
                                elementContentBuffer.toString());
        else if (localName.equals(RESULT_MESSAGE_TAG) && isResultGetting)
            hotelItemBuffer.getResConfirmation()
                            .setMessage(elementContentBuffer.toString());
    }

    public boolean parse () throws Throwable
    {
        boolean succeeded = false;
        // Cleared so that a repeated parse does not report an earlier failure.
        ex = null;
        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();

            ParserAdapter pa = new ParserAdapter(parser.getParser());
            pa.setContentHandler(this);
            // external entities resolve to nothing
            pa.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            // The string is encoded with the platform default charset for the byte stream the
            // parser reads.
            byte[] xmlBuffer = xmlContent.getBytes();
            ByteArrayInputStream xmlInputStream =
                new ByteArrayInputStream(xmlBuffer);

            pa.parse(new InputSource(xmlInputStream));
            succeeded = true;
        }
        catch (Exception e)
        {
            // The failure is kept for getEx() and also printed; Errors are not caught here and
            // leave through the declared throws.
            ex = e;
            e.printStackTrace();
            succeeded = false;
        }
        return succeeded;
    }

}
