/*
 * Reads an XML reply and copies the text of a status element nested inside an authTrav element
 * into a StatusAuthCardDetails. The caller builds the parser with the XML string, calls parse,
 * then reads getDetails. The SAX callbacks share the isProcessingAPIDETAILS flag and the text
 * buffer, so a status element outside authTrav is ignored. For example,
 * <authTrav><status>OK</status></authTrav> yields details whose status is OK.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.StatusAuthCardDetails;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserAdapter;

public class StatusAuthCardResultParser extends BaseXMLHandler {

    String xmlContent;
    /**
     * Holds the exception from the last failed parse call and is reset to null at the start of
     * each call.
     */
    Exception ex;
    /**
     * Null until an authTrav start tag is seen; a second authTrav replaces the earlier object.
     */
    StatusAuthCardDetails details;

    static final String API_DETAILS_TAG = "authTrav";
    boolean isProcessingAPIDETAILS;

    static final String STATUS_TAG = "status";

    StringBuilder elementContentBuffer;

    public StatusAuthCardDetails getDetails() {
        return this.details;
    }

    public StatusAuthCardResultParser(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    @Override
    public synchronized void startElement(String namespaceURI, String localName,
                                          String qName, Attributes atts) {
        try {
            if (localName.equals(API_DETAILS_TAG)) {
                this.isProcessingAPIDETAILS = true;
                this.details = new StatusAuthCardDetails();
            } else if (localName.equals(STATUS_TAG) && this.isProcessingAPIDETAILS) {
                // A fresh buffer per status element keeps text from earlier elements out of this
                // value.
                this.elementContentBuffer = new StringBuilder();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        try {
            if (localName.equals(API_DETAILS_TAG)) {
                this.isProcessingAPIDETAILS = false;
            } else if (localName.equals(STATUS_TAG) && this.isProcessingAPIDETAILS) {
                // The flag is set only together with details, so this check passes whenever a
                // status inside authTrav ends.
                if (this.details != null) {
                    this.details.setStatus(elementContentBuffer.toString());
                }
                // Clearing the buffer stops characters from collecting text that lies between
                // elements.
                this.elementContentBuffer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public synchronized void characters(char[] ch, int start, int length) {
        // The parser may split one text node over several calls, so pieces are appended rather
        // than assigned, and text is kept only while a buffer is open.
        if (this.elementContentBuffer != null) {
            this.elementContentBuffer.append(new String(ch, start, length));
        }
    }

    public boolean parse() throws Throwable {
        this.ex = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            Parser xr = sp.getParser();

            ParserAdapter pa = new ParserAdapter(xr);
            pa.setContentHandler(this);
            pa.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // external entities are never loaded
                    return new InputSource(new StringReader(""));
                }
            });

            // The string is encoded with the platform default charset, and the parser decodes the
            // bytes itself.
            byte[] bytes = xmlContent.getBytes();

            InputStream data = new ByteArrayInputStream(bytes);
            pa.parse(new InputSource(data));

            return true;

        } catch (Exception e) {
            // Failure is reported through the false return and the stored exception; throwables
            // that are not Exceptions propagate to the caller, as the throws clause allows.
            this.ex = e;
            e.printStackTrace();
        }
        return false;
    }

}
