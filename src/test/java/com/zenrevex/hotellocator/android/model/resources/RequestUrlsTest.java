package com.zenrevex.hotellocator.android.model.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.util.Base64;

import com.zenrevex.hotellocator.android.model.entity.Booking;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The requests that the handshake, member login and hotel search build.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUrlsTest {

	static Booking booking() {
		Booking b = new Booking();
		b.setCheckInDate("9/1/2026");
		b.setCheckOutDate("9/3/2026");
		b.setSingleRooms(2);
		b.setDoubleRooms(1);
		return b;
	}

	static final String SEARCH = "http://api.travel-app.example/app_xml2/locator/search.cfm?sessionid=s+1&source=25100";
	static final String STAY = "&checkin=9%2F1%2F2026&checkout=9%2F3%2F2026&single=2&double=1";

	@Test
	public void handshakeIsAGet() {
		HttpRequestBase r = new AuthenticationHandShake().getHttpRequest();
		assertEquals("GET", r.getMethod());
		assertEquals("http://api.travel-app.example/app_xml2/authenticate/handshake/", r.getURI().toString());
	}

	@Test
	public void memberLoginPostsTheCredentials() throws Exception {
		MemberCredentials c = new MemberCredentials();
		c.setUserName("jdoe");
		c.setPassword("p&ss");
		HttpRequestBase r = new AccountAuthentication(c, "", "CID", "TOKEN").getHttpRequest();
		assertEquals("POST", r.getMethod());
		assertEquals("http://api.travel-app.example/app_xml2/authenticate/member/", r.getURI().toString());
		assertEquals("text/xml", r.getFirstHeader("Content-Type").getValue());
		String body = EntityUtils.toString(((HttpEntityEnclosingRequestBase) r).getEntity());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><memberAuthenticate identity=\"CID\"><platform type=\"Android\" token=\"\"/>"
				+ "<member><userName>" + Base64.encodeToString("jdoe".getBytes(), 0) + "</userName><password>"
				+ Base64.encodeToString("p&ss".getBytes(), 0) + "</password></member></memberAuthenticate>", body);
	}

	@Test
	public void searchByPlaceAndByLocation() {
		assertEquals(SEARCH + "&maxpage=20&minpage=0" + STAY + "&address=Omaha%2C+NE",
				new LocatorAddress("25100", 20, 0, "s 1", "Omaha, NE", booking()).getHttpRequest().getURI().toString());
		Location here = new Location("gps");
		here.setLatitude(41.25);
		here.setLongitude(-95.5);
		assertEquals(SEARCH + "&maxpage=1&minpage=0" + STAY + "&lat=41.25&lon=-95.5",
				new LocatorAddress("25100", 1, 0, "s 1", here, booking()).getHttpRequest().getURI().toString());
	}

	@Test
	public void pagedSearchSendsStartRowAndSortKey() {
		assertEquals(SEARCH + "&maxpage=20&minpage=0" + STAY + "&sort=61&chainCodes=Dist&address=Current+Location",
				new LocatorAddress("25100", 20, 0, 61, "Dist", "s 1", "Current Location", booking()).getHttpRequest().getURI().toString());
		Location here = new Location("gps");
		here.setLatitude(1.5);
		here.setLongitude(2.5);
		String url = new LocatorAddress("25100", 20, 0, 1, "Savings", "s 1", here, booking()).getHttpRequest().getURI().toString();
		assertTrue(url, url.endsWith("&sort=1&chainCodes=Savings&lat=1.5&lon=2.5"));
	}
}
