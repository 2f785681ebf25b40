/*
 * Backs an autocomplete combo box with two lists: every item added, and the visible subset
 * matching the current prefix filter, capped at owner.searchDelay entries. Each change to the full
 * list reruns applyFilter with the stored filter, which rebuilds the visible list and fires
 * removed, added and changed events. The selection is kept apart from both lists and need not be
 * visible.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

final class AutoCompleteModel extends AbstractListModel implements MutableComboBoxModel {
	/**
	 * Full item list in insertion order; every mutator changes it and then rebuilds visibleItems.
	 */
	private List<String> items = new ArrayList<>();
	/**
	 * What the combo box shows, read through getSize and getElementAt.
	 */
	private List<String> visibleItems = new ArrayList<>();

	private String selected;
	/**
	 * Last filter applied; mutators pass it back to applyFilter so the view keeps the current
	 * filter.
	 */
	String filter;

	private AutoCompleteComboBox owner;

	public AutoCompleteModel(AutoCompleteComboBox autoCompleteComboBox, String[] initialItems) {
		this.owner = autoCompleteComboBox;
		if (initialItems != null && initialItems.length > 0) {
			for (String item : initialItems) {
				items.add(item);
			}
		}
		applyFilter(null);
	}

	/**
	 * Filters the items by the given prefix (case-insensitive), keeping at most
	 * as many items as the owner allows. Returns the only match, or null.
	 */
	public String applyFilter(String filter) {
		this.filter = filter;
		// Old size is taken before clearing so the size change can be reported as added or removed
		// rows.
		int oldLastIndex = visibleItems.size();
		visibleItems.clear();
		if (filter == null || filter.length() == 0) {
			// With no filter the first owner.searchDelay items are shown: 10 items and a cap of 5
			// show the first five.
			visibleItems.addAll(items.size() > owner.searchDelay ? items.subList(0, owner.searchDelay) : items);
		} else {
			String lowerfilter = filter.toLowerCase();
			for (String item : items) {
				// Scanning stops once the cap is reached, so later matches are never looked at.
				if (visibleItems.size() < owner.searchDelay) {
					if (item.toLowerCase().startsWith(lowerfilter)) {
						visibleItems.add(item);
					}
				} else {
					break;
				}
			}
		}

		int newLastIndex = visibleItems.size();
		if (newLastIndex < oldLastIndex) {
			// Example: 5 visible rows shrinking to 2 reports rows 2 to 4 removed, then rows 0 to 1
			// changed.
			fireIntervalRemoved(this, newLastIndex, oldLastIndex - 1);
		} else if (newLastIndex > oldLastIndex) {
			fireIntervalAdded(this, oldLastIndex, newLastIndex - 1);
		}
		// The rows both lists have may now hold other items.
		if (Math.min(oldLastIndex, newLastIndex) > 0) {
			fireContentsChanged(this, 0, Math.min(oldLastIndex, newLastIndex) - 1);
		}

		// If there is only one item, return it
		if (visibleItems.size() == 1) {
			return visibleItems.get(0);
		}
		return null;
	}

	@Override
	public void setSelectedItem(Object object) {
		// Only fire if necessary
		if ((selected != null && !selected.equals(object)) || (selected == null && object != null)) {
			selected = (String)object;
			fireContentsChanged(this, -1, -1);
		}
	}

	public void clearItems() {
		// Clears lists, selection and filter without firing list events.
		items.clear();
		visibleItems.clear();
		selected = null;
		filter = null;
	}

	@Override
	public Object getSelectedItem() {
		return selected;
	}

	@Override
	public int getSize() {
		return visibleItems.size();
	}

	@Override
	public Object getElementAt(int index) {
		// Out-of-range indices give null instead of throwing.
		return index >= 0 && index < visibleItems.size() ? visibleItems.get(index) : null;
	}

	@Override
	public void addElement(Object object) {
		// Stores the toString form, so object must not be null.
		items.add(object.toString());
		applyFilter(filter);
	}

	public void addItems(List<String> itemList) {
		if (itemList != null && !itemList.isEmpty()) {
			items.addAll(itemList);
			applyFilter(filter);
		}
	}

	@Override
	public void removeElement(Object object) {
		items.remove(object.toString());
		applyFilter(filter);
	}

	@Override
	public void insertElementAt(Object object, int index) {
		// index counts positions in the full items list, not in the visible one.
		items.add(index, object.toString());
		applyFilter(filter);
	}

	@Override
	public void removeElementAt(int index) {
		items.remove(index);
		applyFilter(filter);
	}

	public List<String> getItems() {
		return Collections.unmodifiableList(items);
	}
}
