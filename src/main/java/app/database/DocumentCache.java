/*
 * Caches DocumentRecord objects by Integer document id and fills misses from a DocumentIndex. The
 * overridden get loads one missing document on demand. loadDocuments fetches all missing ids in a
 * single loader call. Both store through super.put.
 */
package app.database;

import app.search.UpdateException;

import app.util.AppUtils;

import base.DocumentRecord;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Document cache keyed by document id.
 * <p>Documents missing from the cache are loaded through the loader on access.
 */
public final class DocumentCache extends Hashtable {
	private DocumentIndex loader = null;

	public DocumentCache(DocumentIndex loader) {
		this.loader = loader;
	}

	/**
	 * Synchronized, so the check and the load happen once per missing id. A null from the loader
	 * is not stored, so get returns null and tries again on the next call.
	 */
	private synchronized DocumentRecord loadDocument(Object keyObj) {
		if (!this.containsKey(keyObj)) {
			DocumentRecord doc = loader.getDocument((Integer) keyObj);
			if (doc != null) {
				super.put((Integer) keyObj, doc);
				doc.loadTabs();
			}
		}
		return (DocumentRecord) super.get(keyObj);
	}

	/**
	 * Result order follows keysCollection. Any key the batch did not load yields null, and when an
	 * UpdateException is logged, every key not already cached does.
	 */
	public final Vector loadDocuments(Collection keysCollection) {
		Vector loaded = new Vector();
		Vector toLoad = new Vector();
		for (Iterator localIterator = keysCollection.iterator(); localIterator.hasNext();) {
			Integer key = (Integer) localIterator.next();
			if (!this.containsKey(key))
				toLoad.add(key);
		}

		try {
			for (Iterator it = loader.loadDocuments(toLoad).iterator(); it.hasNext();) {
				DocumentRecord doc = (DocumentRecord) it.next();
				super.put(doc.getDocumentKey(), doc);
			}
		} catch (UpdateException e) {
			AppUtils.logException(e);
		}

		for (Iterator localIterator = keysCollection.iterator(); localIterator.hasNext();) {
			Integer key = (Integer) localIterator.next();
			loaded.add(super.get(key));
		}

		return loaded;
	}

	@Override
	public final Object get(Object keyObj) {
		return this.loadDocument(keyObj);
	}
}
