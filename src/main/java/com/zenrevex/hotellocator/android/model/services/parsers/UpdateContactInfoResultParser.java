/*
 * Reads a result element with status and message children into an UpdateInfoConfirmation. The flag
 * isResultGetting limits the status and message tags to the inside of result. startElement opens a
 * text buffer, characters fills it, and endElement hands the text to the matching setter. After
 * parse, getUpdateContactInfo returns the outcome and getEx returns any failure. For example,
 * <result><status>OK</status><message>Saved</message></result> sets status OK and message Saved.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.MyApp;
import com.zenrevex.hotellocator.android.model.entity.UpdateInfoConfirmation;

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

public class UpdateContactInfoResultParser extends BaseXMLHandler {
    private Context applicationContext = MyApp.getInstance();
    private UpdateInfoConfirmation updateContactInfo;
    private Exception ex;
    private String xmlContent;

    private static String RESULT_TAG = "result";
    /**
     * True between result tags; status and message count only while it is set.
     */
    boolean isResultGetting;
    private static String RESULT_STATUS_TAG = "status";
    private static String RESULT_MESSAGE_TAG = "message";

    /**
     * Replaced at the status and message start tags, so each value holds only its own element's
     * text.
     */
    private StringBuilder elementContentBuffer;

    /**
     * Null after a successful parse; holds the caught exception after a failed one.
     */
    public Exception getEx() {
        return ex;
    }

    public UpdateContactInfoResultParser(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    /**
     * Null if the XML had no result element.
     */
    public UpdateInfoConfirmation getUpdateContactInfo() {
        return updateContactInfo;
    }

    @Override
    public synchronized void startElement(String namespaceURI, String localName,
                                          String qName, Attributes atts) {
        if (localName.equals(RESULT_TAG)) {
            this.isResultGetting = true;
            // A second result element replaces the earlier object.
            this.updateContactInfo = new UpdateInfoConfirmation();
        } else if (localName.equals(RESULT_STATUS_TAG) && this.isResultGetting) {
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(RESULT_MESSAGE_TAG) && this.isResultGetting) {
            // A separate buffer keeps the status text out of the message value.
            this.elementContentBuffer = new StringBuilder();
        }
    }

    @Override
    public synchronized void characters(char[] ch, int start, int length) {
        // Text chunks are appended because one text node may be split across calls.
        if (this.elementContentBuffer != null) {
            this.elementContentBuffer.append(new String(ch, start, length));
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals(RESULT_TAG)) {
            this.isResultGetting = false;
        } else if (localName.equals(RESULT_STATUS_TAG) && this.isResultGetting) {
            // updateContactInfo exists here because it is created in the same step that sets
            // isResultGetting.
            this.updateContactInfo.setStatus(elementContentBuffer.toString());
        } else if (localName.equals(RESULT_MESSAGE_TAG) && this.isResultGetting) {
            this.updateContactInfo.setMessage(elementContentBuffer.toString());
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

            // Encoded with the platform default charset; the parser handles decoding.
            byte[] bytes = xmlContent.getBytes();

            InputStream data = new ByteArrayInputStream(bytes);
            pa.parse(new InputSource(data));

            return true;

        } catch (Exception e) {
            // A caught Exception is kept for getEx and reported as false; other throwables
            // propagate.
            this.ex = e;
            e.printStackTrace();
        }
        return false;
    }

}
