/*
 * Collects the text of every code element inside a jobNumbers element into a list of strings,
 * using SAX callbacks. parse() runs the parser over the constructor's text, and the three
 * callbacks share the flag, buffer and list fields. getDetails returns that list after parse, or
 * null if no jobNumbers element was seen.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserAdapter;

public class JobListResultParser extends BaseXMLHandler {

	String xmlContent;
	Exception ex;
	static final String CODE_TAG = "code";
	static final String JOBNUMBERS_TAG = "jobNumbers";
	StringBuilder elementContentBuffer;

	ArrayList<String> jobList; 
	/**
	 * True only inside jobNumbers; code elements elsewhere are skipped.
	 */
	boolean isProcessingJobNumbersList;
	
	
	
	public ArrayList<String> getDetails() {
		return jobList;
	}
	
	public JobListResultParser( String xmlContent )
	{
		super();		
		this.xmlContent = xmlContent;		
	}	

	@Override
	public synchronized void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		try{
			if( localName.equals(JOBNUMBERS_TAG) ){
				isProcessingJobNumbersList = true;
				// Each jobNumbers start replaces the list, so only codes from the last jobNumbers
				// block remain.
				jobList = new ArrayList<String>();
			} else if( localName.equals(CODE_TAG) && isProcessingJobNumbersList ){
				// Opening a buffer is what lets characters start recording text for this code
				// element.
				elementContentBuffer = new StringBuilder();
			} 
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		try{			
			if( localName.equals(JOBNUMBERS_TAG) ){
				isProcessingJobNumbersList = false;
			} else if( localName.equals(CODE_TAG) && isProcessingJobNumbersList ){
				if( jobList != null ){
					// A jobNumbers block holding codes A1 then B2 yields the list [A1, B2], in
					// document order; an empty code adds "".
					jobList.add(elementContentBuffer.toString());
				}
				// Clearing the buffer keeps whitespace between code elements out of the next
				// entry.
				elementContentBuffer = null;
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}
	
	@Override
	public synchronized void characters(char[] ch, int start, int length) {
		// Text can arrive in several chunks for one element, so it is appended.
		if( elementContentBuffer != null )
			elementContentBuffer.append(new String(ch, start, length));
	}	
	
	/**
	 * Returns true only if the whole document parsed without an Exception; a failure is stored in
	 * ex and printed, and Errors propagate.
	 */
	public boolean parse() throws Throwable {
		boolean result = false;
		this.ex = null;
		try {			
			SAXParser saxParser = SAXParserFactory.newInstance()
					.newSAXParser();		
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
