/*
 * Parses the reply to an amenity filter log into an AmenitiesSearchLogDetails that holds its
 * status. The SAX callbacks share state. The root element creates the details object and raises a
 * flag, and a status element inside the root opens a text buffer that characters() fills. The
 * closing status tag stores the trimmed text and clears the buffer. Call parse() before
 * getDetails(), which stays null until a root element is seen.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.AmenitiesSearchLogDetails;

import org.xml.sax.Attributes;

/**
 * Reads the reply to an amenity filter log:
 * <amenitiesSearchLog><status>PASS|FAIL</status></amenitiesSearchLog>.
 */
public class AmenitiesSearchLogParser extends BaseXMLHandler {

	static final String API_DETAILS_TAG = "amenitiesSearchLog";
	static final String STATUS_TAG = "status";

	String xmlContent;
	AmenitiesSearchLogDetails details;
	boolean isProcessingAPIDETAILS;
	StringBuilder elementContentBuffer;

	public AmenitiesSearchLogParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public AmenitiesSearchLogDetails getDetails() {
		return details;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals(API_DETAILS_TAG)) {
			isProcessingAPIDETAILS = true;
			details = new AmenitiesSearchLogDetails();
		} else if (localName.equals(STATUS_TAG) && isProcessingAPIDETAILS) {
			elementContentBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(API_DETAILS_TAG)) {
			isProcessingAPIDETAILS = false;
		} else if (localName.equals(STATUS_TAG) && elementContentBuffer != null) {
			// Text can arrive over several characters() calls, so it is collected whole before
			// trimming, which drops surrounding whitespace and line breaks.
			details.setStatus(elementContentBuffer.toString().trim());
			elementContentBuffer = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (elementContentBuffer != null) {
			elementContentBuffer.append(ch, start, length);
		}
	}

	public boolean parse() throws Throwable {
		try {
			parseContent(xmlContent);
			// True as soon as a root element was seen, even one with no status element, so the
			// status can still be unset.
			return details != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
