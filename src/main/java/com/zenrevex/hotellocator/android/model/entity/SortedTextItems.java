/*
 * Wraps an ArrayList of SortedTextItem and re-sorts it by sortOrder after every add, so iteration
 * sees ascending order as long as items go in through add.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Holds text items kept in ascending sortOrder after every add, as FullMemberRates does for rates.
 */
public class SortedTextItems implements Iterable<SortedTextItem>
{
	private ArrayList<SortedTextItem> sortedTextItems = new ArrayList<SortedTextItem>();

	public int size() {
		return sortedTextItems.size();
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it skip the re-sort that
	 * add performs.
	 */
	public ArrayList<SortedTextItem> getList() {
		return sortedTextItems;
	}

	public void add(SortedTextItem sortedTextItem) {
		sortedTextItems.add(sortedTextItem);
		// Collections.sort is stable, so equal sortOrder values keep their insertion order; e.g.
		// adding orders 2, 1, 2 gives 1, then the first 2, then the second 2.
		Collections.sort(sortedTextItems, new Comparator<SortedTextItem>() {
			public int compare(SortedTextItem item1, SortedTextItem item2) {
				return (item1.getSortOrder() == item2.getSortOrder() ? 0
						: (item1.getSortOrder() < item2.getSortOrder() ? -1 : 1));
			}
		});
	}

	public Iterator<SortedTextItem> iterator() {
		return sortedTextItems.iterator();
	}
}
