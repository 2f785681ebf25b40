/*
 * Orders Link objects by the document records behind their source ids: compare casts both
 * arguments to Link, looks up each source id in the document store's cache, and passes the two
 * records to the shared value comparator.
 */
package base;

import enter.AppStart;

import app.database.DocumentIndex;
import app.loader.TValueComparator;

import java.util.Comparator;

/**
 * Linkek összehasonlítása a forrásazonosítóikhoz tartozó dokumentum rekordok szerint.
 */
public final class LinkRecordComparator implements Comparator {
	
	private DocumentIndex index;
	
	public LinkRecordComparator() {
		// The store is fetched once, here, so a session must already exist when the comparator is
		// built.
		index= AppStart.getSession().getDocumentStore();
	}
	
	private int compareLinks(final Link linkA, final Link linkB) {
		final DocumentRecord recordA= index.getCachedDocument(linkA.getSourceId());
		final DocumentRecord recordB= index.getCachedDocument(linkB.getSourceId());
		return TValueComparator.INSTANCE.compareValues(recordA, recordB);
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public final int compare(final Object o1, final Object o2) {
		final Link link1= (Link) o1;
		final Link link2= (Link) o2;
		return compareLinks(link1, link2);
	}

}
