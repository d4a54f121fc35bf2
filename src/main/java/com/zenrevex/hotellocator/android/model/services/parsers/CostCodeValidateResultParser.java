/*
 * Reads a cost-code validation response and keeps the text of the status element inside costCode
 * in a CostCodeValidateDetails object. parse drives a SAX parser with this object as the handler.
 * The start and end of status open and close a text buffer that characters fills in between.
 * getDetails stays null until a costCode element appears.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.CostCodeValidateDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Used to parse validate cost code response
 * 
 */
public class CostCodeValidateResultParser extends BaseXMLHandler {

	String xmlContent;
	Exception ex;

    static final String COSTCODE_TAG = "costCode";
    static final String STATUS_TAG = "status";
	StringBuilder elementContentBuffer;
	CostCodeValidateDetails details;
	/**
	 * A status tag is handled only while this is true, that is, between the costCode start and end
	 * tags.
	 */
	boolean isProcessingCostCode;

	public CostCodeValidateDetails getDetails() {
		return details;
	}

	public CostCodeValidateResultParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public synchronized void startElement(String uri, String localName,
			String qName, Attributes attributes) {

		if (localName.equals(COSTCODE_TAG)) {
			isProcessingCostCode = true;
			// Each costCode start tag replaces any earlier details object.
			details = new CostCodeValidateDetails();
		} else if ((localName.equals(STATUS_TAG)) && isProcessingCostCode) {
			elementContentBuffer = new StringBuilder();
		}

	}

	/**
	 * These callbacks have no try block, so a runtime exception thrown here passes out through
	 * parser.parse and makes parse return false.
	 */
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(COSTCODE_TAG)) {
			isProcessingCostCode = false;
		} else if ((localName.equals(STATUS_TAG)) && isProcessingCostCode) {
			if (details != null) {
				details.setStatus(elementContentBuffer.toString());
			}
			// Clearing the buffer stops further text from being appended after status closes.
			elementContentBuffer = null;
		}
	}

	public synchronized void characters(char[] ch, int start, int length) {

		// Appends rather than assigns because SAX can split one text node over several calls.
		if (elementContentBuffer != null)
			elementContentBuffer.append(new String(ch, start, length));

	}

	/**
	 * Returns true on a full parse; on any exception it keeps the exception in ex and returns
	 * false.
	 */
	public boolean parse() throws Throwable {
		ex = null;
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader parser = new ParserAdapter(sp.getParser());
			parser.setContentHandler(this);
			// external entities resolve to nothing
			parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			byte[] encodedArray = xmlContent.getBytes();
			ByteArrayInputStream is = new ByteArrayInputStream(encodedArray);
			InputSource input = new InputSource(is);
			parser.parse(input);
			return true;
		} catch (Exception e) {
			ex = e;
			e.printStackTrace();
			return false;
		}
	}

}
