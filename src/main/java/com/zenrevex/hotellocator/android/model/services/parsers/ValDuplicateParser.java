/*
 * Collects every message element inside a duplicateRes element into a list of ValDuplicate
 * objects, one per message, in document order. The caller builds the parser with the XML, calls
 * parse, and reads the list through getMessage. For example,
 * <duplicateRes><message>A</message><message>B</message></duplicateRes> gives two entries whose
 * messages are A and B.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.ValDuplicate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Parses the duplicate validation result messages.
 */
public class ValDuplicateParser extends BaseXMLHandler {

    private ValDuplicate details;
    private StringBuilder elementContentBuffer;
    /**
     * Null until a duplicateRes start tag, so getMessage returns null when none was present.
     */
    private ArrayList<ValDuplicate> list;

    private String xmlContent;

    private static final String DUPLICATE_RES = "duplicateRes";
    private static final String MESSAGE = "message";

    /**
     * True between duplicateRes tags; message tags outside it are ignored.
     */
    private boolean isProcessingDupRes;

    public ArrayList<ValDuplicate> getMessage() {
        return list;
    }

    public ValDuplicateParser(String xmlContent) {

        this.xmlContent = xmlContent;
    }

    @Override
    public synchronized void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if (localName.equals(DUPLICATE_RES)) {
            this.isProcessingDupRes = true;
            // Each duplicateRes start tag discards any earlier list.
            this.list = new ArrayList<ValDuplicate>();
        } else if (localName.equals(MESSAGE) && this.isProcessingDupRes) {
            // A new object and buffer per message keep each entry's text separate.
            this.details = new ValDuplicate();
            this.elementContentBuffer = new StringBuilder();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals(DUPLICATE_RES)) {
            this.isProcessingDupRes = false;
        } else if (localName.equals(MESSAGE) && this.isProcessingDupRes) {
            if (this.details != null) {
                this.details.setMessage(this.elementContentBuffer.toString());
            }
            // An empty message element still adds an entry, with the empty string as its message.
            this.list.add(details);
            // Clearing the buffer stops text between messages from being collected.
            this.elementContentBuffer = null;
        }
    }

    @Override
    public synchronized void characters(char[] ch, int start, int length) {
        // Appends chunks since the parser may split one text node over several calls.
        if (this.elementContentBuffer != null) {
            this.elementContentBuffer.append(new String(ch, start, length));
        }
    }

    public boolean parse() {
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

            // Uses the platform default charset; the parser decodes the bytes.
            byte[] bytes = xmlContent.getBytes();

            InputStream data = new ByteArrayInputStream(bytes);
            pa.parse(new InputSource(data));

            return true;

        } catch (Exception e) {
            // Any Exception yields false, and messages parsed before it remain in the list.
            e.printStackTrace();
        }
        return false;
    }

}
