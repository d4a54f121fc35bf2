/*
 * Reads a resend-crewfax reply into a ResendCrewfaxDetails holding the text of its status and
 * faxStatus elements. parse() runs a SAX parse over the stored string. startElement creates the
 * details on resendCrewfax and opens a fresh buffer for either child; characters appends text, and
 * endElement copies the text into the details and drops the buffer. Both child elements count only
 * inside resendCrewfax.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.ResendCrewfaxDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

public class ResendCrewfaxResultParser extends BaseXMLHandler
{
    static final String API_DETAILS_TAG = "resendCrewfax";
    static final String STATUS_TAG = "status";
    static final String FAXSTATUS_TAG = "faxStatus";

    String xmlContent;
    Exception ex;

    /**
     * True between the resendCrewfax start and end tags; status and faxStatus are handled only
     * while it is set.
     */
    boolean isProcessingAPIDETAILS;

    StringBuilder elementContentBuffer;
    ResendCrewfaxDetails details;

    public ResendCrewfaxDetails getDetails ()
    {
        return details;
    }

    public ResendCrewfaxResultParser (String resendCrewfaxXml)
    {
        xmlContent = resendCrewfaxXml;
    }

    @Override
    public synchronized void startElement (String uri, String localName,
            String qName, Attributes attributes)
    {
        // Exceptions here are printed and swallowed, so a failure in one callback does not stop
        // the parse and parse() can still return true.
        try
        {
            if (localName.equals(API_DETAILS_TAG))
            {
                isProcessingAPIDETAILS = true;
                details = new ResendCrewfaxDetails();
            }
            else if (localName.equals(STATUS_TAG) && isProcessingAPIDETAILS)
            {
                elementContentBuffer = new StringBuilder();
            }
            else if (localName.equals(FAXSTATUS_TAG)
                    && isProcessingAPIDETAILS)
            {
                elementContentBuffer = new StringBuilder();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void endElement (String uri, String localName, String qName)
    {
        try
        {
            if (localName.equals(API_DETAILS_TAG))
            {
                isProcessingAPIDETAILS = false;
            }
            else if (localName.equals(STATUS_TAG) && isProcessingAPIDETAILS)
            {
                if (details != null)
                    details.setStatus(elementContentBuffer.toString());
                // Nulling the buffer after each copy means text between elements is dropped until
                // the next status or faxStatus opens.
                elementContentBuffer = null;
            }
            else if (localName.equals(FAXSTATUS_TAG)
                    && isProcessingAPIDETAILS)
            {
                if (details != null)
                    details.setFaxStatus(elementContentBuffer.toString());
                elementContentBuffer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void characters (char[] ch, int start, int length)
    {
        if (elementContentBuffer != null)
            elementContentBuffer.append(new String(ch, start, length));
    }

    /**
     * Returns false on an Exception that escapes the parser, recording it in ex and printing it.
     * Exceptions already caught inside the callbacks never reach this point.
     */
    public boolean parse () throws Throwable
    {
        boolean succeeded = false;
        ex = null;
        try
        {

            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();

            // The adapter lets this SAX2 handler run on the SAX1 parser, and its default namespace
            // processing supplies the localName values compared above.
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
            ex = e;
            e.printStackTrace();
            succeeded = false;
        }
        return succeeded;
    }

}
