/*
 * Keeps an EditableCombobox in step with its popup. Opening clears the checks unless the combo is
 * in checked mode, marks the selected items and may tint the text field green. Closing scrolls the
 * list to the top and compares the checked items with selectedSnapshot. When they differ it
 * updates the text, lastSelected, checkedMode and pendingSelection and schedules an item-changed
 * event. It then clears the filter in every case and fires the popup-close event if the combo is
 * ready.
 */
package jComponents;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupVisibilityListener implements PopupMenuListener {
	final EditableCombobox combo;
	
	PopupVisibilityListener(EditableCombobox combo) { this.combo = combo; }

	public final void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
		if(!combo.checkedMode) combo.model.uncheckAll();
		
		combo.markSelectedItems();
		if(combo.highlightEnabled) combo.textField.setBackground(Color.GREEN);
	}

	@SuppressWarnings("unchecked")
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
		Thread uiTask = null;
		
		combo.listScrollPane.getVerticalScrollBar().setValue(0);
		if(combo.model.getSize() > 0) {
			boolean selected = combo.model.isAnyChecked();
			List<CheckableItem> list = new ArrayList<CheckableItem>(combo.model.getCheckedItems());
			// Example: not in checked mode, empty snapshot, user checks A and B: the list is
			// non-empty and its size 2 differs from 0, so the block runs and lastSelected becomes
			// the values of A and B.
			if((combo.checkedMode || (!combo.checkedMode && !list.isEmpty())) &&
				((selected && !combo.changed) ||
				(!selected && combo.changed) ||
				!list.isEmpty() || (combo.checkedMode && !selected && !combo.changed && list.isEmpty())) &&
				(combo.selectedSnapshot.size() != list.size() || !combo.selectedSnapshot.containsAll(list))) {
				
				combo.changed = selected;
				combo.updateTextAndTooltip();
				List<Object> changed = combo.model.getCheckedValues();
				if(changed.isEmpty()) {
					combo.checkedMode = false;
					combo.pendingSelection = list = Collections.EMPTY_LIST;
					
					combo.model.uncheckAll();
					combo.setSelectedVisual(false);
				} else {
					if(selected) {
						combo.lastSelected.clear();
						CheckableItem item;
						for(Iterator<CheckableItem> iter = list.iterator(); iter.hasNext();) if((item = iter.next()) != null && item.getValue() != null)
							combo.lastSelected.add(item.getValue());
						combo.pendingSelection = list = Collections.EMPTY_LIST;
					} else {
						combo.lastSelected.removeAll(changed);
						combo.setSelectedVisual(true);
					}
					combo.checkedMode = true;
				}
				// Only in the branch that keeps pendingSelection can this remove anything; the
				// other branches set it to the empty list just before.
				combo.selectedSnapshot.removeAll(combo.pendingSelection);
				combo.pendingSelection = list;
				// The event fires on a separate thread, started only after the filter has been
				// reset below.
				uiTask = new Thread(new RefreshTask(this));
			}
		}
		combo.filterField.setText("");
		combo.model.setFilter("");
		combo.checkList.updateUI();
		
		if(uiTask != null) uiTask.start();
		
		if(combo.ready) combo.firePopupClose();
		if(combo.highlightEnabled && !combo.checkedMode) combo.textField.setBackground(Color.WHITE);
	}

	public final void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
		// Marks the popup as open and restarts the hide timer from zero if it is already running.
		combo.popupOpen = true;
		if(combo.hideTimer.isRunning()) combo.hideTimer.restart(); else combo.hideTimer.start();
	}
}
