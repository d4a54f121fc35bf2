/*
 * Reads an API key reply into a SOAPToolKitKey holding the text of its key and secret elements.
 * parse() runs a SAX parse over the stored string. startElement creates the object on apiKey and
 * opens a fresh buffer for a key or secret element inside it; characters appends text, and
 * endElement copies the text into the object and drops the buffer. Exceptions inside the callbacks
 * are printed and swallowed.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.SOAPToolKitKey;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

public class SOAPToolKitKeyResultParser extends BaseXMLHandler
{
    static final String API_DETAILS_TAG = "apiKey";
    static final String API_KEY_TAG = "key";
    static final String SECRET_KEY_TAG = "secret";

    String xmlContent;
    Exception ex;

    /**
     * True between the apiKey start and end tags; key and secret elements elsewhere are ignored.
     */
    boolean isProcessingAPIDETAILS;

    StringBuilder elementContentBuffer;
    SOAPToolKitKey details;

    public SOAPToolKitKey getDetails ()
    {
        return details;
    }

    public SOAPToolKitKeyResultParser (String toolKitKeyXml)
    {
        xmlContent = toolKitKeyXml;
    }

    @Override
    public synchronized void startElement (String uri, String localName,
        String qName, Attributes attributes)
    {
        try
        {
            if (localName.equals(API_DETAILS_TAG))
            {
                isProcessingAPIDETAILS = true;
                // A later apiKey element replaces the earlier object.
                details = new SOAPToolKitKey();
            }
            else if (localName.equals(API_KEY_TAG) && isProcessingAPIDETAILS)
            {
                elementContentBuffer = new StringBuilder();
            }
            else if (localName.equals(SECRET_KEY_TAG)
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
            else if (localName.equals(API_KEY_TAG) && isProcessingAPIDETAILS)
            {
                if (details != null)
                    details.setKey(elementContentBuffer.toString());
                // Dropping the buffer after each copy keeps text between elements out of the next
                // value.
                elementContentBuffer = null;
            }
            else if (localName.equals(SECRET_KEY_TAG)
                && isProcessingAPIDETAILS)
            {
                if (details != null)
                    details.setSecret(elementContentBuffer.toString());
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
     * Returns false on any Exception that escapes the parser and keeps it in ex. Errors propagate
     * through the declared throws.
     */
    public boolean parse () throws Throwable
    {
        boolean succeeded = false;
        ex = null;
        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();

            // The adapter runs this SAX2 handler on the SAX1 parser, and its default namespace
            // processing fills in the localName values compared above.
            ParserAdapter pa = new ParserAdapter(parser.getParser());
            pa.setContentHandler(this);
            // external entities resolve to nothing
            pa.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            byte[] xmlBuffer = xmlContent.getBytes();
            ByteArrayInputStream xmlInputStream =
                new ByteArrayInputStream(xmlBuffer);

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
