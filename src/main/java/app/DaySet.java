/*
 * Holds day numbers in a sorted set and writes them as consecutive three-digit, zero-padded
 * numbers in ascending order; the String constructor reads that form back. Outside code sees the
 * set only through the unmodifiable views from getDays and iterator.
 */
package app;

import app.util.AppUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class DaySet implements Iterable {

	private final Set days = new TreeSet();

	public DaySet() {
		super();
	}

	private DaySet(DaySet daySet) {
		this(daySet.days);
	}

	/**
	 * Copies the collection's elements, so later changes to the collection do not reach this set.
	 */
	private DaySet(Collection daySet) {
		this();
		days.addAll(daySet);
	}
	
	/**
	 * Reads three-character chunks, the last possibly shorter: "001015" gives {1, 15}. A chunk
	 * that fails to parse is logged and leaves n at 0, so 0 is added; negative numbers are
	 * skipped.
	 */
	private DaySet(String daySet) {
		this();
		if (daySet == null) {
			return;
		}
		final int l = daySet.length();
		for (int i = 0; i < l; i += 3) {
			int n = 0;
			try {
				n = Integer.parseInt(daySet.substring(i, Math.min(i + 3, l)), 10);
			} catch (NumberFormatException e) {
				AppUtils.logException(e);
			}
			if (n >= 0) {
				days.add(n);
			}
		}
	}
	
	private boolean addDay(int day) {
		return days.add(day);
	}

	private boolean removeDay(int day) {
		return days.remove(day);
	}
	
	@SuppressWarnings("unused")
	private void removeDays(Collection daySet) {
		days.removeAll(daySet);
	}
	
	public final boolean containsDay(int day) {
		return days.contains(day);
	}
	
	/**
	 * Read-only view that reflects later changes to this set.
	 */
	public final Set getDays() {
		return Collections.unmodifiableSet(days);
	}
	
	@Override
	public final Iterator iterator() {
		return Collections.unmodifiableSet(days).iterator();
	}
	
	@SuppressWarnings("unused")
	private boolean isEmpty() {
		return days.isEmpty();
	}

	@Override
	public final String toString() {
		return encodeDays(days);
	}

	/**
	 * Pads each day to three digits, so {1, 15, 200} gives "001015200".
	 */
	private static String encodeDays(Collection days) {
		StringBuilder dayString = new StringBuilder(Math.max(16, days.size() << 2)); 
		for (Iterator iterator = days.iterator(); iterator.hasNext();) {
			int day = ((Integer)iterator.next()).intValue();
			if (day < 100) {
				dayString.append('0');
			}
			if (day < 10) {
				dayString.append('0');
			}
			dayString.append(day);
		}
		return dayString.toString();
	}
	
}
