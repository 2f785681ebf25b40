/*
 * Orders map entries whose keys are document ids by the chosen SortOrder, loading each record from
 * the index cache. ABC compares article-stripped titles with the Hungarian collator, GORDER uses
 * an ascending sort key, and DATE uses descending entry values.
 */
package app.config;

import app.database.DocumentIndex;
import app.util.AppConfig;
import base.DocumentRecord;

import java.util.Comparator;
import java.util.Map;

final class SortComparator implements Comparator
{
	private DocumentIndex source;
	private SortOrder mode;

	SortComparator(DocumentIndex source, SortOrder mode)
	{
		this.source = source;
		this.mode = mode;
	}

	private int compareEntries(Map.Entry e1, Map.Entry e2)
	{
		DocumentRecord doc1 = this.source.getCachedDocument(((Integer) e1.getKey()).intValue());
		DocumentRecord doc2 = this.source.getCachedDocument(((Integer) e2.getKey()).intValue());
		switch (this.mode) {
			case ABC :
				return AppConfig.hungarianCollator.compare(Favorite.stripArticle(doc1), Favorite.stripArticle(doc2));
			case GORDER :
				return Long.valueOf(doc1.getSortKey()).compareTo(Long.valueOf(doc2.getSortKey()));
			case DATE :
				// Negating the comparison of the Long entry values puts the larger value first.
				return -((Long) e1.getValue()).compareTo((Long) e2.getValue());
			case YEAR :
				// A later year sorts first. Equal years fall back to ascending sort
				// key.
				int diff = doc1.getYear() - doc2.getYear();
				// Example: 2018 against 2020 gives a diff of -2, so the method returns 2 and 2020
				// sorts first.
				return diff == 0
						? Long.valueOf(doc1.getSortKey()).compareTo(Long.valueOf(doc2.getSortKey()))
						: -diff;
			default :
				return 0;
		}
	}

	@Override
	public int compare(Object a, Object b)
	{
		return this.compareEntries((Map.Entry) a, (Map.Entry) b);
	}
}
