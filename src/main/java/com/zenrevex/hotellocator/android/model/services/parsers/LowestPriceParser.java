package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.LowestPriceDetails;
import com.zenrevex.hotellocator.android.model.entity.LowestPriceOption;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

// Element handler to process lowest price xml.
public class LowestPriceParser extends BaseXMLHandler {
	
	// XML element and attribute names.
    private static final String LOWER_PRICE   = "lowerPrice";
    private static final String STATUS        = "status";
    private static final String HEADER_TEXT   = "headerText";
    private static final String REASONS   	  = "reasons";
    private static final String OPTION        = "option";
    
    private String xmlContent;
    private LowestPriceDetails details;
    
    // Buffer used to build the response from chunks sent by the XML parser.
    private StringBuilder elementContentBuffer;
    
    // Flag used to indicate when parsing of the lowest price details
    // begins and ends.
    private boolean isProcessing;
    
    // Flag used to indicate when parsing of the lowest price reasons
    // elements begins and ends.
    private boolean isProcessingReasons;
    
    // List of lowest price reason options that will be built when the
    // XML elements are parsed and will be assigned to the 
    // LowestPriceDetails entity.
    private ArrayList<LowestPriceOption> list;
    
    // Place holder for each lowest price reason option.
    private LowestPriceOption option;
    
    // Constructor.
    public LowestPriceParser(String xmlContent) {
        this.xmlContent = xmlContent;
    }
 
    // Return the parsed out lowest price details.
    public LowestPriceDetails getDetails() {
        // Null until a lowerPrice element has started, so also null after a parse that never
        // reached one.
        return this.details;
    }
        
    /**
     * A lowerPrice start tag creates new details, so a second lowerPrice element replaces the
     * first. Status, headerText and reasons are read only after one has started.
     */
    public synchronized void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        if (localName.equals(LOWER_PRICE)) {
            this.isProcessing = true;
            this.details = new LowestPriceDetails();
        } else if (localName.equals(STATUS) && this.isProcessing) {
            // Create the buffer to parse the lowest price details status.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(HEADER_TEXT) && this.isProcessing) {
            // Create the buffer to parse the lowest price details header.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(REASONS) && this.isProcessing) {
            // Do not create a buffer for the reasons content because we do not care about it.
            this.details.setReasonsText(AttributeParser.readStringAttribute(attrs, "text", ""));
            // The empty string is the fallback passed for both reasons attributes.
            this.details.setReasonsAlert(AttributeParser.readStringAttribute(attrs, "alert", ""));
            // Each reasons element starts a fresh list, and option elements outside reasons are
            // ignored.
            this.isProcessingReasons = true;
    		// Create the list to hold the reason options.
            this.list = new ArrayList<LowestPriceOption>();
        } else if (localName.equals(OPTION) && this.isProcessingReasons) {
            // Create the container for the lowest price reason option.
    		this.option = new LowestPriceOption();
    		// Save the lowest price reason value.
    		this.option.setValue(AttributeParser.readStringAttribute(attrs, "value", ""));
            // Create the buffer to parse the lowest price reason option text.
            this.elementContentBuffer = new StringBuilder();
        }
    }
    
    /**
     * Status, header and option text are trimmed, so whitespace and line breaks around values in
     * the XML are dropped.
     */
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals(LOWER_PRICE) && this.isProcessing) {
            this.isProcessing = false;
        } else if (localName.equals(STATUS) && this.isProcessing) {
            // Save the status.
            this.details.setStatus(this.elementContentBuffer.toString().trim());
        } else if (localName.equals(HEADER_TEXT) && this.isProcessing) {
            // Save the header text.
            this.details.setHeaderText(this.elementContentBuffer.toString().trim());
        } else if (localName.equals(REASONS) && this.isProcessingReasons) {
        	// Clear for the next reasons element.
            this.isProcessingReasons = false;
            // The list reaches details only when reasons closes. If parsing stops earlier, details
            // gets no list from that element.
            this.details.setList(this.list);
        } else if (localName.equals(OPTION) && this.isProcessingReasons) {
           	// Save the reason text and add the option to the list.
        	this.option.setReason(this.elementContentBuffer.toString().trim());
        	// Options are added at their end tag, after their text is set. They keep document
        	// order, and duplicates are kept.
        	this.list.add(this.option);
        }
    }
        
    // Called by a SAX XMLReader to provide chunks of response body content.  
    // We aren't using most of the chunks of XML response data, so we just  
    // accumulate the content in a String buffer.               
    public synchronized void characters(char[] buf, int offset, int len) {
    	// Each status, headerText or option start tag begins a fresh buffer. Text before the first
    	// one is dropped.
    	if (this.elementContentBuffer != null) {
    		this.elementContentBuffer.append(new String(buf, offset, len));
    	}
    }
    
    // Helper method to start the XML parsing.
    public boolean parse() {
        // Returns true only when the whole document parses. Exceptions are printed and give false,
        // leaving whatever details were built so far.
        boolean result = false;
        
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            org.xml.sax.XMLReader reader = new ParserAdapter(parser.getParser());
            reader.setContentHandler(this);    
            // Never load external entities.
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // Uses the platform default charset, which must match how the parser decodes the
            // bytes.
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
