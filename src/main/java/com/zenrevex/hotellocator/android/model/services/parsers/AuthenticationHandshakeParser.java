/*
 * Reads the first login step's reply and keeps the authentication token and correlation id found
 * inside a handshake element. Both child elements share one text buffer: their start tag opens it,
 * characters() fills it, and their end tag stores the trimmed text in the field the tag names,
 * then clears it. Elements outside the handshake never open a buffer, so their text is ignored,
 * and a repeated element overwrites the earlier value.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import org.xml.sax.Attributes;

/**
 * Reads the handshake reply:
 * <handshake>
 *  <authenticationToken>\token\</authenticationToken>
 *  <correlationId>\id\</correlationId>
 * </handshake>
 */
public class AuthenticationHandshakeParser extends BaseXMLHandler {

	static final String HANDSHAKE_TAG = "handshake";
	static final String TOKEN_TAG = "authenticationToken";
	static final String CORRELATION_ID_TAG = "correlationId";

	String xmlContent;
	String authenticationToken;
	String correlationId;
	boolean isProcessingHandshake;
	StringBuilder elementContentBuffer;

	public AuthenticationHandshakeParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals(HANDSHAKE_TAG)) {
			isProcessingHandshake = true;
		} else if (isProcessingHandshake && (localName.equals(TOKEN_TAG) || localName.equals(CORRELATION_ID_TAG))) {
			elementContentBuffer = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(HANDSHAKE_TAG)) {
			isProcessingHandshake = false;
		} else if (elementContentBuffer != null) {
			if (localName.equals(TOKEN_TAG)) {
				authenticationToken = elementContentBuffer.toString().trim();
			} else if (localName.equals(CORRELATION_ID_TAG)) {
				correlationId = elementContentBuffer.toString().trim();
			}
			elementContentBuffer = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (elementContentBuffer != null) {
			elementContentBuffer.append(ch, start, length);
		}
	}

	/**
	 * True only when the document parses and holds a non-empty token and correlation id, since the
	 * login's second call needs both.
	 */
	public boolean parse() {
		try {
			parseContent(xmlContent);
			// A value of only whitespace trims to empty and so fails this check.
			return authenticationToken != null && authenticationToken.length() > 0
					&& correlationId != null && correlationId.length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
