/*
 * Runs XML hotel-list replies through SearchResultParser and FavResultParser under Robolectric and
 * checks the HotelItem and Hotel values each one builds. The search helper wraps a hotels fragment
 * in one fixed locationSearch envelope, so every search test shares the same header values.
 * HOTEL_BODY and FAV_ITEM supply shared address, phone, image and rate markup. Each test calls
 * parse() before reading any result. A failed parse returns false and keeps the caught exception
 * for getEx().
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrevex.hotellocator.android.model.entity.AutoBooking;
import com.zenrevex.hotellocator.android.model.entity.BlackoutDate;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.SeasonalObj;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.SyncUrlsTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hotel list replies: the search (locationSearch) and the favourites (favSearch).
 */
@RunWith(RobolectricTestRunner.class)
public class HotelListParsersTest {

	/**
	 * Shared markup that is spliced inside a hotel element. street3 is empty, so the expected
	 * address joins only street and street2 with a comma, then puts city, state and postcode on a
	 * second line.
	 */
	static final String HOTEL_BODY = "<address><street>1 Main St</street><street2>Suite 2</street2><street3/><city>Omaha</city>"
			+ "<stateProv>NE</stateProv><postalCode>68102</postalCode></address>"
			+ "<phone><primary>4025550100</primary><fax>4025550101</fax></phone>"
			+ "<images><primaryImage uniqueIdentifier=\"i1\">http://img/1.jpg</primaryImage>"
			+ "<additionalImages><orderedImage uniqueIdentifier=\"i2\" sortOrder=\"1\">http://img/2.jpg</orderedImage></additionalImages></images>"
			+ "<amenities>136</amenities>";

	/**
	 * The parser needs the application context, which is why the class runs under Robolectric. The
	 * envelope's ShowCertified element is empty and searchCoordinate has no lon attribute, which
	 * the first test expects to read as "N" and -1000.
	 */
	static SearchResultParser search(String hotels) {
		return new SearchResultParser("<?xml version=\"1.0\"?><locationSearch><searchCoordinate lat=\"41.25\"/>"
				+ "<searchID>S-77</searchID><Hide4WayBook>Y</Hide4WayBook><multiCostCode>Y</multiCostCode><ShowCertified/>"
				+ hotels + "</locationSearch>", RuntimeEnvironment.getApplication());
	}

