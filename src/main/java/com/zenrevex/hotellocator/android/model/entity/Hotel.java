/*
 * Collects one hotel's parsed data and derives display values from it: getAddrDetail joins the
 * address parts, getPhone formats the phone through HotelUtil.formatPhone, and
 * getCertCheckINNImage maps the certified flag to an icon or -1. Blackout starts and ends are
 * added separately, completed through the null-date lookups, and paired by id in
 * getAllBlackoutDates. Rates arrive in three collections whose sizes answer the has...Pricing
 * checks. HotelUtil.filter and HotelUtil.sort read the amenity details, the icon sentinel and
 * costSortOrder.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.zenrevex.hotellocator.android.R;

import java.util.ArrayList;

/**
 * One hotel as the search, favourite and reservation replies describe it. Text values start as ""
 * so callers can trim them; the derived values (phone, image URL, hotel number, address line) are
 * built from the parsed ones.
 */
public class Hotel {
	/**
	 * Numeric id; strIdentity holds the text form, and the two are set independently, so nothing
	 * keeps them in agreement.
	 */
	private int identity;
	private String strIdentity = "";
	private String name = "";
	private double latitude;
	private double longitude;
	/**
	 * Both flags start as "N"; certifiedStatus is matched to "Y" ignoring case, favStatus only
	 * exactly.
	 */
	private String certifiedStatus = "N";
	private String favStatus = "N";
	private String network = "";
	private String inNetwork = "";
	private String duplicateRes = "";
	private Address address = new Address();
	private String primaryPhone = "";
	private String fax = "";
	/**
	 * Null until setPrimaryImage runs; getImageURL turns that into "".
	 */
	private Image primaryImage;
	private ArrayList<Image> additionalImages = new ArrayList<Image>();
	/**
	 * May stay null; getAmenities and getAmenitiesIcon then return new empty lists, and
	 * HotelUtil.filter treats the hotel as having no amenity.
	 */
	private AmenityDetail amenityDetails;
	/**
	 * Key of the preferred sort (type 0) in HotelUtil.sort, where smaller values come first.
	 */
	private float costSortOrder;
	private boolean ratingFound;
	private float rating;
	private boolean blackOut;
	private ArrayList<BlackoutObj> blackoutStartDates = new ArrayList<BlackoutObj>();
	private ArrayList<BlackoutObj> blackoutEndDates = new ArrayList<BlackoutObj>();
	private ArrayList<SeasonalObj> seasonalDates = new ArrayList<SeasonalObj>();
	private String accountDisclaimer = "";
	private String summerDisclaimer = "";
	private String weekendDisclaimer = "";
	private SortedTextItems listViewRates = new SortedTextItems();
	private SortedTextItems simpleMemberRates = new SortedTextItems();
	private FullMemberRates fullMemberRates = new FullMemberRates();
	private String dsCancelPolicy = "";
	private String dsHBModPolicy = "";
	private String dsCheckFees = "";
	private boolean hideLPR;
	private String walkInText = "";

	public Hotel() {
	}

	public Hotel(int identity) {
		this.identity = identity;
	}

