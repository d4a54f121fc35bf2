/*
 * Feeds each reply parser XML that lacks one required part, or is cut off, and checks that parse()
 * returns false. The traveler PIN parser gets one good reply. The authentication parser gets one
 * reply whose second account has bad or absent attributes. ACCOUNT_GEN, USER and response() build
 * the authentication reply so that each failing case can drop exactly one part.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrevex.hotellocator.android.model.entity.CorpAccount;

import org.junit.Test;

/**
 * The parsers written for the login, card, amenity log and cost code replies: each failure each one checks
 * (their good replies are read in the jobs' tests), and the traveler PIN reply.
 */
public class ParsersTest {

	@Test
	public void handshakeFailsWithoutBothValuesOrOnBadXml() {
		// A handshake needs both authenticationToken and correlationId under a handshake root.
		// Either value alone fails, and so do both values under another root.
		assertFalse(new AuthenticationHandshakeParser("<handshake><authenticationToken>t</authenticationToken></handshake>").parse());
		assertFalse(new AuthenticationHandshakeParser("<handshake><correlationId>c</correlationId></handshake>").parse());
		assertFalse(new AuthenticationHandshakeParser("<other><authenticationToken>t</authenticationToken><correlationId>c</correlationId></other>").parse());
		assertFalse(new AuthenticationHandshakeParser("<handshake><authenticationToken>t").parse());
	}

	@Test
	public void travelerPinReadsTheReplyInsideTravelerAuthenticate() {
		// The pin flag sits under authResult inside travelerAuthenticate, and the platform element
		// beside it does not stop the parse.
		assertTrue(new TravelerPinResponseParser("<travelerAuthenticate identity=\"C1\"><authResult><platform type=\"Android\"/>"
				+ "<pin><pinFlag>Y</pinFlag></pin></authResult></travelerAuthenticate>").parse());
	}

	static final String ACCOUNT_GEN = "<corpAccount identity=\"25100\" description=\"Acme Rail\" accountType=\"GEN\" airCarToEnable=\"BOTH\""
			+ " tripCardLink=\"Y\" maxRooms=\"4\" supportHotline=\"555-0101\" supportTelephone=\"555-0102\" cardTermed=\"N\" crewEnabled=\"Y\""
			+ " dupRes=\"Y\" enableBooking=\"Y\" enableBookingCancel=\"Y\" enableBookingEdit=\"N\" enableCardExpired=\"N\" enableFav=\"Y\""
			+ " enablePreferedSort=\"Y\" enableReservation=\"Y\" enableRoomSet=\"Y\" enableShowRates=\"Y\" enableViewOnlyBooking=\"N\""
			+ " showCertified=\"Y\" showManageCC=\"N\" showTravelBook=\"Y\" walkIN=\"Y\"/>";

	/**
	 * Passing "" for token, user or accounts drops that part of the reply.
	 */
	static String response(String token, String user, String accounts) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><authenticationResponse><sessionToken>" + token + "</sessionToken>"
				+ user + "<corpAccounts>" + accounts + "</corpAccounts></authenticationResponse>";
	}

	static final String USER = "<user userName=\"jdoe\" firstName=\"Jane\" lastName=\"Doe\" email=\"jane@example.com\" corpIdentity=\"C1\""
			+ " pushIdentity=\"E_77\" cardLess=\"true\" conceirgeType=\"FULL\" supportPhoneNumber=\"5550100\" enableRatingSort=\"Y\"/>";

	@Test
	public void authenticationResponseGivesAbsentOrUnreadableAccountAttributesTheirDefaults() {
		// The second account has a non-numeric maxRooms, no accountType and no enableFav.
		AuthenticationResponseParser p = new AuthenticationResponseParser(response("S-1", USER,
				ACCOUNT_GEN + "<corpAccount identity=\"3\" description=\"Second\" maxRooms=\"x\" walkIN=\"N\"/>"));
		assertTrue(p.parse());
		CorpAccount b = p.getAccounts().get(1);
		// An unreadable maxRooms gives 0 instead of failing the parse. Absent flags read false,
		// and an absent accountType reads as an empty string.
		assertEquals(0, b.getMaxRooms());
		assertFalse(b.isWalkIN() || b.isEnableFav());
		assertEquals("", b.getAccountType());
	}

	@Test
	public void authenticationResponseFailsWithoutTokenUserOrAccountOrOnBadXml() {
		// An empty session token fails just as a missing user or an empty account list does.
		assertFalse(new AuthenticationResponseParser(response("", USER, ACCOUNT_GEN)).parse());
		assertFalse(new AuthenticationResponseParser(response("S", "", ACCOUNT_GEN)).parse());
		assertFalse(new AuthenticationResponseParser(response("S", USER, "")).parse());
		assertFalse(new AuthenticationResponseParser("<authenticationResponse><sessionToken>S</sessionToken>").parse());
	}

	@Test
	public void statusRepliesFailWithoutRootOrOnBadXml() throws Throwable {
		// A SUCCESS status inside an updateCard root still fails, because that is not the root
		// this parser accepts.
		assertFalse(new AddCardResultParser("<updateCard><status>SUCCESS</status></updateCard>").parse());
		assertFalse(new AddCardResultParser("not xml").parse());
		// A bare status element without the amenitiesSearchLog root fails.
		assertFalse(new AmenitiesSearchLogParser("<status>PASS</status>").parse());
		assertFalse(new AmenitiesSearchLogParser("<amenitiesSearchLog><status>").parse());
	}

	@Test
	public void attrCascadeValuesFailWithoutRootOrOnBadXml() throws Throwable {
		// An empty attrValues root is enough to succeed, while an option element outside it fails.
		assertTrue(new AttrCascadeValuesParser("<attrValues/>").parse());
		assertFalse(new AttrCascadeValuesParser("<option value=\"x\">y</option>").parse());
		assertFalse(new AttrCascadeValuesParser("<attrValues>").parse());
	}
}