	@Test
	public void searchReadsHotelsRatesBookingAndPaging() {
		// Puts a signed-in user in place, because a later assertion expects the parser to copy
		// ConceirgeType onto that user.
		SyncUrlsTest.signIn("", "S");
		// The daily savings and listDisplay lines arrive out of sortOrder, and costSortOrder is
		// padded with spaces, so the assertions below check sorting and trimming. The second
		// hotelItem is bare so that it can receive the trailing paging values.
		SearchResultParser p = search("<hotels><hotelItem distanceFromOrgin=\"3.5\">"
				+ "<hotel identity=\"1201\" lat=\"41.3\" lon=\"-95.9\" certifiedStatus=\"Y\" favStatus=\"Y\" network=\"OUT\">"
				+ "<name>Prairie Inn</name><duplicateRes>DUP</duplicateRes>" + HOTEL_BODY
				+ "<rates><costSortOrder> 79.5 </costSortOrder><disclaimers><rating>4.5</rating><blackout>yes</blackout>"
				+ "<blackoutDates><startDate id=\"1\">12/24/2026</startDate><endDate id=\"1\">12/26/2026</endDate></blackoutDates>"
				+ "<seasonalDates><seasonalDate id=\"s1\" startDate=\"6/1/2026\" endDate=\"8/31/2026\" rate=\"99.00\"/></seasonalDates>"
				+ "<summer>Summer rates</summer><weekend>Weekend rates</weekend></disclaimers>"
				+ "<summary><line sortOrder=\"1\">$79</line></summary>"
				+ "<daily><saving sortOrder=\"2\" date=\"9/2/2026\"/><saving sortOrder=\"1\" date=\"9/1/2026\" memberRate=\"79.00\" pubRate=\"99.00\" savings=\"20.00\"/></daily>"
				+ "</rates></hotel>"
				+ "<listDisplay><line sortOrder=\"2\">save $20</line><line sortOrder=\"1\">$79.00</line></listDisplay>"
				+ "<booking available=\"Y\"><dailyAvgRate>79.00</dailyAvgRate><totalCost>158.00</totalCost><totalSaving>40.00</totalSaving>"
				+ "<bestPriceRLSH>K1</bestPriceRLSH></booking>"
				+ "<autobooking1><clcroomtype>S</clcroomtype><availabilitystatus>Y</availabilitystatus><rateplan>RP1</rateplan><hbkey>HB1</hbkey></autobooking1>"
				+ "<autobooking2><clcroomtype>D</clcroomtype><availabilitystatus>N</availabilitystatus></autobooking2>"
				+ "<ConceirgeType>ONLINE</ConceirgeType><inNetwork>YES</inNetwork></hotelItem>"
				+ "<hotelItem><hotel identity=\"1202\"><name>Second</name></hotel></hotelItem>"
				+ "<startRow>61</startRow><paginationEnabled>Y</paginationEnabled></hotels>");
		assertTrue(p.parse());
		assertEquals("S-77", p.getSearchID());
		assertEquals("Y", p.getHide4WayBookValue());
		assertEquals("Y", p.getMultiCostCodeEnable());
		// An empty ShowCertified element is expected to read as "N".
		assertEquals("N", p.getShowCertified());
		assertEquals(41.25, p.getSearchOriginLatitude(), 0);
		// With no lon attribute, the longitude falls back to -1000.
		assertEquals(-1000, p.getSearchOriginLongitude(), 0);

		ArrayList<HotelItem> items = p.getHotels();
		assertEquals(2, items.size());
		HotelItem item = items.get(0);
		assertEquals(3.5, item.getDistanceFromOrigin(), 0);
		Hotel h = item.getHotel();
		assertEquals(1201, h.getIdentity());
		assertEquals("1201", h.getStrIdentity());
		assertEquals(-95.9, h.getLongitude(), 0);
		assertTrue(h.isFav());
		assertEquals("OUT", h.getNetwork());
		// inNetwork sits on the hotelItem after the hotel element, yet it is read back from the
		// Hotel.
		assertEquals("YES", h.getInNetwork());
		assertEquals("Prairie Inn", h.getName());
		assertEquals("DUP", h.getDuplicateRes());
		assertEquals("1 Main St, Suite 2\nOmaha, NE 68102", h.getAddrDetail());
		assertEquals("4025550100", h.getPrimaryPhone());
		assertEquals("4025550101", h.getFax());
		assertEquals("http://img/1.jpg", h.getImageURL());
		assertTrue(h.getAmenityDetails().hasBreakfast() && h.getAmenityDetails().hasHighSpeedInternet());
		assertFalse(h.getAmenityDetails().hasTruckParking());
		// The source text " 79.5 " has spaces around it and still yields 79.5, so the value is
		// trimmed before it is converted.
		assertEquals(79.5f, h.getCostSortOrder(), 0);
		assertTrue(h.isRatingFound());
		assertEquals(4.5f, h.getRating(), 0);
		assertTrue(h.isBlackOut());
		ArrayList<BlackoutDate> blackout = h.getAllBlackoutDates();
		assertEquals(1, blackout.size());
		assertEquals("12/24/2026", blackout.get(0).getStartDate());
		assertEquals("12/26/2026", blackout.get(0).getEndDate());
		SeasonalObj season = h.getAllSeasonalDates().get(0);
		assertEquals("6/1/2026 8/31/2026 99.00", season.getStartDate() + " " + season.getEndDate() + " " + season.getRate());
		assertEquals("Summer rates", h.getSummerDisclaimer());
		assertEquals("Weekend rates", h.getWeekendDisclaimer());
		assertTrue(h.hasDetailSummaryPricing());
		// The sortOrder 2 line came first in the reply, yet "$79.00", which has sortOrder 1, is at
		// index 0. Lines are therefore ordered by sortOrder, not by arrival.
		assertEquals("$79.00", h.getListViewRates().getList().get(0).getTextValue());
		assertEquals(2, h.getListViewRates().size());
		FullMemberRate rate = h.getFullMemberRates().getList().get(0);
		assertEquals("79.00 99.00 20.00", rate.getMemberRate() + " " + rate.getPublishedRate() + " " + rate.getSavings());
		// The saving with sortOrder 2 carries only a date. After sorting it sits at index 1, and
		// its missing memberRate reads as "--".
		assertEquals("--", h.getFullMemberRates().getList().get(1).getMemberRate());

		assertTrue(item.getBook().isAvailable());
		assertEquals("79.00", item.getDailyAvgRate());
		assertEquals("158.00", item.getBook().getTotalCharges());
		assertEquals("40.00", item.getBook().getTotalSavings());
		assertEquals("K1", item.getBook().getBestPriceRLSH());
		AutoBooking single = item.getListOfAutoBookings().get(0);
		assertEquals("S RP1 HB1", single.getClcRoomType() + " " + single.getRatePlan() + " " + single.getHbKey());
		assertEquals("D", item.getListOfAutoBookings().get(1).getClcRoomType());
		// The item-level status matches autobooking2's "N" rather than autobooking1's "Y".
		assertEquals("N", item.getAutoBookingAvailabilityStatus());
		assertEquals("ONLINE", item.getConceirgeType());
		// The concierge type also reaches the user signed in at the start of this test.
		assertEquals("ONLINE", ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getConceirgeType());

		// paging values that follow the last hotelItem land on it
		HotelItem last = items.get(1);
		assertEquals("Second", last.getHotel().getName());
		assertEquals(61, last.getStartRow());
		assertEquals("Y", last.getIsPaginationEnabled());
		// The first item keeps the default 0, so the paging values go only to the last item.
		assertEquals(0, item.getStartRow());
	}

