/*
 * Named, numbered set of DataItem objects backed by a HashSet. DataItem doesn't override equals,
 * so the set judges duplicates by identity: the same object added twice is kept once.
 */
package app.search;

import java.util.HashSet;
import java.util.Set;

public final class ItemBatch extends ClientConstants {
	private Set items;
	private String name;
	private long id;

	public ItemBatch() {
		items = new HashSet();
	}

	private ItemBatch(int size) {
		items = new HashSet(size);
	}

	private void addItem(DataItem item) {
		items.add(item);
	}

	private void setName(String name) {
		this.name = name;
	}

	private void setId(long id) {
		this.id = id;
	}

	private long getId() {
		return id;
	}

	private String getName() {
		return name;
	}

	private Set getItems() {
		return items;
	}

}
