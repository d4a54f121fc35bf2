/*
 * Reads an XML response and keeps the text of the status element found inside checkClause in a
 * CheckClauseDetails object. parse runs a SAX parser with this object as the handler. startElement
 * opens a buffer for status, characters fills it, and endElement stores it. getDetails returns
 * null if no checkClause element was seen.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.CheckClauseDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

public class CheckClauseResultParser extends BaseXMLHandler {

	 String xmlContent;
	 /**
	  * Set to the exception from the last failed parse and reset to null at the start of each run.
	  */
	 Exception ex;

	static final String API_DETAILS_TAG = "checkClause";
	static final String STATUS_TAG = "status";
	StringBuilder elementContentBuffer;
	CheckClauseDetails details;
	/**
	 * A status tag counts only while this is true, so a status element outside checkClause is
	 * ignored.
	 */
	boolean isProcessingAPIDETAILS;

	public CheckClauseDetails getDetails() {
		return details;
	}

	public CheckClauseResultParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public synchronized void startElement(String uri, String localName, String qName, Attributes attributes) {
		try{
		 if (localName.equals(API_DETAILS_TAG)) {
			isProcessingAPIDETAILS = true;

			// Each checkClause start tag replaces any earlier details object.
			details = new CheckClauseDetails();
		} else if ((localName.equals(STATUS_TAG)) && isProcessingAPIDETAILS) {
			elementContentBuffer = new StringBuilder();
		}
		} catch(Exception e){
			e.printStackTrace();		
		}

	}

	public void endElement(String uri, String localName, String qName) {
		try{
			if (localName.equals(API_DETAILS_TAG)) {
			isProcessingAPIDETAILS = false;
		}else if ((localName.equals(STATUS_TAG)) && isProcessingAPIDETAILS) {
			if (details != null) {
				details.setStatus(elementContentBuffer.toString());
			}
			// Clearing the buffer stops text after the status element from being appended.
			elementContentBuffer = null;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public synchronized void characters(char[] ch, int start, int length) {
		if (elementContentBuffer != null)
			elementContentBuffer.append(new String(ch,start,length));	
	}
	
	/**
	 * Returns true on a full parse; on any exception it stores the exception in ex and returns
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
		} catch(Exception e) {
			ex = e;
			e.printStackTrace();
			return false;
		}
	}
}