	@Test
	public void searchCostSortOrderIsReadWithoutAmenitiesBeforeIt() {
		// Here rates follows name directly, with no address or amenities before it, and the cost
		// sort order must still be read.
		SearchResultParser p = search("<hotels><hotelItem><hotel identity=\"1\"><name>A</name>"
				+ "<rates><costSortOrder>79.5</costSortOrder></rates></hotel></hotelItem></hotels>");
		assertTrue(p.parse());
		assertEquals(79.5f, p.getHotels().get(0).getHotel().getCostSortOrder(), 0);
	}

	@Test
	public void searchWithoutHotelsGivesNoList() {
		// A reply with no hotels element leaves the list null, while an empty hotels element gives
		// an empty list, so callers must tell the two cases apart.
		SearchResultParser p = search("");
		assertTrue(p.parse());
		assertNull(p.getHotels());
		SearchResultParser empty = search("<hotels/>");
		assertTrue(empty.parse());
		assertEquals(0, empty.getHotels().size());
	}

	@Test
	public void searchFailsOnBadDistanceBadStartRowOrBadXml() {
		// A non-numeric distance makes parse return false, and the NumberFormatException is kept
		// for getEx.
		SearchResultParser bad = search("<hotels><hotelItem distanceFromOrgin=\"far\"/></hotels>");
		assertFalse(bad.parse());
		assertTrue(bad.getEx() instanceof NumberFormatException);
		// A non-numeric startRow also fails the whole parse.
		assertFalse(search("<hotels><hotelItem/><startRow>none</startRow></hotels>").parse());
		// Truncated XML with unclosed elements fails.
		assertFalse(new SearchResultParser("<locationSearch><hotels>", RuntimeEnvironment.getApplication()).parse());
	}

