/*
 * Immutable start and end dates of one range, held as text and made Parcelable so a list of them
 * can travel in an intent.
 */
package com.zenrevex.hotellocator.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One blackout date range of a hotel. Parcelable, as the list goes into the "BLACKOUTDATES" extra.
 */
public class BlackoutDate implements Parcelable {
	private String startDate;
	private String endDate;

	public BlackoutDate(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Start is written before end, and createFromParcel reads them in that same order; swapping
	 * either side would swap the dates.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(startDate);
		dest.writeString(endDate);
	}

	public static final Parcelable.Creator<BlackoutDate> CREATOR = new Parcelable.Creator<BlackoutDate>() {
		public BlackoutDate createFromParcel(Parcel in) {
			return new BlackoutDate(in.readString(), in.readString());
		}

		// Used by Android to size the array when a list of these is read back from a parcel.
		public BlackoutDate[] newArray(int size) {
			return new BlackoutDate[size];
		}
	};
}
