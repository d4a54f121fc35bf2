/*
 * Holds one hotel booking's details for display: price and saving figures as strings, single and
 * double room counts as ints, check-in and check-out dates as strings, a guest, and lists of
 * notes, room details, job codes and per-room employees. Nearly every member is a plain getter or
 * setter. The room counts leave as decimal strings, and getLengthStay turns the two date strings
 * into a night count. copyRoomsDateInfo carries counts and dates from one booking to another, and
 * isNotSetRoom checks whether any room has been requested.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Booking {
	/**
	 * The price and saving fields start as "" so their getters give an empty string, not null,
	 * before they are set. The dates, lists, jobCode and dailyRatesDetails start as null.
	 */
	String totalCharges = "";
	String totalSavings = "";
	String dailyAvgRate = "";
	String bestPriceTotalCost = "";
	String bestPriceNighltyAvgRate = "";
	String bestPriceNightlyTaxRate = "";
	String bestPriceNightlyTotalTaxRate = "";
	String bestPriceSaving = "";
	String bestPriceRLC = "";
	String bestPriceRLS = "";
	String bestPriceRLSH = "";
	String bestPriceAvgSaving = "";
	boolean available;
	String checkInDate, checkOutDate;
	 /**
	  * Both counts default to 0, which isNotSetRoom treats as no rooms chosen.
	  */
	 int singleRooms, doubleRooms;
	
	 String dailyRatesDetails;
	 User guest;
	 ArrayList<NotesDetails> notesDetails;
	 ArrayList<RoomInformation> roomInformList;

	 ArrayList<JobCode> jobCodes;
	 String jobCode;

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}


	/**
	 * Unlike the no-argument constructor, this one leaves guest null, so getGuest returns null
	 * until setGuest is called.
	 */
	public Booking(boolean available){
		this.available = available;
		
		
	}
	
	
/**
 * Returns true only when both counts are exactly 0. For example, 0 single and 1 double gives
 * false, and so does a negative count.
 */
