package app.database;

import base.DocumentRecord;

import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * The products of the document tree as the document index holds them: the table of contents of
 * each product, the documents under its items, which products are loaded, and the records of the
 * history list.
 */
public final class ProductCache {
	private final DocumentIndex index;
	private final Set loadedProducts = new HashSet();
	/**
	 * The records resolved for the history list, by document key.
	 */
	private final Hashtable history = new Hashtable();

	public ProductCache(DocumentIndex index) {
		this.index = index;
	}

	/**
	 * The table of contents of the product, read on first use; null when it cannot be read.
	 */
	public final Vector getTocItems(int productId) {
		return index.getTocItems(productId);
	}

	/**
	 * The documents under the table of contents item at position rank; null when the product's
	 * lists cannot be read.
	 */
	public final Vector getDocuments(int productId, int rank) {
		try {
			return index.readTocItemDocuments(productId, rank);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Drops the product's table of contents so the next use reads it again.
	 */
	public final synchronized void resetProduct(int productId) {
		index.evict(productId);
	}

	public final synchronized void invalidateProduct(int productId) {
		loadedProducts.remove(Integer.valueOf(productId));
		index.evict(productId);
	}

	public final synchronized void markLoaded(int productId) {
		loadedProducts.add(Integer.valueOf(productId));
	}

	public final synchronized boolean isProductLoaded(Integer productId) {
		return loadedProducts.contains(productId);
	}

	/**
	 * The records of the document keys in ids, in order; keys the index does not hold are left out.
	 * A record resolved once is kept for the history list until removeFromHistory.
	 */
	public final synchronized Vector resolveDocuments(Vector ids) {
		Vector records = new Vector();
		if (ids == null) {
			return records;
		}
		for (Iterator it = ids.iterator(); it.hasNext();) {
			Integer id = (Integer) it.next();
			DocumentRecord record = (DocumentRecord) history.get(id);
			if (record == null && (record = index.getCachedDocument(id.intValue())) != null) {
				history.put(id, record);
			}
			if (record != null) {
				records.add(record);
			}
		}
		return records;
	}

	public final synchronized void removeFromHistory(int id) {
		history.remove(Integer.valueOf(id));
	}

	/**
	 * True when the document can be opened from here.
	 */
	public final boolean isAvailable(Integer key) {
		return index.isAccessible(key);
	}
}
