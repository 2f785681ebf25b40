/*
 * Orders items by their position in the owner's items list; it never returns 0 and gives 1
 * whenever the first item is not earlier.
 */
package jComponents;

import java.util.Comparator;

final class IndexComparator implements Comparator {
	private EditableCombobox owner;
	
	IndexComparator(EditableCombobox owner) { this.owner = owner; }

	@SuppressWarnings("unchecked")
	public final int compare(Object obj1, Object obj2) {
		if(owner.items.indexOf(obj1) < owner.items.indexOf(obj2)) return -1;
		return 1;
	}
}
