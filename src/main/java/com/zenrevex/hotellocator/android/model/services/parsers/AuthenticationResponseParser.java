/*
 * Reads a login reply into a session token, one User and a list of CorpAccount, all taken from
 * inside the authenticationResponse element. The root start raises a flag that gates every other
 * element. The user and each account are built at once from their attributes, while the token's
 * text is gathered in a buffer between its tags. Missing string attributes become empty strings,
 * missing or unreadable flags become false, and a missing room limit becomes zero. Call parse()
 * before the getters, which return null or an empty list for whatever the reply lacked.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.CorpAccount;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the reply of a member or traveler login:
 * <authenticationResponse>
 *  <sessionToken>\token\</sessionToken>
 *  <user firstName="" lastName="" email="" corpIdentity="" pushIdentity="" cardLess="N"
 *        conceirgeType="" supportPhoneNumber="" enableRatingSort="Y"/>
 *  <corpAccounts>
 *   <corpAccount identity="" description="" accountType="" airCarToEnable="" tripCardLink=""
 *        maxRooms="" supportHotline="" supportTelephone="" cardTermed="Y|N" …every flag Y|N/>
 *  </corpAccounts>
 * </authenticationResponse>
 */
public class AuthenticationResponseParser extends BaseXMLHandler {

	static final String RESPONSE_TAG = "authenticationResponse";
	static final String SESSION_TOKEN_TAG = "sessionToken";
	static final String USER_TAG = "user";
	static final String CORP_ACCOUNT_TAG = "corpAccount";

	String xmlContent;
	String sessionToken;
	User user;
	/**
	 * Created with the parser, so getAccounts() never returns null, even after a failed parse.
	 */
	ArrayList<CorpAccount> accounts = new ArrayList<CorpAccount>();
	boolean isProcessingResponse;
	StringBuilder elementContentBuffer;

	public AuthenticationResponseParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The user's corporate accounts, in document order.
	 */
	public ArrayList<CorpAccount> getAccounts() {
		return accounts;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals(RESPONSE_TAG)) {
			isProcessingResponse = true;
		} else if (!isProcessingResponse) {
			return;
		} else if (localName.equals(SESSION_TOKEN_TAG)) {
			elementContentBuffer = new StringBuilder();
		} else if (localName.equals(USER_TAG)) {
			// A second user element replaces the first, and each attribute missing from it is
			// stored as an empty string.
			user = new User();
			user.setFirstName(AttributeParser.readStringAttribute(attributes, "firstName", ""));
			user.setLastName(AttributeParser.readStringAttribute(attributes, "lastName", ""));
			user.setEmail(AttributeParser.readStringAttribute(attributes, "email", ""));
			user.setCorpIdentity(AttributeParser.readStringAttribute(attributes, "corpIdentity", ""));
			user.setPushIdentity(AttributeParser.readStringAttribute(attributes, "pushIdentity", ""));
			user.setCardLess(AttributeParser.readStringAttribute(attributes, "cardLess", ""));
			user.setConceirgeType(AttributeParser.readStringAttribute(attributes, "conceirgeType", ""));
			user.setSupportPhoneNumber(AttributeParser.readStringAttribute(attributes, "supportPhoneNumber", ""));
			// Y, YES or true in any case turn rating sort on; any other value, or none, leaves it
			// off.
			user.setEnableRatingSort(AttributeParser.readBooleanAttribute(attributes, "enableRatingSort", false));
		} else if (localName.equals(CORP_ACCOUNT_TAG)) {
			// The corpAccounts wrapper is not itself matched, so every corpAccount inside the root
			// is added in the order it is met.
			accounts.add(readAccount(attributes));
		}
	}

	/**
	 * Builds one account from its attributes alone, since the element has no text to collect.
	 * maxRooms is trimmed and read as an integer, so " 4" gives 4, while "four" or an absent
	 * attribute gives 0. Every Y/N flag that is absent or unrecognised reads false.
	 */
	private CorpAccount readAccount(Attributes attributes) {
		CorpAccount account = new CorpAccount();
		account.setIdentity(AttributeParser.readStringAttribute(attributes, "identity", ""));
		account.setDescription(AttributeParser.readStringAttribute(attributes, "description", ""));
		account.setAccountType(AttributeParser.readStringAttribute(attributes, "accountType", ""));
		account.setAirCarToEnable(AttributeParser.readStringAttribute(attributes, "airCarToEnable", ""));
		account.setTripCardLink(AttributeParser.readStringAttribute(attributes, "tripCardLink", ""));
		account.setMaxRooms(AttributeParser.readIntAttribute(attributes, "maxRooms", 0));
		account.setSupportHotline(AttributeParser.readStringAttribute(attributes, "supportHotline", ""));
		account.setSupportTelephone(AttributeParser.readStringAttribute(attributes, "supportTelephone", ""));
		account.setCardTermed(AttributeParser.readBooleanAttribute(attributes, "cardTermed", false));
		account.setCrewEnabled(AttributeParser.readBooleanAttribute(attributes, "crewEnabled", false));
		account.setDupRes(AttributeParser.readBooleanAttribute(attributes, "dupRes", false));
		account.setEnableBooking(AttributeParser.readBooleanAttribute(attributes, "enableBooking", false));
		account.setEnableBookingCancel(AttributeParser.readBooleanAttribute(attributes, "enableBookingCancel", false));
		account.setEnableBookingEdit(AttributeParser.readBooleanAttribute(attributes, "enableBookingEdit", false));
		account.setEnableCardExpired(AttributeParser.readBooleanAttribute(attributes, "enableCardExpired", false));
		account.setEnableFav(AttributeParser.readBooleanAttribute(attributes, "enableFav", false));
		account.setEnablePreferedSort(AttributeParser.readBooleanAttribute(attributes, "enablePreferedSort", false));
		account.setEnableReservation(AttributeParser.readBooleanAttribute(attributes, "enableReservation", false));
		account.setEnableRoomSet(AttributeParser.readBooleanAttribute(attributes, "enableRoomSet", false));
		account.setEnableShowRates(AttributeParser.readBooleanAttribute(attributes, "enableShowRates", false));
		account.setEnableViewOnlyBooking(AttributeParser.readBooleanAttribute(attributes, "enableViewOnlyBooking", false));
		account.setShowCertified(AttributeParser.readBooleanAttribute(attributes, "showCertified", false));
		account.setShowManageCC(AttributeParser.readBooleanAttribute(attributes, "showManageCC", false));
		account.setShowTravelBook(AttributeParser.readBooleanAttribute(attributes, "showTravelBook", false));
		account.setWalkIN(AttributeParser.readBooleanAttribute(attributes, "walkIN", false));
		return account;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(RESPONSE_TAG)) {
			isProcessingResponse = false;
		} else if (localName.equals(SESSION_TOKEN_TAG) && elementContentBuffer != null) {
			// Text can arrive over several characters() calls, so the token is stored only at its
			// end tag, trimmed of surrounding whitespace.
			sessionToken = elementContentBuffer.toString().trim();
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
	 * True only when the document parses and holds a session token, a user and an account (the
	 * screens read the first account's flags).
	 */
	public boolean parse() {
		try {
			parseContent(xmlContent);
			// A token of only whitespace trims to empty and so fails here.
			return sessionToken != null && sessionToken.length() > 0 && user != null && !accounts.isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
