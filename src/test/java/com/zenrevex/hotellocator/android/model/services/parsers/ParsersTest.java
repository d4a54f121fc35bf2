package com.zenrevex.hotellocator.android.model.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrevex.hotellocator.android.model.entity.CorpAccount;
import com.zenrevex.hotellocator.android.model.entity.MultiLevelOption;
import com.zenrevex.hotellocator.android.model.entity.User;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The parsers written for the login, card, amenity log and cost code replies: a good reply and
 * each failure each one checks.
 */
public class ParsersTest {

	@Test
	public void handshakeReadsTokenAndCorrelationId() {
		AuthenticationHandshakeParser p = new AuthenticationHandshakeParser(
				"<?xml version=\"1.0\"?><handshake><authenticationToken> tok-1 </authenticationToken><correlationId>cid-9</correlationId></handshake>");
		assertTrue(p.parse());
		assertEquals("tok-1", p.getAuthenticationToken());
		assertEquals("cid-9", p.getCorrelationId());
	}

	@Test
	public void handshakeFailsWithoutBothValuesOrOnBadXml() {
		assertFalse(new AuthenticationHandshakeParser("<handshake><authenticationToken>t</authenticationToken></handshake>").parse());
		assertFalse(new AuthenticationHandshakeParser("<handshake><correlationId>c</correlationId></handshake>").parse());
		assertFalse(new AuthenticationHandshakeParser("<other><authenticationToken>t</authenticationToken><correlationId>c</correlationId></other>").parse());
		assertFalse(new AuthenticationHandshakeParser("<handshake><authenticationToken>t").parse());
	}

	static final String ACCOUNT_GEN = "<corpAccount identity=\"25100\" description=\"Acme Rail\" accountType=\"GEN\" airCarToEnable=\"BOTH\""
			+ " tripCardLink=\"Y\" maxRooms=\"4\" supportHotline=\"555-0101\" supportTelephone=\"555-0102\" cardTermed=\"N\" crewEnabled=\"Y\""
			+ " dupRes=\"Y\" enableBooking=\"Y\" enableBookingCancel=\"Y\" enableBookingEdit=\"N\" enableCardExpired=\"N\" enableFav=\"Y\""
			+ " enablePreferedSort=\"Y\" enableReservation=\"Y\" enableRoomSet=\"Y\" enableShowRates=\"Y\" enableViewOnlyBooking=\"N\""
			+ " showCertified=\"Y\" showManageCC=\"N\" showTravelBook=\"Y\" walkIN=\"Y\"/>";