	public Hotel(int identity, String strIdentity) {
		this.identity = identity;
		this.strIdentity = strIdentity;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getStrIdentity() {
		return strIdentity;
	}

	public void setStrIdentity(String strIdentity) {
		this.strIdentity = strIdentity;
	}

	/**
	 * The identity as text, as the server sent it.
	 */
	public String getIdStr() {
		return strIdentity;
	}

	/**
	 * The hotel number shown to the user.
	 */
	public String getCLCHotelNo() {
		// Prefixes a fixed label to the text identity, so a hotel whose strIdentity is "123" shows
		// the label followed by "123"; the numeric identity is not used.
		return "Acme Hotel No." + strIdentity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setCertifiedStatus(String certifiedStatus) {
		this.certifiedStatus = certifiedStatus;
	}

	public int getCertCheckINNImage() {
		// -1 is the "not certified" sentinel that HotelUtil.filter tests; "y" and "Y" both count
		// as certified.
		return "Y".equalsIgnoreCase(certifiedStatus) ? R.drawable.ic_clc_checkinn : -1;
	}

	public void setFavStatus(String favStatus) {
		this.favStatus = favStatus;
	}

	public boolean isFav() {
		// Exact match, so "y" is not a favourite here, unlike the certified check.
		return "Y".equals(favStatus);
	}

	/**
	 * "IN" or "OUT" (the network attribute of the hotel).
	 */
	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * "YES" or "NO" (the inNetwork element).
	 */
	public String getInNetwork() {
		return inNetwork;
	}

	public void setInNetwork(String inNetwork) {
		this.inNetwork = inNetwork;
	}

	public String getDuplicateRes() {
		return duplicateRes;
	}

	public void setDuplicateRes(String duplicateRes) {
		this.duplicateRes = duplicateRes;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * The address on two lines: the streets, then "City, ST zip".
	 */
	public String getAddrDetail() {
		// Street parts 2 and 3 are added only when non-blank after trimming, while city, state and
		// zip are always written. Example: "1 Main St", "Suite 2", "", "Austin", "TX", "78701"
		// gives "1 Main St, Suite 2", a line break, then "Austin, TX 78701". A null address or a
		// null part would throw here.
		String street = address.getStreet().trim();
		if (address.getStreet2().trim().length() > 0) {
			street += ", " + address.getStreet2().trim();
		}
		if (address.getStreet3().trim().length() > 0) {
			street += ", " + address.getStreet3().trim();
		}
		return street + "\n" + address.getCity().trim() + ", " + address.getStateProvince().trim() + " "
				+ address.getPostalCode().trim();
	}

	public String getPrimaryPhone() {
		return primaryPhone;
	}

	public void setPrimaryPhone(String primaryPhone) {
		this.primaryPhone = primaryPhone;
	}

	/**
	 * The primary phone, formatted for display.
	 */
	public String getPhone() {
		// Computed on each call from the raw primaryPhone, so a null stored there comes back as
		// "".
		return HotelUtil.formatPhone(primaryPhone);
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setPrimaryImage(Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	public void addAdditionalImage(Image image) {
		// Appended in call order; the list is never sorted here, whatever sortOrder the images
		// carry.
		additionalImages.add(image);
	}

	/**
	 * The URL of the primary image, "" when there is none.
	 */
	public String getImageURL() {
		if (primaryImage == null || primaryImage.getUrl() == null) {
			return "";
		}
		return primaryImage.getUrl();
	}

	public void setAmenityDetails(AmenityDetail amenityDetails) {
		this.amenityDetails = amenityDetails;
	}

	public AmenityDetail getAmenityDetails() {
		return amenityDetails;
	}

	/**
	 * The amenity names; empty when no amenities were sent.
	 */
	public ArrayList<String> getAmenities() {
		// The empty list is new on each call and not stored, so adding to it changes nothing in
		// the hotel.
		return amenityDetails == null ? new ArrayList<String>() : amenityDetails.getAmenities();
	}

	/**
	 * The amenity icons, in the order of getAmenities().
	 */
	public ArrayList<Integer> getAmenitiesIcon() {
		return amenityDetails == null ? new ArrayList<Integer>() : amenityDetails.getAmenitiesIcon();
	}

	public float getCostSortOrder() {
		return costSortOrder;
	}

	public void setCostSortOrder(float costSortOrder) {
		this.costSortOrder = costSortOrder;
	}

	public boolean isRatingFound() {
		return ratingFound;
	}

	public void setRatingFound(boolean ratingFound) {
		this.ratingFound = ratingFound;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public boolean isBlackOut() {
		return blackOut;
	}

	public void setBlackOut(boolean blackOut) {
		this.blackOut = blackOut;
	}

	/**
	 * Adds a start entry; adding an entry already held (to fill in its date) keeps one copy.
	 */
	public void addBlackOutStartDate(BlackoutObj obj) {
		// The check uses BlackoutObj.equals; when it matches, the object passed in is dropped and
		// the one already held stays.
		if (!blackoutStartDates.contains(obj)) {
			blackoutStartDates.add(obj);
		}
	}

	public void addBlackOutEndDate(BlackoutObj obj) {
		if (!blackoutEndDates.contains(obj)) {
			blackoutEndDates.add(obj);
		}
	}

	public BlackoutObj getBlackoutStartDateNullValue() {
		// Returns the held start entry that still lacks a date, so a caller can set that date on
		// it in place.
		return nullValue(blackoutStartDates);
	}

	public BlackoutObj getBlackoutEndDateNullValue() {
		return nullValue(blackoutEndDates);
	}

	private BlackoutObj nullValue(ArrayList<BlackoutObj> list) {
		// Walks from the end, so of several dateless entries the most recently added one is
		// returned; null when every entry has a date or the list is empty.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getDate() == null) {
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * The blackout ranges: each start paired with the first unused end of the same id ("" when
	 * the end is missing).
	 */
	public ArrayList<BlackoutDate> getAllBlackoutDates() {
		ArrayList<BlackoutDate> dates = new ArrayList<BlackoutDate>();
		// Works on a copy so removing matched ends leaves blackoutEndDates intact and a later call
		// pairs the same way.
		ArrayList<BlackoutObj> ends = new ArrayList<BlackoutObj>(blackoutEndDates);
		for (BlackoutObj start : blackoutStartDates) {
			String endDate = "";
			for (BlackoutObj end : ends) {
				// Each end serves one start: removing it and breaking at once avoids a
				// ConcurrentModificationException and lets a second start of the same id take the
				// next end. Example: starts with ids 1, 1, 2 and ends with ids 1, 2 give the first
				// start its end, the second start "", and the id 2 start its end.
				if (end.getId() == start.getId()) {
					endDate = end.getDate();
					ends.remove(end);
					break;
				}
			}
			// endDate can be null as well as "" when the matched end never got its date.
			dates.add(new BlackoutDate(start.getDate(), endDate));
		}
		return dates;
	}

	public void addSeasonalDates(SeasonalObj seasonalObj) {
		seasonalDates.add(seasonalObj);
	}

	public boolean hasSeasonalDates() {
		return seasonalDates.size() > 0;
	}

	public ArrayList<SeasonalObj> getAllSeasonalDates() {
		// Returns the live list, so callers share it and can change it.
		return seasonalDates;
	}

	public String getAccountDisclaimer() {
		return accountDisclaimer;
	}

	public String getSummerDisclaimer() {
		return summerDisclaimer;
	}

	public void setSummerDisclaimer(String summerDisclaimer) {
		this.summerDisclaimer = summerDisclaimer;
	}

	public String getWeekendDisclaimer() {
		return weekendDisclaimer;
	}

	public void setWeekendDisclaimer(String weekendDisclaimer) {
		this.weekendDisclaimer = weekendDisclaimer;
	}

	public void addListViewRate(SortedTextItem rate) {
		listViewRates.add(rate);
	}

	public SortedTextItems getListViewRates() {
		return listViewRates;
	}

	public boolean hasListSummaryPricing() {
		// The three has...Pricing checks only count entries, so an added rate with blank text
		// still counts as pricing.
		return listViewRates.size() > 0;
	}

	public void addSimpleMemberRate(SortedTextItem rate) {
		simpleMemberRates.add(rate);
	}

	public boolean hasDetailSummaryPricing() {
		return simpleMemberRates.size() > 0;
	}

	public void addFullMemberRate(FullMemberRate rate) {
		fullMemberRates.add(rate);
	}

	public FullMemberRates getFullMemberRates() {
		return fullMemberRates;
	}

	public boolean hasDetailDailyPricing() {
		return fullMemberRates.size() > 0;
	}

	public String getDsCancelPolicy() {
		return dsCancelPolicy;
	}

	public void setDsCancelPolicy(String dsCancelPolicy) {
		this.dsCancelPolicy = dsCancelPolicy;
	}

	public String getDsHBModPolicy() {
		return dsHBModPolicy;
	}

	public void setDsHBModPolicy(String dsHBModPolicy) {
		this.dsHBModPolicy = dsHBModPolicy;
	}

	public String getDsCheckFees() {
		return dsCheckFees;
	}

	public void setDsCheckFees(String dsCheckFees) {
		this.dsCheckFees = dsCheckFees;
	}

	public void setHideLPR(boolean hideLPR) {
		this.hideLPR = hideLPR;
	}

	public void setWalkInText(String walkInText) {
		this.walkInText = walkInText;
	}
}
