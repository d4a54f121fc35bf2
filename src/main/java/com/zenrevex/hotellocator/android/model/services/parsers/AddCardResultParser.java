/*
 * Turns an add-card reply into AddCardDetails through SAX callbacks. parse hands xmlContent to the
 * inherited parseContent, which drives startElement, characters and endElement. Status text is
 * buffered only while inside the root element.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.AddCardDetails;

import org.xml.sax.Attributes;

/**
 * Reads an add-card reply: <addCard><status>SUCCESS|FAIL</status></addCard>.
 */
public class AddCardResultParser extends BaseXMLHandler {

	static final String API_DETAILS_TAG = "addCard";
	static final String STATUS_TAG = "status";

	String xmlContent;
	AddCardDetails details;
	boolean isProcessingAPIDETAILS;
	StringBuilder elementContentBuffer;

	public AddCardResultParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public AddCardDetails getDetails() {
		return details;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals(API_DETAILS_TAG)) {
			isProcessingAPIDETAILS = true;
			// An empty root still yields details, just with no status set.
			details = new AddCardDetails();
		} else if (localName.equals(STATUS_TAG) && isProcessingAPIDETAILS) {
			elementContentBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(API_DETAILS_TAG)) {
			isProcessingAPIDETAILS = false;
		} else if (localName.equals(STATUS_TAG) && elementContentBuffer != null) {
			// The buffer exists only for a status opened inside the root, so a stray status is
			// ignored. Text may arrive over several characters calls, so it is joined first and
			// then trimmed.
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
			// Returns true once the root element has appeared, even without a status; any
			// exception gives false.
			return details != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
