/*
 * Reads a preferred-card update reply into a PreferredCardUpdateDetails holding the text of its
 * status element. parse() runs a SAX parse over the stored string. startElement creates the
 * details on updateCard and opens a buffer on a status element inside it; characters appends text,
 * and endElement stores that text. getDetails() returns null until an updateCard element has been
 * parsed.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.PreferredCardUpdateDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

public class PreferredCardUpdateResultParser extends BaseXMLHandler
{
    static final String UPDATE_PREF_CARD_TAG = "updateCard";
    static final String STATUS_TAG = "status";

    String xmlContent;
    Exception ex;

    /**
     * True between the updateCard start and end tags; status is read only while it is set.
     */
    boolean isProcessingUpdatePrefCard;
    StringBuilder elementContentBuffer;
    PreferredCardUpdateDetails prefStatusInformation;

    public PreferredCardUpdateDetails getDetails ()
    {
        return prefStatusInformation;
    }

    public PreferredCardUpdateResultParser (String prefCardXml)
    {
        xmlContent = prefCardXml;
    }

    @Override
    public synchronized void startElement (String uri, String localName,
            String qName, Attributes attributes)
    {
        if (localName.equals(UPDATE_PREF_CARD_TAG))
        {
            isProcessingUpdatePrefCard = true;
            // A second updateCard replaces the first, so getDetails() reflects the last one.
            prefStatusInformation = new PreferredCardUpdateDetails();
        }
        else if (localName.equals(STATUS_TAG) && isProcessingUpdatePrefCard)
        {
            elementContentBuffer = new StringBuilder();
        }
    }

    @Override
    public void endElement (String uri, String localName, String qName)
    {
        if (localName.equals(UPDATE_PREF_CARD_TAG))
        { // Done with update card object
            isProcessingUpdatePrefCard = false;
        }
        else if (localName.equals(STATUS_TAG) && isProcessingUpdatePrefCard)
        {
            if (prefStatusInformation != null)
                prefStatusInformation.setStatus(elementContentBuffer
                        .toString());
            // Clearing the buffer stops any text after status from being collected until the next
            // status element opens.
            elementContentBuffer = null;
        }
    }

    @Override
    public synchronized void characters (char[] ch, int start, int length)
    {
        if (elementContentBuffer != null)
            elementContentBuffer.append(new String(ch, start, length));
    }

    /**
     * Returns false on any Exception and keeps it in ex. Errors are not caught by that clause and
     * leave through the declared throws.
     */
    public boolean parse () throws Throwable
    {
        boolean succeeded = false;
        ex = null;
        try
        {

            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();

            ParserAdapter pa = new ParserAdapter(parser.getParser());
            pa.setContentHandler(this);
            // external entities resolve to nothing
            pa.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            // The string is encoded with the platform default charset before the parser reads it.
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
