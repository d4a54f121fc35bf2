/*
 * Builds a list of TripCards from an XML cards document, one entry per card element inside cards.
 * Besides element text, two values come from attributes: viewcard on cardNumber and tid on
 * viewActivity. Both are read through AttributeParser when the start tag is seen. Flags gate which
 * tags count, startElement opens a text buffer, characters fills it, and endElement stores the
 * text on the current card. Call parse before getDetails.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.TripCards;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class TripCardsListParser extends DefaultHandler {

	private String xmlContent;
	/**
	 * Replaced at each field start tag, so each value holds only the text from its own start tag
	 * to its end tag.
	 */
	private StringBuilder elementContentBuffer;

	/**
	 * Null until a cards start tag; each one starts a new empty list.
	 */
	private ArrayList<TripCards> cardList;
	private TripCards card;

	/**
	 * True between card tags; field tags outside a card are ignored.
	 */
	private boolean isParsingCardResponse;
	private boolean isParsingAllCardsResponse;

	private static final String CARDS = "cards";
	private static final String CARD = "card";

	private static final String CARD_NUMBER = "cardNumber";
	private static final String VIEW_CARD = "viewcard";
	private static final String STATUS = "status";
	private static final String AVAILABLE_AMOUNT = "availableAmount";
	private static final String VIEW_ACTIVITY = "viewActivity";
	private static final String TID = "tid";

	public TripCardsListParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	/**
	 * Null when the XML had no cards element.
	 */
	public ArrayList<TripCards> getDetails() {
		return this.cardList;
	}

	@Override
	public synchronized void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (localName.equals(CARDS)) {
			this.isParsingAllCardsResponse = true;
			this.cardList = new ArrayList<TripCards>();
		} else if (localName.equals(CARD) && this.isParsingAllCardsResponse) {
			this.isParsingCardResponse = true;
			this.card = new TripCards();
		} else if (localName.equals(CARD_NUMBER) && this.isParsingCardResponse) {
			// Attributes are only reachable at the start tag, so viewcard is stored here while the
			// element text waits for the end tag.
			this.card.setViewcard(AttributeParser.readStringAttribute(atts, VIEW_CARD, ""));
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(STATUS) && this.isParsingCardResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AVAILABLE_AMOUNT) && this.isParsingCardResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(VIEW_ACTIVITY) && this.isParsingCardResponse) {
			// tid is taken from viewActivity's attributes, and its text becomes the card's
			// viewActivity value.
			this.card.setTid(AttributeParser.readStringAttribute(atts, TID, ""));
			this.elementContentBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals(CARDS) && this.isParsingAllCardsResponse) {
			this.isParsingAllCardsResponse = false;
		} else if (localName.equals(CARD) && this.isParsingCardResponse) {
			this.isParsingCardResponse = false;
			// A card joins the list only at its end tag, so a card cut off by a parse error is not
			// added.
			this.cardList.add(card);
		} else if (localName.equals(CARD_NUMBER) && this.isParsingCardResponse) {
			this.card.setCardNumber(elementContentBuffer.toString());
		} else if (localName.equals(STATUS) && this.isParsingCardResponse) {
			this.card.setStatus(elementContentBuffer.toString());
		} else if (localName.equals(AVAILABLE_AMOUNT) && this.isParsingCardResponse) {
			this.card.setAvailableAmount(elementContentBuffer.toString());
		} else if (localName.equals(VIEW_ACTIVITY) && this.isParsingCardResponse) {
			this.card.setViewActivity(elementContentBuffer.toString());
		}
	}

	@Override
	public synchronized void characters(char[] ch, int start, int length) {
		// Text may be delivered in pieces, so it is appended; it is collected only once some field
		// has opened a buffer.
		if (this.elementContentBuffer != null) {
			this.elementContentBuffer.append(new String(ch, start, length));
		}
	}

	public boolean parse() {
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser parser = parserFactory.newSAXParser();
			Parser xmlReader = parser.getParser();

			ParserAdapter pa = new ParserAdapter(xmlReader);
			pa.setContentHandler(this);
			pa.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// external entities are never loaded
					return new InputSource(new StringReader(""));
				}
			});

			// Encoded with the platform default charset before the parser decodes it.
			byte[] bytes = xmlContent.getBytes();
			InputStream data = new ByteArrayInputStream(bytes);
			pa.parse(new InputSource(data));

			return true;

		} catch (Exception e) {
			// Returns false on any Exception, keeping cards finished before the failure in the
			// list.
			e.printStackTrace();
		}
		return false;
	}

}