public boolean isNotSetRoom(){
	if (singleRooms==0 && doubleRooms==0){
		return true;
	}
	
	return false;
}
	
	public ArrayList<SingleRoomEmployee> getSingleRoomEmployeelist() {
		return singleRoomEmployeelist;
	}

	public void setSingleRoomEmployeelist(
			ArrayList<SingleRoomEmployee> singleRoomEmployeelist) {
		this.singleRoomEmployeelist = singleRoomEmployeelist;
	}

	public ArrayList<DoubleRoomEmployee> getDoubleRoomEmployeelist() {
		return doubleRoomEmployeelist;
	}

	public void setDoubleRoomEmployeelist(
			ArrayList<DoubleRoomEmployee> doubleRoomEmployeelist) {
		this.doubleRoomEmployeelist = doubleRoomEmployeelist;
	}

	ArrayList<SingleRoomEmployee> singleRoomEmployeelist;
	ArrayList<DoubleRoomEmployee> doubleRoomEmployeelist;
	

	/**
	 * Creates a fresh User so getGuest is non-null from the start, while available keeps its
	 * default of false.
	 */
	public Booking(){
		guest = new User();
		
	}
	
	public ArrayList<JobCode> getJobCodes() {
		return jobCodes;
	}

	public void setJobCodes(ArrayList<JobCode> jobCodes) {
		this.jobCodes = jobCodes;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}
	
	/**
	 * Copies only the two room counts and the two date strings from the given booking and leaves
	 * prices, guest and lists as they are. A null argument throws NullPointerException.
	 */
	public void copyRoomsDateInfo(Booking room){
		singleRooms = room.singleRooms;
		doubleRooms = room.doubleRooms;
		checkInDate = room.checkInDate;
		checkOutDate = room.checkOutDate;
	}

	public String getCheckInDate() {
		return checkInDate;
	}



	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
		
	}



	public String getCheckOutDate() {
		return checkOutDate;
	}



	public void setCheckOutDate(String checkOutDate) {
		this.checkOutDate = checkOutDate;
	}



	/**
	 * Returns the count as text, so 2 rooms gives "2".
	 */
	public String getSingleRooms() {
		return singleRooms+"";
	}



	public void setSingleRooms(int singleRooms) {
		this.singleRooms = singleRooms;
	}



	public String getDoubleRooms() {
		return doubleRooms+"";
	}



	public void setDoubleRooms(int doubleRooms) {
		this.doubleRooms = doubleRooms;
	}



	public String getTotalCharges() {
		return totalCharges;
	}



	public void setTotalCharges(String totalCharges) {
		this.totalCharges = totalCharges;
	}



	public String getTotalSavings() {
		return totalSavings;
	}



	public void setTotalSavings(String totalSavings) {
		this.totalSavings = totalSavings;
	}



	public String getDailyAvgRate() {
		return dailyAvgRate;
	}



	public void setDailyAvgRate(String dailyAvgRate) {
		this.dailyAvgRate = dailyAvgRate;
	}



	public User getGuest() {
		return guest;
	}



	public void setGuest(User guest) {
		this.guest = guest;
	}



	public String getDailyRatesDetails() {
		return dailyRatesDetails;
	}



	public void setDailyRatesDetails(String dailyRatesDetails) {
		this.dailyRatesDetails = dailyRatesDetails;
	}
	
	/**
	 * Parses both dates as MM/dd/yyyy in the default time zone and returns the rounded day gap as
	 * "<n> NIGHT(S)". For example, check-in on the 10th and check-out on the 13th of the same
	 * month gives "3 NIGHT(S)". A null or unparsable date lands in the catch and gives "0 NIGHT".
	 */
	public String getLengthStay(){
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls into the next year instead of failing.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(checkInDate));
			long startTime = calendar.getTimeInMillis();

			calendar.setTime(formatter.parse(checkOutDate));
			long endTime = calendar.getTimeInMillis();

			long diff = endTime - startTime;
			// Whole days, rounded: 86,400,000 ms per day, so a 71-hour gap across a daylight saving
			// change gives 3. A check-out before check-in gives a negative count.
			long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

			String numnight = String.valueOf(diffDays);
			// A day count outside the int range makes parseInt throw, which the catch turns into
			// "0 NIGHT".
			return Integer.parseInt(numnight)+" NIGHT(S)";
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		// This fallback uses the singular "NIGHT", unlike the success path.
		return "0"+" NIGHT";		
	}

	public ArrayList<NotesDetails> getNotesDetails() {
		return notesDetails;
	}

	public void setNotesDetails(ArrayList<NotesDetails> notesDetails) {
		this.notesDetails = notesDetails;
	}


	public ArrayList<RoomInformation> getRoomInformList() {
		return roomInformList;
	}

	public void setRoomInformList(ArrayList<RoomInformation> roomInformList) {
		this.roomInformList = roomInformList;
	}

	public String getBestPriceTotalCost() {
		return bestPriceTotalCost;
	}

	public void setBestPriceTotalCost(String bestPriceTotalCost) {
		this.bestPriceTotalCost = bestPriceTotalCost;
	}

	public String getBestPriceNighltyAvgRate() {
		return bestPriceNighltyAvgRate;
	}

	public void setBestPriceNighltyAvgRate(String bestPriceNighltyAvgRate) {
		this.bestPriceNighltyAvgRate = bestPriceNighltyAvgRate;
	}

	public String getBestPriceNightlyTaxRate() {
		return bestPriceNightlyTaxRate;
	}

	public void setBestPriceNightlyTaxRate(String bestPriceNightlyTaxRate) {
		this.bestPriceNightlyTaxRate = bestPriceNightlyTaxRate;
	}

	public String getBestPriceNightlyTotalTaxRate() {
		return bestPriceNightlyTotalTaxRate;
	}

	public void setBestPriceNightlyTotalTaxRate(String bestPriceNightlyTotalTaxRate) {
		this.bestPriceNightlyTotalTaxRate = bestPriceNightlyTotalTaxRate;
	}

	public String getBestPriceSaving() {
		return bestPriceSaving;
	}

	public void setBestPriceSaving(String bestPriceSaving) {
		this.bestPriceSaving = bestPriceSaving;
	}

	public String getBestPriceRLC() {
		return bestPriceRLC;
	}

	public void setBestPriceRLC(String bestPriceRLC) {
		this.bestPriceRLC = bestPriceRLC;
	}

	public String getBestPriceRLS() {
		return bestPriceRLS;
	}

	public void setBestPriceRLS(String bestPriceRLS) {
		this.bestPriceRLS = bestPriceRLS;
	}

	public String getBestPriceRLSH() {
		return bestPriceRLSH;
	}

	public void setBestPriceRLSH(String bestPriceRLSH) {
		this.bestPriceRLSH = bestPriceRLSH;
	}

	public String getBestPriceAvgSaving() {
		return bestPriceAvgSaving;
	}

	public void setBestPriceAvgSaving(String bestPriceAvgSaving) {
		this.bestPriceAvgSaving = bestPriceAvgSaving;
	}
	

}
