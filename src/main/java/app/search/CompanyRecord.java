package app.search;

import app.DateCodes;
import app.ShortRange;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class CompanyRecord {
	private CompanyFormType formType;
	private Integer count;      // null unless positive
	private String text;

	public CompanyRecord(String formTypeName, String text, Integer count) {
		// An unknown form type name leaves formType null instead of failing.
		this.formType = CompanyFormType.fromName(formTypeName);
		this.count = count;
		// Zero and negative counts are stored as null, so getCount never returns a non-positive
		// value.
		if (this.count != null && this.count <= 0) {
			this.count = null;
		}
		this.text = text;
	}

	private CompanyFormType getFormType() {
		return this.formType;
	}

	public final Integer getCount() {
		return this.count;
	}

	/**
	 * Is the text anything other than the empty string?
	 */
	public final boolean hasText() {
		return ! "".equals(this.text);
	}

	/**
	 * Get the text
	 */
	public final String getText() {
		return this.text;
	}

	/**
	 * default constructor
	 */
	public CompanyRecord() {}

	/**
	 * Adds a valid range to the sorted list unless it is already there
	 */
	public static void addRange(ShortRange range, Vector ranges) {
		if (range.getFrom() == -32768 ||
				(range.getTo() < range.getFrom() && range.getTo() != -32768)) {
			return;
		}
		// Binary search needs the list in ShortRange order; sorting after every insert keeps it
		// so.
		int found = Collections.binarySearch(ranges, range);
		if (found < 0) {
			ranges.add(range);
			Collections.sort(ranges);
		}
	}

	/**
	 * Adds an open-ended range starting at the given date unless one starting there exists
	 */
	public static void addOpenRange(short date, Vector ranges) {
		boolean exists = false;
		ShortRange range;
		for (int i = 0; i < ranges.size(); i++) {
			range = (ShortRange) ranges.elementAt(i);
			// Only start dates are compared, so a range with this start but another end blocks the
			// add.
			if (range.getFrom() == date) {
				exists = true;
			}
		}
		if (!exists) {
			range = new ShortRange(date, (short) 32767);
			addRange(range, ranges);
		}
	}

	/**
	 * Collects the distinct boundary dates of the ranges, or null if there are none
	 */
	public static short[] expandToShorts(List list) {
		ShortRange r;
		Vector dates = new Vector(100, 50);
		for (int i = 0; i < list.size(); i++) {
			r = (ShortRange) list.get(i);
			// Example: a range from 100 to 200 yields open starts at 100 and at the day after 200.
			// Short.MIN_VALUE and Short.MAX_VALUE bounds add nothing.
			if (r.getFrom() != -32768 && r.getFrom() != 32767) {
				addOpenRange(r.getFrom(), dates);
			}
			if (r.getTo() != -32768 && r.getTo() != 32767) {
				if (r.getTo() == 32766) {
					addOpenRange(r.getTo(), dates);
				}
				else {
					addOpenRange(DateCodes.addOneDay(r.getTo(), 1), dates);
				}
			}
		}
		// With no boundaries the result is null, not an empty array.
		short[] keys = null;
		if (dates.size() != 0) {
			keys = new short[dates.size()];
		}
		for (int i = 0; keys != null && i < dates.size(); i++) {
			keys[i] = ((ShortRange) dates.get(i)).getFrom();
		}
		return keys;
	}
}
