/*
 * Reads a list of year intervals for each reference kind from a data file and expands each list
 * into a set of years. It then answers year queries for one kind or for a union of kinds. Sets for
 * combinations are built on demand and cached in the same map under the combined key. Year lists
 * become descending code/label pairs whose objects are shared through a label cache. After
 * loading, recentYears holds the CASE years from 2012 on.
 */
package legal.catalog;

import app.search.RecordReader;

import app.license.UiResources;

import app.util.AppUtils;
import app.util.IntStringPair;

import enter.AppStart;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class YearIndex {
	
	private static short MIN_YEAR = 2012;
	
	public static final List recentYears = new ArrayList();
	
	private static Map yearSets = new HashMap();
	private static Map labelCache = new HashMap();
	private static Map listCache = new HashMap();
	
	static {
		// Seeds the cache so the allItem code maps to that pair instead of a plain numeric label.
		// The key is a boxed Short, matching the autoboxed short keys used later.
		labelCache.put(((Integer)UiResources.allItem.getFirst()).shortValue(), UiResources.allItem);
	}

	public static void load() {

		RecordReader reader = null;
		
		try {
			// The label cache is kept across reloads; only the year data and derived lists are
			// cleared.
			yearSets.clear();
			listCache.clear();
			recentYears.clear();
			
			reader = AppStart.getSession().getDocumentStore().openDataFile("jumpyears.dat", false);
			
			for (;;) {

				// Record layout: an unsigned-byte kind code, then a short count followed by that
				// many year values.
				final byte typeVal = (byte) reader.readUnsignedByteAsShort();
				final short[] intervalPairs = reader.readShortArray(reader.readShort());
				
				// After sorting, values are paired from the top as (low, high). For example, 2010,
				// 2005, 1990, 1995 sorts to 1990, 1995, 2005, 2010 and gives 2005..2010 and
				// 1990..1995; with an odd count, the smallest value is unused.
				Arrays.sort(intervalPairs);
				
				final Set yearSet = new HashSet(150);
				
				// sorted values are taken as (low, high) pairs from the end
				for (int i = intervalPairs.length - 1; i > 0; i -= 2) {
					final short l = intervalPairs[i];
					final short k = intervalPairs[i - 1];
					for (short year = l; year >= k; year--) {
						yearSet.add(Short.valueOf(year));
					}
				}
				
				// Unknown kind codes are dropped, and a repeated kind replaces its earlier set.
				final ReferenceKind type = typeForCode(typeVal);
				if (type != null) {
					yearSets.put(type.getKey(), yearSet);
				}
			}
			
		} catch (EOFException eof) {
			
		} catch (Exception e) {
			
		} finally {
			AppUtils.closeQuietly(reader);
		}
		
		// Runs even when reading failed; toLabels orders the years newest first, so recentYears
		// keeps that order.
		for (IntStringPair year : (List<IntStringPair>)getYears(ReferenceKind.CASE)) {
			if (((Integer)year.getFirst()).intValue() >= MIN_YEAR) {
				recentYears.add(year);
			}
		}
	}

	/**
	 * The label list is cached per key, so repeated calls return the same list object.
	 */
	public static List getYears(ReferenceKind... types) {
		List years;
		final ReferenceKindKey key = keyOf(types);
		if ((years = (List)listCache.get(key)) == null) {
			years = toLabels(collectYears(key));
			listCache.put(key, years);
		}
		return years;
	}
	
	/**
	 * Returns the cached set itself, not a copy.
	 */
	public static Set getYearSet(ReferenceKind... types) { return collectYears(keyOf(types)); }

	private static Set collectYears(ReferenceKindKey key) {
		
		Set filteredYears;
		// If no set exists for the key, builds the union of each kind's set, looking each kind up
		// under a fresh one-kind key. Kinds without data add nothing, and the result, possibly
		// empty, is stored for later calls.
		if ((filteredYears = (Set)yearSets.get(key)) == null) {
			filteredYears = new HashSet();
			
			final ReferenceKind[] kinds = key.getKinds();
			Set typeSet;
			for (int i = 0, len = kinds.length; i < len; i++) {
				final ReferenceKind type = kinds[i];
				final ReferenceKindKey typeKey = new ReferenceKindKey(new ReferenceKind[] { type });
				if ((typeSet = (Set)yearSets.get(typeKey)) != null) {
					filteredYears.addAll(typeSet);
				}
			}
			yearSets.put(key, filteredYears);
		}
		return filteredYears;
	}
	
	/**
	 * Sorts a copy ascending and walks it backwards so labels come out newest first; for example,
	 * {2013, 2011, 2015} gives 2015, 2013, 2011. Values are narrowed to short.
	 */
	public static List toLabels(Collection years) {
		
		List mutableYears;
		AppUtils.sortAscending(mutableYears = new ArrayList(years));
		final List labels = new ArrayList(mutableYears.size());
		short code;
		IntStringPair entry;
		for (int i = mutableYears.size() - 1; i >= 0; i--) {
			code = ((Number)mutableYears.get(i)).shortValue();
			if ((entry = (IntStringPair)labelCache.get(code)) == null) {
				entry = new IntStringPair(code, Integer.toString(code));
				labelCache.put(code, entry);
			}
			labels.add(entry);
		}
		return labels;
	}

	private static IntStringPair labelFor(short code) {
		IntStringPair yearLabel;
		if ((yearLabel = (IntStringPair)labelCache.get(code)) == null) {
			yearLabel = new IntStringPair(code, Integer.toString(code));
			labelCache.put(code, yearLabel);
		}
		return yearLabel;
	}

	/**
	 * Returns null when no kind has the code.
	 */
	private static ReferenceKind typeForCode(byte typeVal) {
		for (ReferenceKind type : ReferenceKind.values()) {
			if (type.code == typeVal) {
				return type;
			}
		}
		return null;
	}

	/**
	 * A single kind reuses its prebuilt key; any other count, including zero, builds a new key
	 * from the array.
	 */
	private static ReferenceKindKey keyOf(ReferenceKind... types) {
		return types.length == 1 ? 
			types[0].getKey() : new ReferenceKindKey(types);
	}
}
