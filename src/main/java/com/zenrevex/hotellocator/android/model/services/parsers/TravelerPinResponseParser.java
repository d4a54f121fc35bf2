package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.ApplicationModel;
import com.zenrevex.hotellocator.android.model.entity.PinCustomerDetails;
import com.zenrevex.hotellocator.android.model.entity.TravelerPinDetails;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

//XML parser to process the XML PIN info of a
//travelerAuthenticate response.
public class TravelerPinResponseParser extends DefaultHandler {
	
	// XML tag names.
    private static final String TRAVELERAUTHENTICATE_TAG = "travelerAuthenticate";
    private static final String TRAVELER_TAG = "traveler";
    private static final String FIRSTINITIAL_TAG = "firstInitial";
    private static final String LASTNAME_TAG = "lastName";
    private static final String MEMBERID_TAG = "memberId";
    private static final String IDENTITY_TAG = "identity";
    private static final String AUTH_RESULT_TAG = "authResult";
    private static final String PIN_TAG = "pin";
    private static final String PINFLAG_TAG = "pinFlag";
    private static final String CUSTOMER_TAG = "customer";
    private static final String EMPID_TAG = "empId";
    private static final String EMPNAME_TAG = "empName";
    private static final String CUSTNO_TAG = "custNo";
    private static final String CUSTLOCATION_TAG = "custLocation";
    private static final String PLATFORM_TAG = "platform";
    private static final String TYPE_TAG = "type";
    private static final String TOKEN_TAG = "token";
    
    // Traveler authenticate response node string.
    private String xmlContent;
    
    // Traveler PIN value object that will be populated when the node 
    // content is parsed.
    private TravelerPinDetails details;
    
    // Buffer used to build the response from chunks sent by the XML parser.
    private StringBuilder elementContentBuffer;
    
    // List of pin customer details
    private ArrayList<PinCustomerDetails> customerDetailsList;
    
    // Current customer details
    private PinCustomerDetails customerDetails;
    
    // Flags used to indicate when parsing of the auth result, PIN and  
    // traveler elements begins and ends.
    private boolean isParsingResponse;
    private boolean isParsingPinResponse;
    private boolean isParsingTravelerInfor;
    
    // Constructor.
    public TravelerPinResponseParser(String xmlContent) {
        this.xmlContent = xmlContent;
    }
 
    // Return the traveler PIN details.
    public TravelerPinDetails getDetails() {
        return this.details;
    }
        
