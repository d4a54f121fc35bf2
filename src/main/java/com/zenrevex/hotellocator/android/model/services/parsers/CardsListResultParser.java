/*
 * Turns an XML credit-details response into a CreditDetails object that holds the billing address
 * and a list of CardInformation entries. parse feeds xmlContent to a SAX parser with this object
 * as the content handler. Three flags track whether the handler is inside creditDetails, inside
 * defaultBillingAddress or inside a card. startElement opens a fresh text buffer for each
 * recognised leaf element, characters fills it, and endElement copies the text into the current
 * object and clears it. Call parse first, then read the result with getCardDetails.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.CardInformation;
import com.zenrevex.hotellocator.android.model.entity.CreditDetails;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

public class CardsListResultParser extends BaseXMLHandler {

	String xmlContent;
	/**
	 * Holds the exception from the last failed parse; parse resets it to null at the start of each
	 * run.
	 */
	Exception ex;

	static final String CREDIT_DETAILS_TAG = "creditDetails";
	static final String DEFAULTBILLINGADDRESS_TAG = "defaultBillingAddress";
	static final String STREETADDR1_TAG = "streetAddr1";
	static final String STREETADDR2_TAG = "streetAddr2";
	static final String CITY_TAG = "city";
	static final String CITY_D_TAG = "city";
	static final String STATE_TAG = "state";
	static final String STATE_D_TAG = "state";
	static final String ZIP_TAG = "zip";
	static final String ZIP_D_TAG = "zip";
	static final String CARD_TAG = "card";
	static final String PREFERRED_TAG = "preferred";
	static final String ISTERM_TAG = "isTerm";
	static final String FIRSTNAME_TAG = "firstName";
	static final String LASTNAME_TAG = "lastName";
	static final String STREETONE_TAG = "streetOne";
	static final String STREETTWO_TAG = "streetTwo";
	static final String EXPMONTH_TAG = "expMonth";
	static final String EXPYEAR_TAG = "expYear";
	static final String CARDTYPE_TAG = "cardType";
	static final String CARDNAME_TAG = "cardName";
	static final String CCLASTFOUR_TAG = "ccLastFour";
	/**
	 * Non-null only between the start and end tags of a recognised leaf element, so text outside
	 * those elements is never collected.
	 */
	StringBuilder elementContentBuffer;
	CreditDetails cardDetails;
	/**
	 * Created fresh at each creditDetails start tag and given to cardDetails only when that
	 * element closes.
	 */
	ArrayList<CardInformation> cardInformationList;
	CardInformation cardInform;
	/**
	 * These flags decide which branch a shared tag name such as city, state or zip takes in
	 * startElement and endElement.
	 */
	boolean isProcessingCreditDetailResult;
	boolean isProcessingBillingAddress;
	boolean isProcessingCardList;
	

	/**
	 * Stays null until a creditDetails start tag has been seen; its card list is attached only
	 * when creditDetails closes.
	 */
	public CreditDetails getCardDetails() {
		return cardDetails;
	}
	
	public CardsListResultParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}
	
	public synchronized void startElement(String uri, String localName, 
			String qName, Attributes attributes)  {
		try{
		// A creditDetails start tag replaces any earlier result and list, so only the last such
		// element in the document survives.
		if (localName.equals(CREDIT_DETAILS_TAG)) {
			isProcessingCreditDetailResult = true;
			cardDetails = new CreditDetails();
			cardInformationList = new ArrayList<CardInformation>();
		}else if ((localName.equals(DEFAULTBILLINGADDRESS_TAG)) && isProcessingCreditDetailResult ) {
			isProcessingBillingAddress = true;
		}
		else if ((localName.equals(STREETADDR1_TAG)) && isProcessingBillingAddress ){
			elementContentBuffer = new StringBuilder();
		} 
		else if ((localName.equals(STREETADDR2_TAG)) && isProcessingBillingAddress ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(CITY_TAG)) && isProcessingBillingAddress ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(STATE_TAG)) && isProcessingBillingAddress ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(ZIP_TAG)) && isProcessingBillingAddress ){
			elementContentBuffer = new StringBuilder();
		} 
	    else	if (localName.equals(CARD_TAG) && isProcessingCreditDetailResult) {
			isProcessingCardList = true;
			cardInform = new CardInformation();
			// The card id comes from the card element's id attribute through readString, with "0"
			// as its third argument.
			cardInform.setId(readString(attributes, "id", "0"));
		}
	    else if ((localName.equals(PREFERRED_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
	    else if ((localName.equals(FIRSTNAME_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
	    else if ((localName.equals(LASTNAME_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
	    else if ((localName.equals(STREETONE_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
		else if ((localName.equals(STREETTWO_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
		else if ((localName.equals(CITY_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
		else if ((localName.equals(STATE_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		} 
		else if ((localName.equals(ZIP_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(EXPMONTH_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(EXPYEAR_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(CARDTYPE_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(CARDNAME_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}
		else if ((localName.equals(ISTERM_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}	
		else if ((localName.equals(CCLASTFOUR_TAG)) && isProcessingCardList ){
			elementContentBuffer = new StringBuilder();
		}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors the branch order of startElement, so each closing tag reaches the same branch that
	 * opened its buffer.
	 */
	public void endElement(String uri, String localName, String qName) {
		try{
		if (localName.equals(CREDIT_DETAILS_TAG)) {
			isProcessingCreditDetailResult = false;
			// The list is attached by reference, so cards added after this point would also show
			// up in cardDetails.
			cardDetails.setCardList(cardInformationList);
		} 
		else  if ((localName.equals(DEFAULTBILLINGADDRESS_TAG)) && isProcessingCreditDetailResult ) {
			isProcessingBillingAddress = false;
		} 
		else if ((localName.equals(STREETADDR1_TAG)) && isProcessingBillingAddress ){
			if (cardDetails != null) {
				cardDetails.setStreetAddr1( elementContentBuffer.toString());				
			}
			// Clearing the buffer stops characters from collecting the whitespace and text that
			// lie between elements.
			elementContentBuffer= null;
		} 
		else if ((localName.equals(STREETADDR2_TAG)) && isProcessingBillingAddress ){
			if (cardDetails != null) {
				cardDetails.setStreetAddr2( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(CITY_TAG)) && isProcessingBillingAddress ){
			if (cardDetails != null) {
				cardDetails.setCity( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(STATE_TAG)) && isProcessingBillingAddress ){
			if (cardDetails != null) {
				cardDetails.setState( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(ZIP_TAG)) && isProcessingBillingAddress ){
			if (cardDetails != null) {
				cardDetails.setZip( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if (localName.equals(CARD_TAG) && isProcessingCreditDetailResult) {
			isProcessingCardList = false;
			// The finished card is added whole; its fields were filled by the leaf-element
			// branches below while isProcessingCardList was true.
			cardInformationList.add(cardInform);
		}
		else if ((localName.equals(PREFERRED_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setPreferred( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(FIRSTNAME_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setFirstName( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(LASTNAME_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setLastName( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(STREETONE_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setStreetOne( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(STREETTWO_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setStreetTwo( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(CITY_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setCity( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(STATE_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setState( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		} 
		else if ((localName.equals(ZIP_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setZip( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(EXPMONTH_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setExpMonth( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(EXPYEAR_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setExpYear( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(CARDTYPE_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setCardType( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(CARDNAME_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setCardName( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(ISTERM_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setIsTerm( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		else if ((localName.equals(CCLASTFOUR_TAG)) && isProcessingCardList ){
			if (cardDetails != null && cardInform != null ) {
				cardInform.setCcLastFour( elementContentBuffer.toString());				
			}
			elementContentBuffer= null;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * SAX may deliver one element's text in several chunks, so the chunks are appended rather than
	 * assigned.
	 */
	public synchronized void characters(char[] ch, int start, int length) {			
		if (elementContentBuffer != null)
			elementContentBuffer.append(new String(ch,start,length));
		
	}
	/**
	 * Returns true when the whole document parsed and false when any exception occurred, with that
	 * exception kept in ex.
	 */
	public boolean parse() throws Throwable {
		ex = null;
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			// ParserAdapter wraps the factory's SAX1 parser as an XMLReader, so this handler's
			// SAX2 callbacks are used.
			XMLReader parser = new ParserAdapter(sp.getParser());
			parser.setContentHandler(this);
			// external entities resolve to nothing
			parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			// getBytes uses the platform default charset, and the parser then decodes those bytes
			// from the InputSource stream.
			byte[] encodedArray = xmlContent.getBytes();
			ByteArrayInputStream is = new ByteArrayInputStream(encodedArray);
			InputSource input = new InputSource(is);
			parser.parse(input);
			return true;
		}catch(Exception e) {
			// The exception is recorded and false is returned, so callers learn of a failure from
			// the return value and from ex, not from a thrown exception.
			ex = e;
			e.printStackTrace();
			return false;
		}
	}
	
}
