package app.loader;

import app.database.DocumentIndex;
import base.DocumentRecord;
import enter.AppStart;

import java.util.Comparator;

/**
 * Orders reverse links by a numeric sort key read from each link's cached document record, with
 * the key chosen by the number given to the constructor. The record store is taken from the
 * session when the comparator is created.
 */
public final class SortKeyComparator 
		implements Comparator {
	private DocumentIndex recordLookup = AppStart.getSession().getDocumentStore();
	private int sortKey;

	public SortKeyComparator(int sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public final int compare(Object first, Object second) {
		return compareByKey((ReverseLink) first, (ReverseLink) second);
	}

	private int compareByKey(ReverseLink link1, ReverseLink link2) {
		DocumentRecord idr1 = this.recordLookup.getCachedDocument(link1.getSourceId());
		// A missing first record sorts it first, and only then is the second record looked up.
		if (idr1 == null) {
			return -1;
		}
		DocumentRecord idr2 = this.recordLookup.getCachedDocument(link2.getSourceId());
		if (idr2 == null) {
			return 1;
		}
		long key1 = idr1.getSortKeyFor(this.sortKey);
		long key2 = idr2.getSortKeyFor(this.sortKey);
		// Only the sign of the difference is returned. For keys 7 and 3, comp is 4 and the result
		// is 1.
		long comp = (key1 - key2);
		if (comp > 0)
			return 1;
		if (comp < 0)
			return -1;
		return 0;
	}
}
