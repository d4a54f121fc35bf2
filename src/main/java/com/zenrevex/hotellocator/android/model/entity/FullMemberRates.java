/*
 * Keeps a list of FullMemberRate rows sorted ascending by sortOrder, re-sorting after every add.
 * Iteration and getList both expose that same backing list.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class FullMemberRates implements Iterable<FullMemberRate>
{
	private ArrayList<FullMemberRate> fullMemberRates;
	
	public int size() {
		return fullMemberRates.size();
	}
	
	/**
	 * Returns the live backing list, so adds made through it skip the sorting that add performs.
	 */
	public ArrayList<FullMemberRate> getList() {
		return fullMemberRates;
	}
	
	/**
	 * Appends, then sorts the whole list. Collections.sort is stable, so rows with equal sortOrder
	 * keep their insertion order.
	 */
	public void add(final FullMemberRate fullMemberRate) {
		fullMemberRates.add(fullMemberRate);
		Collections.sort(fullMemberRates, new FullMemberRateComparator());
	}

	public Iterator<FullMemberRate> iterator()
	{
		return fullMemberRates.iterator();
	}
	
	public FullMemberRates()
    {
        this.fullMemberRates = new ArrayList<FullMemberRate>( 7 );
    }

    /**
     * Copies each rate into a new object but shares its Date. A null source gives an empty list.
     */
    public FullMemberRates ( FullMemberRates fullMemberRates )
    {
        if( fullMemberRates!=null )
        {
            this.fullMemberRates = new ArrayList<FullMemberRate>( fullMemberRates.size() );

            for( FullMemberRate rate: fullMemberRates )
            {
                this.add( new FullMemberRate(rate) );
            }
        }
        else
        {
            this.fullMemberRates = new ArrayList<FullMemberRate>();
        }
    }
    
    private class FullMemberRateComparator implements Comparator<FullMemberRate> {

		public int compare( FullMemberRate fullMemberRate1, FullMemberRate fullMemberRate2)
		{
			// Compares with < and == rather than subtraction, so extreme values such as
			// Integer.MIN_VALUE against 1 cannot overflow into the wrong sign.
			return (fullMemberRate1.getSortOrder() == fullMemberRate2.getSortOrder() ? 0 
					: (fullMemberRate1.getSortOrder() < fullMemberRate2.getSortOrder() ? -1 : 1));
		}
    }
	
}
