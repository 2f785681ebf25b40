/*
 * Lazily creates and hands out an insertion-ordered map and an insertion-ordered set. The first
 * getMap or getCollection call creates the container, and later calls return that same instance,
 * so callers fill it in place.
 */
package app.search;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class RelationCollections extends RelationBase {
	private static byte FLAG_ONE = 1;
	private static byte FLAG_TWO = 2;

	private Map originColumns = null;
	private Collection termItems = null;

	private Map resetMap() {
		originColumns = new LinkedHashMap();
		return originColumns;
	}

	public Map getMap() {
		if (originColumns == null) {
			originColumns = resetMap();
		}
		return originColumns;
	}

	private Collection resetCollection() {
		termItems = new LinkedHashSet();
		return termItems;
	}

	public Collection getCollection() {
		if (termItems == null) {
			termItems = resetCollection();
		}
		return termItems;
	}
}