	static String response(String token, String user, String accounts) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><authenticationResponse><sessionToken>" + token + "</sessionToken>"
				+ user + "<corpAccounts>" + accounts + "</corpAccounts></authenticationResponse>";
	}

	static final String USER = "<user userName=\"jdoe\" firstName=\"Jane\" lastName=\"Doe\" email=\"jane@example.com\" corpIdentity=\"C1\""
			+ " pushIdentity=\"E_77\" cardLess=\"true\" conceirgeType=\"FULL\" supportPhoneNumber=\"5550100\" enableRatingSort=\"Y\"/>";

	@Test
	public void authenticationResponseReadsUserTokenAndAccounts() {
		AuthenticationResponseParser p = new AuthenticationResponseParser(response("S-1", USER,
				ACCOUNT_GEN + "<corpAccount identity=\"3\" description=\"Second\" maxRooms=\"x\" walkIN=\"N\"/>"));
		assertTrue(p.parse());
		assertEquals("S-1", p.getSessionToken());
		User u = p.getUser();
		assertEquals("Jane Doe", u.getName());
		assertEquals("jane@example.com", u.getEmail());
		assertEquals("C1", u.getCorpIdentity());
		assertEquals("E_77", u.getPushIdentity());
		assertEquals("true", u.getCardLess());
		assertEquals("FULL", u.getConceirgeType());
		assertEquals("5550100", u.getSupportPhoneNumber());
		assertTrue(u.isEnableRatingSort());

		ArrayList<CorpAccount> accounts = p.getAccounts();
		assertEquals(2, accounts.size());
		CorpAccount a = accounts.get(0);
		assertEquals("25100", a.getIdentity());
		assertEquals("Acme Rail", a.getDescription());
		assertEquals("GEN", a.getAccountType());
		assertEquals("BOTH", a.getAirCarToEnable());
		assertEquals("Y", a.getTripCardLink());
		assertEquals(4, a.getMaxRooms());
		assertEquals("555-0101", a.getSupportHotline());
		assertEquals("555-0102", a.getSupportTelephone());
		assertFalse(a.isCardTermed());
		assertTrue(a.isCrewEnabled() && a.isDupRes() && a.isEnableBooking() && a.isEnableBookingCancel());
		assertFalse(a.isEnableBookingEdit() || a.isEnableCardExpired() || a.isEnableViewOnlyBooking() || a.isShowManageCC());
		assertTrue(a.isEnableFav() && a.isEnablePreferedSort() && a.isEnableReservation() && a.isEnableRoomSet());
		assertTrue(a.isEnableShowRates() && a.isShowCertified() && a.isShowTravelBook() && a.isWalkIN());
		// absent or unreadable attributes take the defaults
		CorpAccount b = accounts.get(1);
		assertEquals(0, b.getMaxRooms());
		assertFalse(b.isWalkIN() || b.isEnableFav());
		assertEquals("", b.getAccountType());
	}

	@Test
	public void authenticationResponseFailsWithoutTokenUserOrAccountOrOnBadXml() {
		assertFalse(new AuthenticationResponseParser(response("", USER, ACCOUNT_GEN)).parse());
		assertFalse(new AuthenticationResponseParser(response("S", "", ACCOUNT_GEN)).parse());
		assertFalse(new AuthenticationResponseParser(response("S", USER, "")).parse());
		assertFalse(new AuthenticationResponseParser("<authenticationResponse><sessionToken>S</sessionToken>").parse());
	}

	@Test
	public void statusRepliesReadTheirStatus() throws Throwable {
		AddCardResultParser add = new AddCardResultParser("<addCard><status> SUCCESS </status></addCard>");
		assertTrue(add.parse());
		assertEquals("SUCCESS", add.getDetails().getStatus());
		AmenitiesSearchLogParser log = new AmenitiesSearchLogParser("<amenitiesSearchLog><status>PASS</status></amenitiesSearchLog>");
		assertTrue(log.parse());
		assertEquals("PASS", log.getDetails().getStatus());
	}

	@Test
	public void statusRepliesFailWithoutRootOrOnBadXml() throws Throwable {
		assertFalse(new AddCardResultParser("<updateCard><status>SUCCESS</status></updateCard>").parse());
		assertFalse(new AddCardResultParser("not xml").parse());
		assertFalse(new AmenitiesSearchLogParser("<status>PASS</status>").parse());
		assertFalse(new AmenitiesSearchLogParser("<amenitiesSearchLog><status>").parse());
	}

	@Test
	public void attrCascadeValuesReadsOptions() throws Throwable {
		AttrCascadeValuesParser p = new AttrCascadeValuesParser(
				"<attrValues><option value=\"D1\">Dept One</option><option>No id</option></attrValues>");
		assertTrue(p.parse());
		ArrayList<MultiLevelOption> options = p.getOptionList();
		assertEquals(2, options.size());
		assertEquals("D1", options.get(0).getValueID());
		assertEquals("Dept One", options.get(0).getValue());
		assertEquals("", options.get(1).getValueID());

		assertTrue(new AttrCascadeValuesParser("<attrValues/>").parse());
		assertFalse(new AttrCascadeValuesParser("<option value=\"x\">y</option>").parse());
		assertFalse(new AttrCascadeValuesParser("<attrValues>").parse());
	}

	@Test
	public void baseReadersUseDefaultsAndReadIntThrows() {
		org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		attrs.addAttribute("", "n", "n", "CDATA", " 12 ");
		BaseXMLHandler h = new BaseXMLHandler();
		assertEquals(12, h.readInt(attrs, "n"));
		assertEquals("d", h.readString(attrs, "missing", "d"));
		try {
			h.readInt(attrs, "missing");
			org.junit.Assert.fail();
		} catch (RuntimeException expected) {
		}
		assertNull(new AttrCascadeValuesParser("").getOptionList());
	}
}
