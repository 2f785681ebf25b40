/*
 * Orders the id keys of a HistoryCache by how many timestamps each id holds, largest first. It
 * reads the cache's timestamps map directly on every comparison.
 */
package app.config;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts ids by descending number of timestamps.
 */
final class EntryCountComparator implements Comparator {

	private HistoryCache cache = null;
	
	EntryCountComparator(HistoryCache cache) {
		this.cache = cache;
	}
	
	private int compareCounts(Integer k1, Integer k2) {
		
		int x1 = ((List)cache.timestamps.get(k1)).size();
		int x2 = ((List)cache.timestamps.get(k2)).size();
		// Counts are list sizes and so never negative; counts 5 and 2 give -3, so the id with 5
		// visits sorts first.
		return -(x1 - x2);
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		Integer k1 = (Integer)o1;
		Integer k2 = (Integer)o2;
		
		return compareCounts(k1, k2);
	}
}
