/*
 * Popup listener for the searchable combo. Before the popup opens it records the current selection
 * and scrolls the list to it; when the popup closes it installs a fresh model over the combo's
 * items array and restores a selection. Both handlers do nothing while the combo's adjusting flag
 * is set during a hide-and-show resize.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Container;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

//SearchableComboBox.popupListener
final class ComboPopupListener implements PopupMenuListener {
	private LawSearchFrame window;
	private SearchableComboBox combo;
	
	ComboPopupListener(SearchableComboBox box, LawSearchFrame frame) {
		combo = box;
	}
	
	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		if (combo.adjusting)
			return;

		if (combo.isPopupVisible())
			return;
		
		int i = 0;

		Object item;
		combo.previousSelection = combo.getSelectedItem();
		if (combo.previousSelection == null)
			return;

		// scroll the popup list to the previously selected item
		while ((item = combo.popupList.getModel().getElementAt(i)) != null)
			if (item.equals(combo.previousSelection))
				break;
			else
				++i;
		// The loop stops at the first null element; if no entry matched, there is nothing to
		// scroll to.
		if (item == null)
			return;

		Component scroll;
		Container popup = ((Container) combo.getUI().getAccessibleChild(combo, 0));
		if ((scroll = popup.getComponent(0)) instanceof JScrollPane) {
			JScrollBar bar = ((JScrollPane) scroll).getVerticalScrollBar();
			// Each row is taken as an equal share of the scrollbar's maximum, by integer division:
			// with maximum 200 and 20 rows a row is 10 units, so item 5 scrolls to 50.
			bar.setValue(i * (bar.getMaximum() / combo.popupList.getModel().getSize()));
		}
	} //popupMenuWillBecomeVisible
	
	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		if (combo.adjusting)
			return;

		if (combo.isEmptyEntry())
			return;

		combo.editorField.setCaretPosition(0);
		Object selectedItem = combo.getSelectedItem();
		DefaultComboBoxModel model = new DefaultComboBoxModel(combo.items);
		// The selection falls back to the one recorded at opening, then to the second entry of the
		// array.
		if (selectedItem != null)
			model.setSelectedItem(selectedItem);
		else
			if (combo.previousSelection != null)
				model.setSelectedItem(combo.previousSelection);
			else
				model.setSelectedItem(combo.items[1]);
		
		combo.setModel(model);
	} //popupMenuWillBecomeInvisible
	
	@Override
	public final void popupMenuCanceled(PopupMenuEvent evt) {}
} //popupListener
