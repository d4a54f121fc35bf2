/*
 * A serializable value for one dated rate row, holding a member rate, a published rate and a
 * savings amount as strings, plus an int sortOrder. FullMemberRates orders its rows by that
 * sortOrder. The copy constructor copies fields one to one, and toDebugString formats all of them
 * on one line.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FullMemberRate implements Serializable
{
	/**
	 * A fixed ID keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Ordering key read by the FullMemberRates comparator, ascending, default 0.
	 */
	private int sortOrder = 0;
		
	private Date date;
	private String memberRate;
	private String publishedRate;
	private String savings;
	

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate( Date date )
	{
		this.date = date;
	}

	public String getMemberRate()
	{
		return memberRate;
	}

	public void setMemberRate( String memberRate )
	{
		this.memberRate = memberRate;
	}

	public String getPublishedRate()
	{
		return publishedRate;
	}

	public void setPublishedRate( String publishedRate )
	{
		this.publishedRate = publishedRate;
	}

	public String getSavings()
	{
		return savings;
	}

	public void setSavings( String savings )
	{
		this.savings = savings;
	}

	public FullMemberRate()
	{

	}

	public FullMemberRate( int sortOrder, Date date, String memberRate, String publishedRate, String savings )
	{
		this.sortOrder = sortOrder;
		this.date = date;
		this.memberRate = memberRate;
		this.publishedRate = publishedRate;
		this.savings = savings;
	}

	/**
	 * The copy shares the same Date object, so changing that Date through either object affects
	 * both. A null argument throws NullPointerException.
	 */
	public FullMemberRate( FullMemberRate fullMemberRate )
	{
		this.sortOrder = fullMemberRate.sortOrder;
		this.date = fullMemberRate.date;
		this.memberRate = fullMemberRate.memberRate;
		this.publishedRate = fullMemberRate.publishedRate;
		this.savings = fullMemberRate.savings;
	}
	
	/**
	 * Prints the date as yyyy-MM-dd under a "SortedTextItem" label, and a null date throws
	 * NullPointerException from format.
	 */
	public String toDebugString()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateFormat.format(date);

		return new String( "SortedTextItem: sortOrder = [" + sortOrder + "], date=[" + dateString
				+ "], memberRate=[" + memberRate + "], publishedRate=[" + publishedRate + "], savings=[" + savings
				+ "]" );
	}

}
