/*
 * Reads an XML response string into one HotelWalkInDetails object through SAX callbacks. parse()
 * runs the parser over the text given to the constructor. startElement, characters and endElement
 * share the flag, buffer and details fields, so getDetails is meaningful only after parse returns,
 * and it stays null when no insWalkIn element appeared.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.HotelWalkInDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserAdapter;

public class HotelWalkInResultParser extends BaseXMLHandler {

	String xmlContent;
	Exception ex;
	static final String STATUS_TAG = "status";
	static final String API_DETAILS_TAG = "insWalkIn";
	StringBuilder elementContentBuffer;
	
	HotelWalkInDetails details;
	
	/**
	 * True from the start to the end of an insWalkIn element, so status elements outside it are
	 * ignored.
	 */
	boolean isProcessingAPIDETAILS;
	
	
	public HotelWalkInDetails getDetails() {
		return details;
	}
	
	public HotelWalkInResultParser( String xmlContent )
	{
		super();		
		this.xmlContent = xmlContent;		
	}	

	@Override
	public synchronized void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		try{
			if( localName.equals(API_DETAILS_TAG) ){
				isProcessingAPIDETAILS = true;
				// A new object is created at each insWalkIn start, so with two such elements
				// getDetails returns only the second one.
				details = new HotelWalkInDetails();
			} else if( localName.equals(STATUS_TAG) && isProcessingAPIDETAILS ){
				// A non-null buffer is what makes characters collect text; it is set back to null
				// when status closes.
				elementContentBuffer = new StringBuilder();
			} 
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		try{			
			if( localName.equals(API_DETAILS_TAG) ){
				isProcessingAPIDETAILS = false;
			} else if( localName.equals(STATUS_TAG) && isProcessingAPIDETAILS ){
				if( details != null ){
					// An insWalkIn holding a status with text OK stores "OK"; an empty status
					// stores an empty string.
					details.setStatus(elementContentBuffer.toString());
				}
				elementContentBuffer = null;
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}
	
	@Override
	public synchronized void characters(char[] ch, int start, int length) {
		// SAX may split one text node over several calls, so chunks are appended rather than
		// assigned.
		if( elementContentBuffer != null )
			elementContentBuffer.append(new String(ch, start, length));
	}	
	
	/**
	 * Returns true only when parsing finished without an Exception, which is otherwise kept in ex
	 * and printed; Errors still reach the caller.
	 */
	public boolean parse() throws Throwable {
		boolean result = false;
		this.ex = null;
		try {			
			SAXParser saxParser = SAXParserFactory.newInstance()
					.newSAXParser();		
			// getParser yields a SAX1 Parser, and ParserAdapter wraps it so the ContentHandler
			// callbacks above receive localName.
			Parser parser = saxParser.getParser();			
			ParserAdapter parserAdapter = new ParserAdapter(parser);
			parserAdapter.setContentHandler(this);
			// external entities resolve to nothing
			parserAdapter.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			byte[] buffer = this.xmlContent.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			parserAdapter.parse(new InputSource(bais));
			result = true;
		} catch (Exception e) {
			this.ex = e;
			e.printStackTrace();
		}
		return result;
	}	


}
