/*
 * Feeds hand-written XML replies to the account-side parsers and checks the objects each one
 * builds. The same pattern repeats across the tests. A well-formed reply makes parse() return
 * true, and results are filled only from elements under the expected container. A well-formed
 * reply without that container still parses, but its result stays null, while truncated XML makes
 * parse() return false. Several replies also put a decoy element outside the container, to show
 * that it is ignored.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrevex.hotellocator.android.model.entity.CardInformation;
import com.zenrevex.hotellocator.android.model.entity.CreditDetails;
import com.zenrevex.hotellocator.android.model.entity.EmployeeListDetails;
import com.zenrevex.hotellocator.android.model.entity.TripCards;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The replies of the cards, trip cards, employees, job codes, duplicate check, contact info,
 * travel policy, card authorization, crew fax and walk-in calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountParsersTest {

	@Test
	public void cardsListReadsBillingAddressAndCards() throws Throwable {
		// Empty elements such as streetAddr2 read back as empty strings rather than null, which is
		// why two bars sit together in the joined address.
		CardsListResultParser p = new CardsListResultParser("<creditDetails><defaultBillingAddress><streetAddr1>1 Main St</streetAddr1>"
				+ "<streetAddr2/><city>Omaha</city><state>NE</state><zip>68102</zip></defaultBillingAddress>"
				+ "<card id=\"c1\"><preferred>Y</preferred><isTerm>N</isTerm><firstName>Jane</firstName><lastName>Doe</lastName>"
				+ "<streetOne>2 Elm St</streetOne><streetTwo/><city>Lincoln</city><state>NE</state><zip>68508</zip>"
				+ "<expMonth>09</expMonth><expYear>2027</expYear><cardType>VISA</cardType><cardName>Work</cardName><ccLastFour>4242</ccLastFour></card>"
				+ "<card><preferred>N</preferred></card></creditDetails>");
		assertTrue(p.parse());
		CreditDetails d = p.getCardDetails();
		assertEquals("1 Main St||Omaha|NE|68102", d.getStreetAddr1() + "|" + d.getStreetAddr2() + "|" + d.getCity() + "|" + d.getState() + "|" + d.getZip());
		ArrayList<CardInformation> cards = d.getCardList();
		assertEquals(2, cards.size());
		CardInformation c = cards.get(0);
		assertEquals("c1 Y Jane Doe 2 Elm St Lincoln NE 68508", c.getId() + " " + c.getPreferred() + " " + c.getFirstName() + " "
				+ c.getLastName() + " " + c.getStreetOne() + " " + c.getCity() + " " + c.getState() + " " + c.getZip());
		assertEquals("09/2027 VISA Work 4242", c.getExpMonth() + "/" + c.getExpYear() + " " + c.getCardType() + " " + c.getCardName() + " " + c.getCcLastFour());
		// A card without an id attribute gets the id "0"; its other fields come only from the
		// child elements it has.
		assertEquals("0", cards.get(1).getId());
		assertEquals("N", cards.get(1).getPreferred());

		// There is no creditDetails element here, so parse succeeds but getCardDetails stays null
		// even though a card is present.
		CardsListResultParser none = new CardsListResultParser("<cards><card id=\"1\"/></cards>");
		assertTrue(none.parse());
		assertNull(none.getCardDetails());
		// An unclosed element makes parse return false rather than throw to the test.
		assertFalse(new CardsListResultParser("<creditDetails><card>").parse());
	}

	@Test
	public void employeeListReadsEmployeesInsideTheList() {
		// The first employee lies outside employees and is skipped, so the list holds only the two
		// employees inside it; the second of those has only a first name.
		EmployeeListResultParser p = new EmployeeListResultParser("<result><employee><empID>0</empID></employee><employees>"
				+ "<employee><empID>11</empID><empNumber>E-11</empNumber><defaultSelect>Y</defaultSelect><firstName>Jane</firstName>"
				+ "<lastName>Doe</lastName></employee><employee><firstName>Al</firstName></employee></employees></result>");
		assertTrue(p.parse());
		ArrayList<EmployeeListDetails> list = p.getDetails();
		assertEquals(2, list.size());
		EmployeeListDetails e = list.get(0);
		assertEquals("11 E-11 Y Jane Doe", e.getEmpID() + " " + e.getEmpNO() + " " + e.getDefaultSelect() + " " + e.getFirstName() + " " + e.getLastName());
		assertEquals("Al", list.get(1).getFirstName());
		assertFalse(new EmployeeListResultParser("<employees><employee>").parse());
	}

	@Test
	public void jobListReadsCodesInsideJobNumbers() throws Throwable {
		// The code outside jobNumbers is ignored, while the empty code inside adds an empty string
		// instead of being dropped.
		JobListResultParser p = new JobListResultParser("<result><code>X</code><jobNumbers><code>J-1</code><code/></jobNumbers></result>");
		assertTrue(p.parse());
		assertEquals(Arrays.asList("J-1", ""), p.getDetails());
		JobListResultParser none = new JobListResultParser("<code>X</code>");
		assertTrue(none.parse());
		assertNull(none.getDetails());
		assertFalse(new JobListResultParser("<jobNumbers><code>").parse());
	}

	@Test
	public void duplicateCheckReadsItsMessages() {
		// Only messages under duplicateRes count: the outer one is ignored, and the empty message
		// still adds an entry whose text is "".
		ValDuplicateParser p = new ValDuplicateParser("<result><message>ignored</message><duplicateRes>"
				+ "<message>Stay 1 overlaps</message><message/></duplicateRes></result>");
		assertTrue(p.parse());
		assertEquals(2, p.getMessage().size());
		assertEquals("Stay 1 overlaps", p.getMessage().get(0).getMessage());
		assertEquals("", p.getMessage().get(1).getMessage());
		ValDuplicateParser none = new ValDuplicateParser("<result/>");
		assertTrue(none.parse());
		assertNull(none.getMessage());
		assertFalse(new ValDuplicateParser("<duplicateRes><message>").parse());
	}

	@Test
	public void contactInfoUpdateReadsTheResult() throws Throwable {
		UpdateContactInfoResultParser p = new UpdateContactInfoResultParser("<update><result><status>Success</status>"
				+ "<message>Saved</message></result></update>");
		// After a successful parse, getEx stays null.
		assertTrue(p.parse());
		assertEquals("Success", p.getUpdateContactInfo().getStatus());
		assertNull(p.getEx());
		UpdateContactInfoResultParser none = new UpdateContactInfoResultParser("<status>Success</status>");
		assertTrue(none.parse());
		assertNull(none.getUpdateContactInfo());
		// With truncated XML, parse returns false and the exception is kept for the caller in
		// getEx.
		UpdateContactInfoResultParser bad = new UpdateContactInfoResultParser("<result><status>");
		assertFalse(bad.parse());
		assertTrue(bad.getEx() != null);
	}

	@Test
	public void statusRepliesReadTheStatusInsideTheirRootOnly() throws Throwable {
		// Each status parser reads status only inside its own element (checkClause, authTrav,
		// insWalkIn, updateCard, resendCrewfax); a status beside it, before or after, is ignored.
		CheckClauseResultParser clause = new CheckClauseResultParser("<r><status>no</status><checkClause><status>true</status></checkClause></r>");
		assertTrue(clause.parse());
		assertEquals("true", clause.getDetails().getStatus());
		StatusAuthCardResultParser auth = new StatusAuthCardResultParser("<r><authTrav><status>DECLINED</status></authTrav><status>x</status></r>");
		assertTrue(auth.parse());
		assertEquals("DECLINED", auth.getDetails().getStatus());
		HotelWalkInResultParser walkIn = new HotelWalkInResultParser("<insWalkIn><status>PASS</status></insWalkIn>");
		assertTrue(walkIn.parse());
		assertEquals("PASS", walkIn.getDetails().getStatus());
		// One updateCard reply serves the delete, update and preferred-card parsers, so all three
		// look for the same element.
		String card = "<updateCard><status>SUCCESS</status></updateCard>";
		DeleteCardResultParser delete = new DeleteCardResultParser(card);
		UpdateCardResultParser update = new UpdateCardResultParser(card);
		PreferredCardUpdateResultParser preferred = new PreferredCardUpdateResultParser(card);
		assertTrue(delete.parse() && update.parse() && preferred.parse());
		assertEquals("SUCCESS SUCCESS SUCCESS", delete.getDetails().getStatus() + " " + update.getDetails().getStatus() + " "
				+ preferred.getDetails().getStatus());
		ResendCrewfaxResultParser fax = new ResendCrewfaxResultParser("<resendCrewfax><status>PASS</status><faxStatus>SENT</faxStatus></resendCrewfax>");
		assertTrue(fax.parse());
		assertEquals("PASS SENT", fax.getDetails().getStatus() + " " + fax.getDetails().getFaxStatus());

		// A bare status without checkClause, or walkIn in place of insWalkIn, parses but yields
		// null details.
		CheckClauseResultParser noClause = new CheckClauseResultParser("<status>true</status>");
		assertTrue(noClause.parse());
		assertNull(noClause.getDetails());
		HotelWalkInResultParser noWalkIn = new HotelWalkInResultParser("<walkIn><status>PASS</status></walkIn>");
		assertTrue(noWalkIn.parse());
		assertNull(noWalkIn.getDetails());
	}

	@Test
	public void tripCardsReadTheCardsList() {
		// viewcard and tid come from attributes on cardNumber and viewActivity; the empty second
		// card still counts as an entry.
		TripCardsListParser p = new TripCardsListParser("<cards><card><cardNumber viewcard=\"Y\">**** 1234</cardNumber><status>Active</status>"
				+ "<availableAmount>$150.00</availableAmount><viewActivity tid=\"T-9\">Y</viewActivity></card><card/></cards>");
		assertTrue(p.parse());
		assertEquals(2, p.getDetails().size());
		TripCards c = p.getDetails().get(0);
		assertEquals("Y **** 1234 Active $150.00 Y T-9", c.getViewcard() + " " + c.getCardNumber() + " " + c.getStatus() + " "
				+ c.getAvailableAmount() + " " + c.getViewActivity() + " " + c.getTid());
		// A card outside any cards element gives a null list rather than an empty one.
		TripCardsListParser none = new TripCardsListParser("<card/>");
		assertTrue(none.parse());
		assertNull(none.getDetails());
		assertFalse(new TripCardsListParser("<cards><card>").parse());
	}

	@Test
	public void statusRepliesFailOnBadXml() throws Throwable {
		// Unclosed elements, an empty reply and plain text with no markup all make parse return
		// false.
		assertFalse(new CheckClauseResultParser("<checkClause><status>true").parse());
		assertFalse(new StatusAuthCardResultParser("").parse());
		assertFalse(new HotelWalkInResultParser("PASS").parse());
		assertFalse(new UpdateCardResultParser("<updateCard>").parse());
		assertFalse(new ResendCrewfaxResultParser("<resendCrewfax><status>").parse());
	}
}
