package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.ResendBillAuthDetails;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserAdapter;

// XML parser to process the XML results of the billingAuthFax node.
public class ResendBillAuthParser extends BaseXMLHandler {
	
	// XML tag names.
    private static final String BILLING_AUTH_FAX = "billingAuthFax";
    private static final String STATUS           = "status";
    private static final String MESSAGE          = "message";
     
    // Billing auth fax response node string.
    private String xmlContent;
    
    // Resend bill auth value object that will be populated when the node 
    // content is parsed.
    private ResendBillAuthDetails details;
    
    // Buffer used to build the response from chunks sent by the XML parser.
    private StringBuilder elementContentBuffer;
    
    // Flag used to indicate when parsing of the billing auth fax  
    // element begins and ends.
    private boolean isProcessing;
    
    // Constructor.
    public ResendBillAuthParser(String xmlContent) {
        this.xmlContent = xmlContent;
    }
 
    // Return the resend bill auth details.
    public ResendBillAuthDetails getDetails() {
        // Null unless a billingAuthFax element was started.
        return this.details;
    }
        
    public synchronized void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        if (localName.equals(BILLING_AUTH_FAX)) {
            this.isProcessing = true;
            // Each billingAuthFax start tag replaces the details. Status and message are read only
            // after it.
            this.details = new ResendBillAuthDetails();
        } else if (localName.equals(STATUS) && this.isProcessing) {
            // Create the buffer to parse the status.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(MESSAGE) && this.isProcessing) {
            // Create the buffer to parse the message.
            this.elementContentBuffer = new StringBuilder();
        }
    }
    
    /**
     * Both values are trimmed before saving, so surrounding whitespace in the XML is dropped.
     */
    public void endElement(String namespaceURI, String localName, String qName) {
        if (localName.equals(BILLING_AUTH_FAX)) {
            this.isProcessing = false;
        } else if (localName.equals(STATUS) && this.isProcessing) {
            // Save the status.
            this.details.setStatus(this.elementContentBuffer.toString().trim());
        } else if (localName.equals(MESSAGE) && this.isProcessing) {
            // Save the message.
            this.details.setMessage(this.elementContentBuffer.toString().trim());
        }
    }
        
    /**
     * Each status or message start tag begins a fresh buffer. Text before the first one is
     * dropped.
     */
    public synchronized void characters(char[] buf, int offset, int len) {
    	if (this.elementContentBuffer != null) {
    		this.elementContentBuffer.append(new String(buf, offset, len));
    	}
    }
    
    // Helper method to start the XML parsing.
    public boolean parse() {
        // Returns true only when the whole document parses. Exceptions are printed and give false.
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
