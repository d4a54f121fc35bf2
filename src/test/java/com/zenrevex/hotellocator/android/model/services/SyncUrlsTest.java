/*
 * Checks the request URLs built by ReservationSync, AddCardSync, UpdateContactInfo and
 * EmployeeListSync, and checks that each card or contact SyncHandler reports a failure when a
 * reply can't be parsed. signIn writes a user and session token straight into the shared
 * AuthenticationSvc by reflection, so the URL builders read them as if a login had happened. setUp
 * installs a single corp account and clears Preferences; tearDown clears the preference and
 * corp-account state that tests change, so nothing leaks between tests. The expected strings show
 * which values are trimmed, which are form-encoded, and which are sent empty.
 */
package com.zenrevex.hotellocator.android.model.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.fragment.ListSearchFragment;
import com.zenrevex.hotellocator.android.model.entity.AutoBooking;
import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.CorpAccount;
import com.zenrevex.hotellocator.android.model.entity.HotelItem;
import com.zenrevex.hotellocator.android.model.entity.JobCode;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.sesc.services.rest.results.OperationSuccess;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request URLs that the existing Sync classes build from their parameters, and the callback their replies give.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncUrlsTest {

	/** Stands for a finished login: the signed-in user (with this corp identity) and session token. */
	public static User signIn(String corpIdentity, String token) {
		// The user has only a corp identity; every other field keeps its default.
		User user = new User();
		user.setCorpIdentity(corpIdentity);
		try {
			AuthenticationSvc svc = ServiceFactory.getAuthenticationSvcSharedInstance();
			// Each pair names a private field of AuthenticationSvc and the value to set; a null
			// value means the user object, so one loop sets both fields.
			for (String[] f : new String[][] { { "authenticatedUser", null }, { "sessionToken", token } }) {
				Field field = AuthenticationSvc.class.getDeclaredField(f[0]);
				// setAccessible is needed because the fields are not public; a renamed field
				// throws NoSuchFieldException, which ends up as an AssertionError.
				field.setAccessible(true);
				field.set(svc, f[1] == null ? user : f[1]);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return user;
	}

	/**
	 * This is the one account Globals returns, and the employee-list test changes its show-rates
	 * flag on this same object.
	 */
	CorpAccount account = new CorpAccount();

	@Before
	public void setUp() {
		// 25100 is the corp_acct value the expected URLs fall back to whenever the signed-in
		// user's corp identity is blank.
		account.setIdentity("25100");
		account.setAirCarToEnable("BOTH");
		Globals.setAccounts(Arrays.asList(account));
		// Preferences is a singleton, so a filter set by one test, such as breakfast, would
		// otherwise carry into the next.
		Preferences.getInstance().reset();
	}

	@After
	public void tearDown() {
		Preferences.getInstance().reset();
		// The fragment's static account id is set by the employee-list test and would otherwise
		// carry into later tests.
		ListSearchFragment.corpAccountId = "";
	}

	static Booking stay() {
		Booking b = new Booking();
		b.setCheckInDate("9/1/2026");
		b.setCheckOutDate("9/3/2026");
		b.setSingleRooms(1);
		b.setDoubleRooms(1);
		// The email has spaces around it and contains '+' and '@', so the expected URL shows both
		// the trimming and the percent-encoding.
		b.getGuest().setEmail(" jane+work@example.com ");
		b.getGuest().setSupportPhoneNumber("402 555 0100");
		return b;
	}

	static AutoBooking offer(String roomType, String ratePlan, String hbKey) {
		AutoBooking a = new AutoBooking();
		a.setClcRoomType(roomType);
		a.setRatePlan(ratePlan);
		a.setHbKey(hbKey);
		return a;
	}

	static String url(String action) {
		// Wrapping the action in a RestService gives the full URI, host included, as it would be
		// requested.
		return new ReservationSync.RestService(action).getHttpRequest().getURI().toString();
	}

	/**
	 * This is the stay part of the create URL: the hotel as hotel1, the room counts, dates left as
	 * they are, the trimmed and encoded email, and the phone with its spaces turned into '+'.
	 */
	static final String STAY = "&hotel1=1201&singles=1&doubles=1&date_in=9/1/2026&date_out=9/3/2026&email=jane%2Bwork%40example.com&phone=402+555+0100";

	@Test
	public void createSendsStayJobCodesRatesAndOffers() {
		// The token "a b+c" comes out as a+b%2Bc, which shows that the session token is
		// form-encoded too.
		signIn("C1", "a b+c");
		JobCode job = new JobCode();
		job.setId("job");
		job.setLabel("Job");
		job.setContext("A/B C");
		JobCode empty = new JobCode();
		empty.setId("po");
		empty.setLabel("PO");
		HotelItem item = new HotelItem();
		// There are two offers, a single then a double; their values fill srphb/shbkey and
		// drphb/dhbkey, and the empty hbKey gives an empty dhbkey.
		item.setListOfAutoBookings(offer("S", "RP1", "HB1"));
		item.setListOfAutoBookings(offer("D", "RP2", ""));
		// The job code without a context leaves no trace, so only job=A%2FB+C appears; "$120.00"
		// becomes authTotal=120.00, and the empty modified argument adds nothing.
		assertEquals("http://account.booking-service.example/app_xml2/reservations/create?session_token=a+b%2Bc" + STAY
				+ "&corp_acct=C1&notes=Late+%26+tired&job=A%2FB+C&sendCrew=Y&authTotal=120.00"
				+ "&srphb=RP1&drphb=&shbkey=HB1&dhbkey=&airAndCar=BOTH",
				url(ReservationSync.getInstance().getCreateUrl("1201", stay(), new ArrayList<JobCode>(Arrays.asList(job, empty)),
						"Late & tired", "Y", "", "$120.00", item)));

		// no corp identity: the first account; one double-room offer; the modified flag as given
		signIn(" ", "T");
		// Corp identity " " is blank, so corp_acct falls back to 25100; with null job codes, empty
		// notes and an empty crew flag, no notes, job or sendCrew parameter appears, and "N/A"
		// gives an empty authTotal.
		item = new HotelItem();
		item.setListOfAutoBookings(offer("D", "RP2", "HB2"));
		// With breakfast filtering on, the URL gains filters=bfast right after corp_acct.
		Preferences.getInstance().setFilterOnBreakfast(true);
		assertEquals("http://account.booking-service.example/app_xml2/reservations/create?session_token=T" + STAY
				+ "&corp_acct=25100&filters=bfast&authTotal=&srphb=&drphb=RP2&shbkey=&dhbkey=HB2&modified=Y&airAndCar=BOTH",
				url(ReservationSync.getInstance().getCreateUrl("1201", stay(), null, "", "", "&modified=Y", "N/A", item)));
	}

	@Test
	public void preCreateSendsTheStayAndTheOffersOfEachRoomType() {
		signIn("", "T");
		HotelItem item = new HotelItem();
		// Pre-create returns a relative action rather than a full URL and names the hotel
		// hotel_id; with no offers, all four offer parameters are still present but empty.
		assertEquals("reservations/available?session_token=T&hotel_id=1201&singles=1&doubles=1&date_in=9/1/2026&date_out=9/3/2026"
				+ "&corp_acct=25100&srphb=&drphb=&shbkey=&dhbkey=", ReservationSync.getInstance().getPreCreateUrl("1201", stay(), item));
		item.setListOfAutoBookings(offer("D", "RP2", "HB2"));
		assertTrue(ReservationSync.getInstance().getPreCreateUrl("1201", stay(), item).endsWith("&srphb=&drphb=RP2&shbkey=&dhbkey=HB2"));
		// A single-room offer put in front fills srphb and shbkey, while the double-room values
		// stay in their own slots.
		item.getListOfAutoBookings().add(0, offer("S", "RP1", "HB1"));
		assertTrue(ReservationSync.getInstance().getPreCreateUrl("1201", stay(), item).endsWith("&srphb=RP1&drphb=RP2&shbkey=HB1&dhbkey=HB2"));
	}

	@Test
	public void addCardEncodesEveryField() {
		signIn("", "T/1");
		// Every field is form-encoded: the apostrophe, '#', '&', '+', '@' and '=' all become
		// percent escapes and spaces become '+'; the empty street2 is still sent as an empty
		// parameter.
		assertEquals("https://api.travel-app.example/app_xml2/credit/add/index.cfm?session_token=T%2F1&FirstName=Jane&LastName=O%27Neil"
				+ "&billemail=jane%2Bwork%40example.com&street1=12+Elm+St+%234&street2=&city=Omaha&state=NE&zip=68102&country=US"
				+ "&cctype=VISA&lastfourcc=4242&ccexpmonth=09&ccexpyear=2027&cardccv=123&card_name=Work+%26+Travel&sixcc=424242&token=tk%3D",
				new AddCardSync.RestService(AddCardSync.RestService.formURLAddAction("Jane", "O'Neil", "jane+work@example.com",
						"12 Elm St #4", "", "Omaha", "NE", "68102", "US", "VISA", "4242", "09", "2027", "123", "Work & Travel",
						"424242", "tk=")).getHttpRequest().getURI().toString());
	}

	@Test
	public void contactInfoUpdateTrimsAndEncodes() {
		signIn("", "T");
		// Both arguments are trimmed before encoding, so the outer spaces vanish while the inner
		// ones become '+'.
		assertEquals("http://portal.service.example/app_xml2/users/update?session_token=T&email=jane%2Bwork%40example.com&phone=402+555+0100",
				new UpdateContactInfo.RestService(UpdateContactInfo.getInstance().getCreateUrl(" jane+work@example.com ", " 402 555 0100 "))
						.getHttpRequest().getURI().toString());
	}

	@Test
	public void employeeListSendsTheEmployeeIdAndTheAccountWhenRatesAreHidden() {
		// Push identity E_77 gives empid=77 in the expected action.
		signIn("", "T").setPushIdentity("E_77");
		ListSearchFragment.corpAccountId = "25100";
		// getFetchAction is static and reads the current state each time; while the account hides
		// rates, CustNum carries the fragment's account id, and once enableShowRates is set,
		// CustNum is sent empty.
		assertEquals("users/emplist.cfm?sessionid=T&empid=77&CustNum=25100", EmployeeListSync.RestService.getFetchAction());
		account.setEnableShowRates(true);
		assertEquals("users/emplist.cfm?sessionid=T&empid=77&CustNum=", EmployeeListSync.RestService.getFetchAction());
	}

	/** A listener of the given type that notes the name of each callback. */
	static <T> T listener(Class<T> type, List<String> calls) {
		// Every method of the proxy returns null, so the listener fits only callbacks that return
		// void or an object type; a primitive return would fail on unboxing.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			calls.add(m.getName());
			return null;
		}));
	}

	@Test
	public void cardAndContactRepliesThatDoNotParseReportAFailure() {
		List<String> calls = new ArrayList<>();
		// One non-XML body is given to all six handlers; each must call its failure callback once
		// and nothing else, so calls holds one name per handler, in this order.
		OperationSuccess reply = new OperationSuccess("not xml");
		AddCardSync.getInstance().new SyncHandler(AddCardSync.NEWCARD, listener(AddCardSync.RequestListener.class, calls)).operationCompleted(reply);
		CardsListSync.getInstance().new SyncHandler(CardsListSync.CARDLIST, listener(CardsListSync.RequestListener.class, calls)).operationCompleted(reply);
		DeleteCardSync.getInstance().new SyncHandler(DeleteCardSync.CARDDELETE, listener(DeleteCardSync.RequestListener.class, calls)).operationCompleted(reply);
		SOAPToolKitKeySync.getInstance().new SyncHandler(SOAPToolKitKeySync.KEY, listener(SOAPToolKitKeySync.RequestListener.class, calls)).operationCompleted(reply);
		UpdateCardSync.getInstance().new SyncHandler(UpdateCardSync.UPDATECARD, listener(UpdateCardSync.RequestListener.class, calls)).operationCompleted(reply);
		// Unlike the others, this handler takes no request code, only the listener.
		UpdateContactInfo.getInstance().new SyncHandler(listener(UpdateContactInfo.RequestListener.class, calls)).operationCompleted(reply);
		assertEquals(Arrays.asList("onAddCardFailed", "onCardsLisFetchFailed", "onDeleteCardFailed", "onKeyFetchFailed", "onUpdateCardFailed",
				"onUpdateContactInfoFailed"), calls);
	}
}
