package app.loader;

import app.database.DocumentIndex;
import app.util.AppConfig;
import base.DocumentRecord;
import enter.AppStart;

import java.util.Comparator;

/**
 * Orders reverse links by the titles of their cached document records, using the application's
 * Hungarian collator. The record store is taken from the session when the comparator is created.
 */
public final class TemplateComparator 
		implements Comparator {
	private DocumentIndex recordLookup = AppStart.getSession().getDocumentStore();
	private int index;

	public TemplateComparator(int sortKey) {
	}

	@Override
	public final int compare(Object first, Object second) {
		return compareTemplates((ReverseLink) first, (ReverseLink) second);
	}

	private int compareTemplates(ReverseLink link1, ReverseLink link2) {
		DocumentRecord idr1 = this.recordLookup.getCachedDocument(link1.getSourceId());
		// A missing first record sorts first, and a missing second record then sorts it after the
		// first.
		if (idr1 == null) {
			return -1;
		}
		DocumentRecord idr2 = this.recordLookup.getCachedDocument(link2.getSourceId());
		if (idr2 == null) {
			return 1;
		}

		String title1 = idr1.getTitle();
		String title2 = idr2.getTitle();

		return AppConfig.hungarianCollator.compare(title1, title2);
	}
}
