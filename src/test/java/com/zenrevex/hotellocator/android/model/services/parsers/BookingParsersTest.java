/*
 * Checks the parsers for reservation lists, booking confirmations and live availability, along
 * with the stay-length and time-zone helpers that the stay screens use. STAY is a full hotel
 * reservation with a %s slot for the job codes. reservations() puts it, plus any extra
 * reservations and the ShowCertified flag, inside reservationsResult, so each test changes only
 * what it checks. The live-availability test signs in first, because parsing copies the concierge
 * type onto the signed-in user. The clock test replaces the JVM default time zone and restores it
 * in a finally block.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.model.entity.AirReservationDetails;
import com.zenrevex.hotellocator.android.model.entity.AutoBooking;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CarReservationDetails;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.ResConfirmation;
import com.zenrevex.hotellocator.android.model.entity.Reservation;
import com.zenrevex.hotellocator.android.model.entity.RoomInformation;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.SyncUrlsTest;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The replies of the booking jobs: reservations list, booking confirmation, live availability; and the nights, days and
 * zone name that the stay screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingParsersTest {

	/**
	 * String.format fills the %s, so the template itself must hold no other '%'; percent escapes
	 * inside the job codes are safe, because format does not reinterpret its arguments.
	 */
	static final String STAY = "<reservation id=\"R-9\" status=\"CF\" confirmation=\"C-55\" cancel=\"false\"><resType>HOTEL</resType>"
			+ "<hotel identity=\"1201\" lat=\"41.3\"><name>Prairie Inn</name><inNetwork>YES</inNetwork>"
			+ "<dsCancelPolicy>24 hours</dsCancelPolicy><hbModificationPolicy>None</hbModificationPolicy><hbCheckInFee>0</hbCheckInFee>"
			+ "<address><street>1 Main St</street><street2/><street3/><city>Omaha</city><stateProv>NE</stateProv><postalCode>68102</postalCode></address>"
			+ "<rating>4</rating><phone><primary>4025550100</primary><fax/></phone><amenities>1024</amenities>"
			+ "<rates><disclaimers><weekend>Weekend rates</weekend></disclaimers>"
			+ "<listDisplay><line sortOrder=\"1\">$79.00</line></listDisplay>"
			+ "<detailDisplay><summary><line sortOrder=\"1\">$79</line></summary>"
			+ "<daily><saving sortOrder=\"1\" date=\"9/1/2026\" memberRate=\"79.00\"/></daily></detailDisplay></rates></hotel>"
			+ "<booking available=\"Y\"><stayDates in=\"09/01/2026\" out=\"09/03/2026\"/><rooms singles=\"2\" doubles=\"1\"/>"
			+ "<totalCost>158.00</totalCost><dailyAvgRate>79.00</dailyAvgRate><bestPriceRLC>C1</bestPriceRLC>"
			+ "<guest><firstName>Jane</firstName><lastName>Doe</lastName><email>jane@example.com</email><phoneNumber>5550100</phoneNumber></guest>"
			+ "<jobCodes>%s</jobCodes><notes id=\"1\" date=\"9/1/2026\">Late arrival</notes>"
			+ "<authCard><room id=\"1\"><companyName>Acme Rail</companyName><authorizedBy>Manager:Smith</authorizedBy>"
			+ "<primaryAuthCard><name>J Doe</name><empNumber>E1</empNumber></primaryAuthCard>"
			+ "<secondaryAuthCard><name>R Roe</name><empNumber>E2</empNumber></secondaryAuthCard></room></authCard>"
			+ "<singleRoom id=\"1\"><name>Jane Doe</name></singleRoom><doubleRoom id=\"2\"><name>Al</name><secondaryName>Bo</secondaryName></doubleRoom>"
			+ "</booking></reservation>";

	static ReservationResultParser reservations(String jobCodes, String more) {
		// ShowCertified comes after all the reservations, so the parser has to pick it up at the
		// end of the list.
		return new ReservationResultParser("<reservationsResult>" + String.format(STAY, jobCodes) + more
				+ "<ShowCertified sc=\"Y\"/></reservationsResult>");
	}

	@Test
	public void reservationsReadStayTripAndBookingDetails() throws Throwable {
		// The second reservation has no status, no cancel attribute and no booking, only air and
		// car details, so it shows the defaults for a trip.
		ReservationResultParser p = reservations(
				"<jobCode id=\"job\" label=\"Job\">A%2FB+C</jobCode><jobCode label=\"No id\">x</jobCode>",
				"<reservation id=\"T-3\"><resType>AIR</resType><airDetails><air id=\"a1\"><tripNumber>T1</tripNumber>"
						+ "<flightNumber>UA 1</flightNumber><departCity>Omaha</departCity><arrivalAirportCode>DEN</arrivalAirportCode></air>"
						+ "<air id=\"a2\"><flightNumber>UA 2</flightNumber></air></airDetails>"
						+ "<carDetails><car id=\"c1\"><tripNumber>T2</tripNumber><companyName>Rent Co</companyName><pickupCity>Denver</pickupCity>"
						+ "<automaticManual>A</automaticManual></car></carDetails></reservation>");
		assertTrue(p.parse());
		assertEquals("Y", p.getShowCertified());
		ArrayList<Reservation> list = p.getReservations();
		assertEquals(2, list.size());

		Reservation r = list.get(0);
		assertEquals("R-9", r.getId());
		// The status code CF reads back as CONFIRMED, and the trip, which has no status, reads
		// PENDING.
		assertEquals("CONFIRMED", r.getStatusString());
		assertEquals("C-55", r.getConfirmNo());
		// cancel is kept as the attribute's text rather than as a boolean; the trip, which has no
		// attribute, reads "true".
		assertEquals("false", r.getCanCancelReservation());
		assertEquals("HOTEL", r.getResType());
		Hotel h = r.getHotel();
		assertEquals(1201, h.getIdentity());
		assertEquals("Prairie Inn", h.getName());
		assertEquals("YES", h.getInNetwork());
		assertEquals("24 hours|None|0", h.getDsCancelPolicy() + "|" + h.getDsHBModPolicy() + "|" + h.getDsCheckFees());
		// The address puts the street on one line and "city, state postal" on the next; the empty
		// street2 and street3 add no lines.
		assertEquals("1 Main St\nOmaha, NE 68102", r.getAddrDetail());
		assertEquals(4f, h.getRating(), 0);
		assertEquals("4025550100", h.getPrimaryPhone());
		assertTrue(h.getAmenityDetails().hasTruckParking());
		assertEquals("Weekend rates", h.getWeekendDisclaimer());
		assertEquals("$79.00", h.getListViewRates().getList().get(0).getTextValue());
		assertTrue(h.hasDetailSummaryPricing());
		assertEquals("79.00", h.getFullMemberRates().getList().get(0).getMemberRate());

		Booking b = r.getBooking();
		assertTrue(b.isAvailable());
		// Stay dates come from the attributes of stayDates and keep their two-digit form.
		assertEquals("09/01/2026", r.getCheckINDate());
		assertEquals("09/03/2026", r.getCheckOutDate());
		// Room counts come back as strings, even though the attributes hold numbers.
		assertEquals("2", b.getSingleRooms());
		assertEquals("1", b.getDoubleRooms());
		assertEquals("158.00", b.getTotalCharges());
		assertEquals("79.00", b.getDailyAvgRate());
		assertEquals("C1", b.getBestPriceRLC());
		assertEquals("Jane Doe", b.getGuest().getFirstName() + " " + b.getGuest().getLastName());
		assertEquals("jane@example.com", b.getGuest().getEmail());
		assertEquals("5550100", b.getGuest().getSupportPhoneNumber());
		// a job code without an id is dropped; the value is URL-decoded
		assertEquals(1, b.getJobCodes().size());
		JobCode code = b.getJobCodes().get(0);
		assertEquals("job Job A/B C", code.getId() + " " + code.getLabel() + " " + code.getContext());
		assertEquals("9/1/2026 Late arrival", b.getNotesDetails().get(0).getDate() + " " + b.getNotesDetails().get(0).getDescription());
		RoomInformation room = b.getRoomInformList().get(0);
		assertEquals("Acme Rail", room.getCompanyName());
		assertEquals("Manager:Smith", room.getAuthorizedBy());
		assertEquals("J Doe E1", room.getpAuthCard().getName() + " " + room.getpAuthCard().getEmpNumber());
		assertEquals("R Roe E2", room.getsAuthCard().getName() + " " + room.getsAuthCard().getEmpNumber());
		assertEquals("Jane Doe", b.getSingleRoomEmployeelist().get(0).getName());
		assertEquals("Al Bo", b.getDoubleRoomEmployeelist().get(0).getName() + " " + b.getDoubleRoomEmployeelist().get(0).getSecondaryName());
		// A hotel reservation without airDetails has null air details, not an empty list.
		assertNull(r.getAirDetails());

		Reservation trip = list.get(1);
		assertEquals("PENDING", trip.getStatusString());
		assertEquals("true", trip.getCanCancelReservation());
		assertEquals("AIR", trip.getResType());
		// The trip has no booking element, so its booking stays null.
		assertNull(trip.getBooking());
		AirReservationDetails air = trip.getAirDetails().get(0);
		// Both air legs are kept, including the second, which has only a flight number.
		assertEquals(2, trip.getAirDetails().size());
		assertEquals("T1 UA 1 Omaha DEN", air.getTripNumber() + " " + air.getFlightNumber() + " " + air.getDepartCity() + " " + air.getArrivalAirportCode());
		CarReservationDetails car = trip.getCarDetails().get(0);
		assertEquals("T2 Rent Co Denver A", car.getTripNumber() + " " + car.getCompanyName() + " " + car.getPickupCity() + " " + car.getAutomaticManual());
	}

	@Test
	public void reservationsFailOnBadJobCodeMissingRootOrBadXml() throws Throwable {
		// "100%" is not valid percent-encoding, so decoding the job code throws
		// IllegalArgumentException; the parser keeps that exception in getEx and returns false.
		ReservationResultParser badCode = reservations("<jobCode id=\"job\" label=\"Job\">100%</jobCode>", "");
		assertFalse(badCode.parse());
		assertTrue(badCode.getEx() instanceof IllegalArgumentException);
		// Without the reservationsResult root, parse fails even for well-formed XML, unlike the
		// parsers in the account tests.
		assertFalse(new ReservationResultParser(String.format(STAY, "")).parse());
		assertFalse(new ReservationResultParser("<reservationsResult><reservation>").parse());
		// An empty reservationsResult gives an empty list, not null.
		ReservationResultParser none = new ReservationResultParser("<reservationsResult/>");
		assertTrue(none.parse());
		assertEquals(0, none.getReservations().size());
	}

	@Test
	public void confirmationReadsTheResult() throws Throwable {
		ReservationConfirmationResultParser p = new ReservationConfirmationResultParser("<reservation><result><status>Success</status>"
				+ "<confirmationid>C-1</confirmationid><reservationID>R-1</reservationID><message>Booked</message></result></reservation>");
		assertTrue(p.parse());
		// The confirmation is reached through the HotelItem the parser builds, which holds a
		// ResConfirmation.
		ResConfirmation c = p.getHotelItem().getResConfirmation();
		assertEquals("Success R-1 Booked", c.getStatus() + " " + c.getReservationID() + " " + c.getMessage());

		// Without the reservation element, parse still returns true but no HotelItem is made.
		ReservationConfirmationResultParser none = new ReservationConfirmationResultParser("<status>Success</status>");
		assertTrue(none.parse());
		assertNull(none.getHotelItem());
		ReservationConfirmationResultParser bad = new ReservationConfirmationResultParser("<result><status>");
		assertFalse(bad.parse());
		assertTrue(bad.getEx() != null);
	}

	@Test
	public void nightsDaysAndZoneNameFollowTheClockChange() {
		// The default zone applies to the whole JVM, so it is saved here and restored in finally
		// to keep other tests unaffected.
		TimeZone saved = TimeZone.getDefault();
		// five hours behind GMT, with the clocks put forward an hour from ten days on, for ninety days
		LocalDate today = LocalDate.now(ZoneOffset.ofHours(-5)), start = today.plusDays(10), end = start.plusDays(90);
		// In SimpleTimeZone the months are zero-based, hence the minus one; a day-of-week of 0
		// means the exact day of the month; 7200000 ms sets each switch at 2:00 wall time.
		TimeZone.setDefault(new SimpleTimeZone(-5 * 3600000, "Test", start.getMonthValue() - 1, start.getDayOfMonth(), 0, 7200000,
				end.getMonthValue() - 1, end.getDayOfMonth(), 0, 7200000));
		try {
			// The helper names the zone by its offset from GMT, not by its ID "Test".
			assertEquals("GMT-05:00", TimeUtil.getLocalTimeZone());
			DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy");
			Booking b = new Booking();
			// The stay runs from the day before the switch to the day after, so it includes the
			// 23-hour day; 48 hours less the lost hour is 47, which whole-day division would make
			// 1 night, yet it must read 2.
			b.setCheckInDate(start.minusDays(1).format(f));
			b.setCheckOutDate(start.plusDays(1).format(f));
			assertEquals("2 NIGHT(S)", b.getLengthStay());
			// The date checked is eleven days from today, one day past the switch, and it must
			// pass a limit of 11 with the flag set, despite the lost hour.
			assertTrue(TimeUtil.compareDateRange(start.plusDays(1).format(f), 11, true));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void liveAvailabilityReadsPricesOffersAndConciergeType() {
		// Signing in is required because parsing writes ConceirgeType onto the authenticated user,
		// which the last assertion checks.
		SyncUrlsTest.signIn("", "S");
		// The offers come from the numbered elements autobooking1 and autobooking2 and stay in
		// that order; prices keep their dollar signs.
		LiveAvailabilityResultParser p = new LiveAvailabilityResultParser("<bookingAvailableResult><hotel identity=\"1201\">"
				+ "<booking available=\"true\"><totalCost>$240.00</totalCost><dailyAvgRate>$80.00</dailyAvgRate><totalSaving>$30.00</totalSaving>"
				+ "<bestPriceTotalCost>$230.00</bestPriceTotalCost><bestPriceAvgSaving>$5.00</bestPriceAvgSaving></booking></hotel>"
				+ "<autobooking1><availabilitystatus>Y</availabilitystatus><clcroomtype>S</clcroomtype><hbkey>K1</hbkey>"
				+ "<dsCancelPolicy>48h</dsCancelPolicy><dsHotelBookAvail>Y</dsHotelBookAvail></autobooking1>"
				+ "<autobooking2><availabilitystatus>Y</availabilitystatus><clcroomtype>D</clcroomtype><hbCheckInFee>$10</hbCheckInFee></autobooking2>"
				+ "<ConceirgeType>FULL</ConceirgeType></bookingAvailableResult>", RuntimeEnvironment.getApplication());
		assertTrue(p.parse());
		HotelItem item = p.getHotelItem();
		assertEquals(1201, item.getHotel().getIdentity());
		Booking b = item.getBook();
		assertTrue(b.isAvailable());
		assertEquals("$240.00 $80.00 $30.00", b.getTotalCharges() + " " + b.getDailyAvgRate() + " " + b.getTotalSavings());
		assertEquals("$230.00 $5.00", b.getBestPriceTotalCost() + " " + b.getBestPriceAvgSaving());
		AutoBooking first = item.getListOfAutoBookings().get(0);
		assertEquals("S K1 48h Y", first.getClcRoomType() + " " + first.getHbKey() + " " + first.getDsCancelPolicy() + " " + first.getDsHotelBookAvailable());
		AutoBooking second = item.getListOfAutoBookings().get(1);
		assertEquals("D $10", second.getClcRoomType() + " " + second.getHbCheckInFee());
		assertEquals("Y", item.getAutoBookingAvailabilityStatus());
		assertEquals("FULL", item.getConceirgeType());
		assertEquals("FULL", ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser().getConceirgeType());
	}

	@Test
	public void liveAvailabilityFailsWithoutHotelOrOnBadXml() {
		LiveAvailabilityResultParser noHotel = new LiveAvailabilityResultParser(
				"<bookingAvailableResult><booking available=\"true\"/></bookingAvailableResult>", RuntimeEnvironment.getApplication());
		// Without a hotel element, parsing hits a NullPointerException, which is kept in getEx
		// while parse returns false.
		assertFalse(noHotel.parse());
		assertTrue(noHotel.getEx() instanceof NullPointerException);
		assertFalse(new LiveAvailabilityResultParser("<bookingAvailableResult><hotel>", RuntimeEnvironment.getApplication()).parse());
		// A reply whose root is not bookingAvailableResult parses, but no item is built.
		LiveAvailabilityResultParser other = new LiveAvailabilityResultParser("<hotel identity=\"1\"/>", RuntimeEnvironment.getApplication());
		assertTrue(other.parse());
		assertNull(other.getHotelItem());
	}
}
