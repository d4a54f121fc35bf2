/*
 * Describes one trip card transaction as ten strings: a name, the posted date and time, the
 * transaction status, the merchant's name, city, state, zip and currency, and the authorized and
 * posted amounts. Every field starts as "" and is set by its own setter, so nothing is null unless
 * a caller passes null. Amounts and the posted time stay as received text, so callers must parse
 * them before any arithmetic or date comparison.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One transaction of a trip card.
 */
public class TripCardDetails {
	private String name = "";
	private String postedDateTime = "";
	private String transactionStatus = "";
	private String merchantName = "";
	private String merchantCity = "";
	private String merchantState = "";
	private String merchantZip = "";
	private String merchantCountryCurrency = "";
	/**
	 * Both amounts are held as text exactly as the reply gave them; no rounding, formatting or
	 * currency symbol is applied here.
	 */
	private String authorizedAmount = "";
	private String postedAmount = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostedDateTime() {
		return postedDateTime;
	}

	public void setPostedDateTime(String postedDateTime) {
		this.postedDateTime = postedDateTime;
	}

	public String getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantCity() {
		return merchantCity;
	}

	public void setMerchantCity(String merchantCity) {
		this.merchantCity = merchantCity;
	}

	public String getMerchantState() {
		return merchantState;
	}

	public void setMerchantState(String merchantState) {
		this.merchantState = merchantState;
	}

	public String getMerchantZip() {
		return merchantZip;
	}

	public void setMerchantZip(String merchantZip) {
		this.merchantZip = merchantZip;
	}

	public String getMerchantCountryCurrency() {
		return merchantCountryCurrency;
	}

	public void setMerchantCountryCurrency(String merchantCountryCurrency) {
		this.merchantCountryCurrency = merchantCountryCurrency;
	}

	public String getAuthorizedAmount() {
		return authorizedAmount;
	}

	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}

	public String getPostedAmount() {
		return postedAmount;
	}

	public void setPostedAmount(String postedAmount) {
		this.postedAmount = postedAmount;
	}
}
