/*
 * Turns an XML list of transactions into a list of TripCardDetails, one per transaction element
 * inside a transactions element. The SAX callbacks run a small state machine. Two flags record
 * whether the handler is inside transactions and inside a transaction. startElement opens a new
 * text buffer for each known field, characters fills it, and endElement passes the collected text
 * to the matching setter. A transaction joins the list only at its end tag. The caller constructs
 * the parser with the XML, calls parse, and then reads getDetails.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.TripCardDetails;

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

public class TripCardDetailsParser extends DefaultHandler {

	private String xmlContent;
	/**
	 * Each field start tag replaces this with a new buffer, so a field's value holds only the text
	 * between its own start and end tags.
	 */
	private StringBuilder elementContentBuffer;

	/**
	 * Null until a transactions start tag; each such tag replaces it with an empty list, so only
	 * the last transactions block is returned.
	 */
	private ArrayList<TripCardDetails> detailsList;
	/**
	 * The transaction being filled; replaced with a new object at each transaction start tag.
	 */
	private TripCardDetails details;

	/**
	 * True between a transaction's start and end tags; field tags are honoured only while it is
	 * set.
	 */
	private boolean isParsingTransactionResponse;
	/**
	 * True between transactions tags; transaction tags are honoured only while it is set.
	 */
	private boolean isParsingTransactionsResponse;

	private static final String TRANSACTIONS = "transactions";
	private static final String TRANSACTION = "transaction";
	private static final String NAME = "name";
	private static final String POSTED_DATE_TIME = "postedDateTime";
	private static final String TRANSACTION_STATUS = "transactionStatus";
	private static final String MERCHANT_NAME = "merchantName";
	private static final String MERCHANT_CITY = "merchantCity";
	private static final String MERCHANT_STATE = "merchantState";
	private static final String MERCHANT_ZIP = "merchantZip";
	private static final String MERCHANT_COUNTRY_CURRENCY = "merchantCountryCurrency";
	private static final String AUTHORIZED_AMOUNT = "authorizedAmount";
	private static final String POSTED_AMOUNT = "postedAmount";

	public TripCardDetailsParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	/**
	 * Returns null if no transactions element was parsed, and an empty list if that element held
	 * no transaction.
	 */
	public ArrayList<TripCardDetails> getDetails() {
		return this.detailsList;
	}

	@Override
	public synchronized void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		if (localName.equals(TRANSACTIONS)) {
			this.isParsingTransactionsResponse = true;
			this.detailsList = new ArrayList<TripCardDetails>();
		} else if (localName.equals(TRANSACTION) && this.isParsingTransactionsResponse) {
			this.isParsingTransactionResponse = true;
			this.details = new TripCardDetails();
		} else if (localName.equals(NAME) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(POSTED_DATE_TIME) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(TRANSACTION_STATUS) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(MERCHANT_NAME) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(MERCHANT_CITY) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(MERCHANT_STATE) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(MERCHANT_ZIP) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(MERCHANT_COUNTRY_CURRENCY) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(AUTHORIZED_AMOUNT) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(POSTED_AMOUNT) && this.isParsingTransactionResponse) {
			this.elementContentBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Checking the flag on end tags keeps a closing tag outside its block from changing state
		// it did not set.
		if (localName.equals(TRANSACTIONS) && this.isParsingTransactionsResponse) {
			this.isParsingTransactionsResponse = false;
		} else if (localName.equals(TRANSACTION) && this.isParsingTransactionResponse) {
			this.isParsingTransactionResponse = false;
			// The transaction enters the list only when its end tag arrives, so one cut off by an
			// error is not added.
			this.detailsList.add(details);
		} else if (localName.equals(NAME) && this.isParsingTransactionResponse) {
			// Setters receive the raw text, whitespace included.
			this.details.setName(elementContentBuffer.toString());
		} else if (localName.equals(POSTED_DATE_TIME) && this.isParsingTransactionResponse) {
			this.details.setPostedDateTime(elementContentBuffer.toString());
		} else if (localName.equals(TRANSACTION_STATUS) && this.isParsingTransactionResponse) {
			this.details.setTransactionStatus(elementContentBuffer.toString());
		} else if (localName.equals(MERCHANT_NAME) && this.isParsingTransactionResponse) {
			this.details.setMerchantName(elementContentBuffer.toString());
		} else if (localName.equals(MERCHANT_CITY) && this.isParsingTransactionResponse) {
			this.details.setMerchantCity(elementContentBuffer.toString());
		} else if (localName.equals(MERCHANT_STATE) && this.isParsingTransactionResponse) {
			this.details.setMerchantState(elementContentBuffer.toString());
		} else if (localName.equals(MERCHANT_ZIP) && this.isParsingTransactionResponse) {
			this.details.setMerchantZip(elementContentBuffer.toString());
		} else if (localName.equals(MERCHANT_COUNTRY_CURRENCY) && this.isParsingTransactionResponse) {
			this.details.setMerchantCountryCurrency(elementContentBuffer.toString());
		} else if (localName.equals(AUTHORIZED_AMOUNT) && this.isParsingTransactionResponse) {
			// Amounts are stored as text without any numeric check; <authorizedAmount> 12.50
			// </authorizedAmount> stores " 12.50 " unchanged.
			this.details.setAuthorizedAmount(elementContentBuffer.toString());
		} else if (localName.equals(POSTED_AMOUNT) && this.isParsingTransactionResponse) {
			this.details.setPostedAmount(elementContentBuffer.toString());
		}
	}

	@Override
	public synchronized void characters(char[] ch, int start, int length) {
		// Text may arrive in several chunks for one element, so chunks are appended to the open
		// buffer.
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

			// Encoded with the platform default charset; the parser decodes the bytes itself.
			byte[] bytes = xmlContent.getBytes();
			InputStream data = new ByteArrayInputStream(bytes);
			pa.parse(new InputSource(data));

			return true;

		} catch (Exception e) {
			// Any Exception, including malformed XML, gives a false result while transactions
			// completed before the error stay in the list.
			e.printStackTrace();
		}
		return false;
	}

}
