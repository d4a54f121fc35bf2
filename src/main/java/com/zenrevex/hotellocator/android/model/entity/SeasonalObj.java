/*
 * Represents one seasonal rate as four strings fixed at construction, and implements Parcelable so
 * a list of them can be put into an Intent extra and rebuilt on the other side.
 */
package com.zenrevex.hotellocator.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One seasonal rate of a hotel: from startDate to endDate at rate. Parcelable, as the list goes
 * into the "SEASONALDATES" extra.
 */
public class SeasonalObj implements Parcelable {
	private String id;
	private String startDate;
	private String endDate;
	private String rate;

	public SeasonalObj(String id, String startDate, String endDate, String rate) {
		this.id = id;
		this.startDate = startDate;
		this.endDate = endDate;
		this.rate = rate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getRate() {
		return rate;
	}

	/**
	 * No file descriptors are written into the parcel, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the order id, start date, end date, rate; createFromParcel must read
	 * them back in exactly this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeString(rate);
	}

	public static final Parcelable.Creator<SeasonalObj> CREATOR = new Parcelable.Creator<SeasonalObj>() {
		public SeasonalObj createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the four reads land in id, startDate,
			// endDate and rate, matching the write order.
			return new SeasonalObj(in.readString(), in.readString(), in.readString(), in.readString());
		}

		public SeasonalObj[] newArray(int size) {
			return new SeasonalObj[size];
		}
	};
}
