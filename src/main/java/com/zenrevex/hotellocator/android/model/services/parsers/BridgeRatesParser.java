package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

// Element handler to process bridge rates xml.
public class BridgeRatesParser extends BaseXMLHandler {
	
	// XML element and attribute names.
    private static final String BRIDGE_RATES             = "bridgerates";
    private static final String WALKIN_TEXT              = "walkInText";
    private static final String HIDE_LPR                 = "hideLPR";
    private static final String SAVING_TAG               = "saving";
    private static final String SORT_ORDER_ATTRIBUTE     = "sortOrder";
    private static final String MEMBER_RATE_ATTRIBUTE    = "memberRate";
    private static final String PUBLISHED_RATE_ATTRIBUTE = "pubRate";
    private static final String DATE_ATTRIBUTE           = "date";
    private static final String SAVINGS_ATTRIBUTE        = "savings";
     
    /**
     * Elements are matched on localName, and saving, hideLPR and walkInText count only between a
     * bridgerates start and end tag. The same names elsewhere are ignored.
     */
    private String xmlContent;
    private Hotel hotel;
    
    // Buffer used to build the response from chunks sent by the XML parser.
    private StringBuilder elementContentBuffer;
    
    // Flag used to indicate when parsing of the bridge rates element
    // begins and ends.
    private boolean isProcessingRates;
    
    // Flag used to indicate when parsing of a bridge rate saving
    // element begins and ends.
    private boolean isProcessingSavings;
        
    // Constructor.
    public BridgeRatesParser(String xmlContent, Hotel hotel) {
        this.xmlContent = xmlContent;
        this.hotel = hotel;
    }
    
    public synchronized void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        if (localName.equals(BRIDGE_RATES)) {
            this.isProcessingRates = true;
        } else if (localName.equals(SAVING_TAG) && this.isProcessingRates) {
        	this.isProcessingSavings = true;
        	// Each saving element adds a new rate to the hotel straight away, so repeated elements
        	// or a second parse add more rates. This parser never removes any.
        	FullMemberRate rate = new FullMemberRate();
        	rate.setSortOrder(AttributeParser.readIntAttribute(attrs, SORT_ORDER_ATTRIBUTE, 0));
        	// The fallbacks passed here are sort order 0, the current time, and "--" for member,
        	// published and savings values.
        	rate.setDate(AttributeParser.readDateAttribute(attrs, DATE_ATTRIBUTE, new Date()));
        	rate.setMemberRate(AttributeParser.readStringAttribute(attrs, MEMBER_RATE_ATTRIBUTE, "--"));
        	rate.setPublishedRate(AttributeParser.readStringAttribute(attrs, PUBLISHED_RATE_ATTRIBUTE, "--"));
        	rate.setSavings(AttributeParser.readStringAttribute(attrs, SAVINGS_ATTRIBUTE, "--"));
        	this.hotel.addFullMemberRate(rate);
        } else if (localName.equals(HIDE_LPR) && this.isProcessingRates) {
            // Create the buffer to parse the hide lowest price flag.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(WALKIN_TEXT) && this.isProcessingRates) {
            // Create the buffer to parse the walk in text.
            this.elementContentBuffer = new StringBuilder();
        }
    }
    
    /**
     * Boolean.valueOf ignores case, so hideLPR text "TRUE" gives true and any other text, such as
     * "yes", gives false. Neither hideLPR nor walk-in text is trimmed.
     */
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals(BRIDGE_RATES) && this.isProcessingRates) {
            this.isProcessingRates = false;
        } else if (localName.equals(SAVING_TAG) && this.isProcessingSavings) {
            this.isProcessingSavings = false;
        } else if (localName.equals(HIDE_LPR) && this.isProcessingRates) {
            // Save hide lowest price flag with the hotel.
            this.hotel.setHideLPR(Boolean.valueOf(this.elementContentBuffer.toString()));
        } else if (localName.equals(WALKIN_TEXT) && this.isProcessingRates) {
            // Save the walk in text with the hotel.
            this.hotel.setWalkInText(this.elementContentBuffer.toString());
        }
    }
        
    // Called by a SAX XMLReader to provide chunks of response body content.  
    // We aren't using most of the chunks of XML response data, so we just  
    // accumulate the content in a String buffer.               
    public synchronized void characters(char[] buf, int offset, int len) {
    	// Each text element's start tag replaces the buffer, so a saved value holds only text
    	// since its own start tag. Text seen before the first such tag is dropped.
    	if (this.elementContentBuffer != null) {
    		this.elementContentBuffer.append(new String(buf, offset, len));
    	}
    }
    
    // Helper method to start the XML parsing.
    public boolean parse() {
        // Returns true only when the whole document parses. Any exception, including one from a
        // null xmlContent, is printed and gives false, but rates already added to the hotel stay.
        boolean result = false;
        
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // ParserAdapter turns the SAX1 parser's events into SAX2 calls, which supply the
            // localName values matched above.
            org.xml.sax.XMLReader reader = new ParserAdapter(parser.getParser());
            reader.setContentHandler(this);    
            // Never load external entities.
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // getBytes uses the platform default charset, and the parser decodes by the XML
            // declaration, so the two must agree for non-ASCII text.
            byte[] bytes = this.xmlContent.getBytes();
            InputStream inputStream = new ByteArrayInputStream(bytes);
            InputSource isp = new InputSource(inputStream);
            reader.parse(isp);
            result = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return result;
    }
}