	/**
	 * A favourite hotel with the certified_status spelling, no lon attribute and no favStatus. Its
	 * saving carries only memberRate.
	 */
	static final String FAV_ITEM = "<hotelItem><hotel identity=\"1201\" lat=\"41.3\" certified_status=\"Y\"><name>Prairie Inn</name>" + HOTEL_BODY
			+ "<rates><costSortOrder>12</costSortOrder><disclaimers><summer>Summer rates</summer></disclaimers>"
			+ "<summary><line sortOrder=\"1\">$79</line></summary><daily><saving sortOrder=\"1\" memberRate=\"79.00\"/></daily></rates>"
			+ "</hotel><listDisplay><line sortOrder=\"1\">$79.00</line></listDisplay><inNetwork>NO</inNetwork></hotelItem>";

	@Test
	public void favouritesReadHotelsAsFavourites() {
		FavResultParser p = new FavResultParser("<favSearch><searchCoordinate lat=\"1.5\" lon=\"2.5\"/><ShowCertified sc=\"Y\"/><hotels>"
				+ FAV_ITEM + "<hotelItem><hotel identity=\"7\" certifiedStatus=\"N\"><name>B</name></hotel></hotelItem></hotels></favSearch>");
		assertTrue(p.parse());
		assertEquals(2.5, p.getSearchOriginLongitude(), 0);
		// Here ShowCertified is read from its sc attribute, unlike the empty element in the search
		// envelope.
		assertEquals("Y", p.getShowCertified());
		ArrayList<HotelItem> items = p.getHotels();
		assertEquals(2, items.size());
		Hotel h = items.get(0).getHotel();
		assertEquals(1201, h.getIdentity());
		assertEquals("1201", h.getIdStr());
		// A hotel with no lon attribute gets -1000 here as well.
		assertEquals(-1000, h.getLongitude(), 0);
		// No favStatus is present, yet every favourites hotel, including the bare second item, is
		// marked as a favourite.
		assertTrue(h.isFav());
		// A hotel with no network attribute reads as "IN".
		assertEquals("IN", h.getNetwork());
		assertEquals("NO", h.getInNetwork());
		assertEquals("Prairie Inn", h.getName());
		assertEquals("1 Main St, Suite 2\nOmaha, NE 68102", h.getAddrDetail());
		assertEquals("4025550101", h.getFax());
		assertEquals("http://img/1.jpg", h.getImageURL());
		assertTrue(h.getAmenityDetails().hasBreakfast());
		assertEquals(12f, h.getCostSortOrder(), 0);
		assertEquals("Summer rates", h.getSummerDisclaimer());
		assertTrue(h.hasDetailSummaryPricing());
		assertEquals("$79.00", h.getListViewRates().getList().get(0).getTextValue());
		assertEquals("79.00", h.getFullMemberRates().getList().get(0).getMemberRate());
		// A saving without a savings attribute reads as "--".
		assertEquals("--", h.getFullMemberRates().getList().get(0).getSavings());
		assertTrue(items.get(1).getHotel().isFav());
	}

	@Test
	public void favouritesFailOnNetworkOutsideAnItemOrBadXml() {
		// An inNetwork placed directly under hotels, after the last item, fails the parse, and the
		// stored exception is a NullPointerException.
		FavResultParser p = new FavResultParser("<favSearch><hotels>" + FAV_ITEM + "<inNetwork>YES</inNetwork></hotels></favSearch>");
		assertFalse(p.parse());
		assertTrue(p.getEx() instanceof NullPointerException);
		assertFalse(new FavResultParser("<favSearch><hotels><hotelItem>").parse());
		// A favSearch with no hotels element still gives an empty list, unlike the search parser,
		// which gives null in that case.
		FavResultParser empty = new FavResultParser("<favSearch/>");
		assertTrue(empty.parse());
		assertEquals(0, empty.getHotels().size());
	}
}