    @Override
	public synchronized void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        // authResult enables pin, platform and traveler handling. Customer fields and pinFlag need
        // an open pin element, and firstInitial, lastName and memberId need an open traveler
        // element.
        if (localName.equals(AUTH_RESULT_TAG)) {
        	this.isParsingResponse = true;
        } else if (localName.equals(PIN_TAG) && this.isParsingResponse) {
        	this.isParsingPinResponse = true;
        	// details exists from the first travelerAuthenticate or pin start tag, and each pin
        	// element starts a new customer list.
        	if (this.details == null) {
        		this.details = new TravelerPinDetails();
        	}
        	this.customerDetailsList = new ArrayList<PinCustomerDetails>();
        } else if (localName.equals(PINFLAG_TAG) && this.isParsingPinResponse) {
            // Create the buffer to parse the PIN flag.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(CUSTOMER_TAG) && this.isParsingPinResponse) {
        	// Customer field tags write to the most recent customer object, so they belong inside
        	// a customer element.
        	this.customerDetails = new PinCustomerDetails();
        } else if (localName.equals(EMPID_TAG) && this.isParsingPinResponse) {
            // Create the buffer to parse the employee id.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(EMPNAME_TAG) && this.isParsingPinResponse) {
            // Create the buffer to parse the employee name.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(CUSTNO_TAG) && this.isParsingPinResponse) {
            // Create the buffer to parse the customer number.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(CUSTLOCATION_TAG) && this.isParsingPinResponse) {
            // Create the buffer to parse the customer location.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(TRAVELERAUTHENTICATE_TAG)) {
        	if (this.details == null) {
        		this.details = new TravelerPinDetails();
        	}
        	this.details.setIdentity(AttributeParser.readStringAttribute(attrs, IDENTITY_TAG, ""));
        } else if (localName.equals(PLATFORM_TAG) && this.isParsingResponse) {
        	// details is created at travelerAuthenticate or pin, so platform must follow one of
        	// them. "Android" is the fallback type passed here.
        	this.details.setPlatformType(AttributeParser.readStringAttribute(attrs, TYPE_TAG, "Android"));
        	this.details.setToken(AttributeParser.readStringAttribute(attrs, TOKEN_TAG, ""));
        } else if (localName.equals(TRAVELER_TAG) && this.isParsingResponse) {
        	this.isParsingTravelerInfor = true;
        } else if (localName.equals(FIRSTINITIAL_TAG) && this.isParsingTravelerInfor) {
            // Create the buffer to parse the first initial.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(LASTNAME_TAG) && this.isParsingTravelerInfor) {
            // Create the buffer to parse the last name.
            this.elementContentBuffer = new StringBuilder();
        } else if (localName.equals(MEMBERID_TAG) && this.isParsingTravelerInfor) {
            // Create the buffer to parse the member id.
            this.elementContentBuffer = new StringBuilder();
        }
    }
    
    @Override
	public void endElement(String namespaceURI, String localName, String qName) {
        // Publishes details to the ApplicationModel singleton before the document ends, null when
        // neither travelerAuthenticate nor pin was seen. A later parse error does not undo this.
        if (localName.equals(AUTH_RESULT_TAG) && this.isParsingResponse) {
            this.isParsingResponse = false;
            ApplicationModel.getInstance().setTravelerPinDetails(this.details);
        } else if (localName.equals(PIN_TAG) && this.isParsingPinResponse) {
            this.isParsingPinResponse = false;
        } else if (localName.equals(PINFLAG_TAG) && this.isParsingPinResponse) {
            // Save the PIN flag and the customer details list.
        	if (this.details != null) {
        		// The list is attached by reference, so customers that close after pinFlag still
        		// appear in details. Without a pinFlag element the list is never attached. Values
        		// in this parser are not trimmed.
        		this.details.setPinFlag(this.elementContentBuffer.toString());
        		this.details.setCustomerDetails(this.customerDetailsList);
        	}
        } else if (localName.equals(CUSTOMER_TAG) && this.isParsingPinResponse) {
        	if (this.details != null) {
        		// A customer is added at its end tag, after its own fields are set, and keeps
        		// document order.
        		this.customerDetailsList.add(this.customerDetails);
        	}
        } else if (localName.equals(EMPID_TAG) && this.isParsingPinResponse) {
            // Save the employee id.
        	if (this.details != null) {
        		this.customerDetails.setEmpId(this.elementContentBuffer.toString());
        	}
        } else if (localName.equals(EMPNAME_TAG) && this.isParsingPinResponse) {
            // Save the employee name.
        	if (this.details != null) {
        		this.customerDetails.setEmpName(this.elementContentBuffer.toString());
        	}
        } else if (localName.equals(CUSTNO_TAG) && this.isParsingPinResponse) {
            // Save the customer number.
        	if (this.details != null) {
        		this.customerDetails.setCustNo(this.elementContentBuffer.toString());
        	}
        } else if (localName.equals(CUSTLOCATION_TAG) && this.isParsingPinResponse) {
            // Save the customer location.
        	if (this.details != null) {
        		this.customerDetails.setCustLocation(this.elementContentBuffer.toString());
        	}
        } else if (localName.equals(TRAVELER_TAG) && this.isParsingTravelerInfor) {
        	this.isParsingTravelerInfor = false;
        } else if (localName.equals(FIRSTINITIAL_TAG) && this.isParsingTravelerInfor) {
            // Save the first initial.
        	if (this.details != null) {
        		// The null checks matter for traveler fields: a traveler element before any
        		// travelerAuthenticate or pin leaves details null, so its fields are dropped.
        		this.details.setFirstInitial(this.elementContentBuffer.toString());
        	}
        } else if (localName.equals(LASTNAME_TAG) && this.isParsingTravelerInfor) {
            // Save the last name.
        	if (this.details != null) {
        		this.details.setLastName(this.elementContentBuffer.toString());
        	}
        } else if (localName.equals(MEMBERID_TAG) && this.isParsingTravelerInfor) {
            // Save the member id.
        	if (this.details != null) {
        		this.details.setMemberId(this.elementContentBuffer.toString());
        	}
        }
    }
        
    @Override
	public synchronized void characters(char[] buf, int offset, int len) {
    	// Each text element's start tag begins a fresh buffer. Text before the first one is
    	// dropped.
    	if (this.elementContentBuffer != null) {
    		this.elementContentBuffer.append(new String(buf, offset, len));
    	}
    }
    
    // Helper method to start the XML parsing.
    public boolean parse() {
        // Returns true only when the whole document parses. Exceptions are printed and give false,
        // but details already published stay published.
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
