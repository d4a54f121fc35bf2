/*
 * Extracts the text of a status element inside an updateCard element into an UpdateCardDetails.
 * The caller constructs with the XML string, runs parse, and then reads getDetails. For example,
 * <updateCard><status>SUCCESS</status></updateCard> sets the status to SUCCESS. A status tag
 * outside updateCard is ignored.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.UpdateCardDetails;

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

public class UpdateCardResultParser extends BaseXMLHandler {

    String xmlContent;
    /**
     * The exception caught by the last failed parse; cleared when parse starts.
     */
    Exception ex;
    /**
     * Null until an updateCard start tag; a second updateCard replaces it.
     */
    UpdateCardDetails details;

    static final String UPDATE_CARD_TAG = "updateCard";
    boolean isProcessingUpdateCard;

    static final String STATUS_TAG = "status";

    StringBuilder elementContentBuffer;

    public UpdateCardDetails getDetails() {
        return this.details;
    }

    public UpdateCardResultParser(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    @Override
    public synchronized void startElement(String namespaceURI, String localName,
                                          String qName, Attributes atts) {
        if (localName.equals(UPDATE_CARD_TAG)) {
            this.isProcessingUpdateCard = true;
            this.details = new UpdateCardDetails();
        } else if (localName.equals(STATUS_TAG) && this.isProcessingUpdateCard) {
            // A new buffer per status element keeps earlier text out of this value.
            this.elementContentBuffer = new StringBuilder();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals(UPDATE_CARD_TAG)) {
            this.isProcessingUpdateCard = false;
        } else if (localName.equals(STATUS_TAG) && this.isProcessingUpdateCard) {
            // isProcessingUpdateCard is only set alongside creating details, so this branch stores
            // the status whenever a status inside updateCard ends.
            if (this.details != null) {
                this.details.setStatus(elementContentBuffer.toString());
            }
            // Dropping the buffer keeps later text between tags from being collected.
            this.elementContentBuffer = null;
        }
    }

    @Override
    public synchronized void characters(char[] ch, int start, int length) {
        // Appends chunks because one text node may arrive over several calls.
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

            // Platform default charset encoding; the parser decodes the bytes.
            byte[] bytes = xmlContent.getBytes();

            InputStream data = new ByteArrayInputStream(bytes);
            pa.parse(new InputSource(data));

            return true;

        } catch (Exception e) {
            // Exceptions become a false return plus the stored exception, while non-Exception
            // throwables reach the caller.
            this.ex = e;
            e.printStackTrace();
        }
        return false;
    }

}
