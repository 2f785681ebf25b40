/*
 * Combo box over a string array whose editor field filters the entries as the user types. The
 * constructor creates key, mouse and focus handlers and a popup listener; rebindEditor attaches
 * the handlers to the current editor component and caches the popup list, and updateUI reruns it
 * after a look-and-feel change. The items array keeps the full entry set while the model can
 * shrink during filtering.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import app.util.AppUtils;

@SuppressWarnings("serial")
final class SearchableComboBox extends JComboBox {
	String[] items;
	JList popupList;
	JTextComponent editorField;
	Object previousSelection;
	/**
	 * Entry picked on Enter press, reapplied on Enter release.
	 */
	Object pendingItem;
	
	/**
	 * Set while the key handler hides and reshows the popup, so the popup listener skips its work.
	 */
	boolean adjusting = false;
	private final MouseListener mouseHandler;
	private final KeyListener keyHandler;
	private final FocusListener focusHandler;

	final LawSearchFrame window;

	public SearchableComboBox(LawSearchFrame window, String[] items) {
		super(items);
		mouseHandler = new ComboMouseHandler(this);
		keyHandler = new ComboKeyHandler(this);
		focusHandler = new ComboFocusHandler(this);
		this.window = window;
		this.items = items;
		// editorField was already assigned by the updateUI call in the JComboBox constructor,
		// while the handler fields were still null; the rebindEditor call below attaches the real
		// handlers.
		app.ui.SearchableComboBox.installKeyListener(this);
		editorField.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		addPopupMenuListener(new ComboPopupListener(this, window));
		rebindEditor();
	} //SearchableComboBox
	
	public final void setItems(List items, String selectedItem, boolean force) {
		this.items = (String[]) items.toArray(new String[items.size()]);
		// Without force, a new model is installed only when isEmptyEntry is false; the items array
		// is replaced either way.
		if (force || !isEmptyEntry()) {
			DefaultComboBoxModel model = new DefaultComboBoxModel(this.items);
			model.setSelectedItem(selectedItem);
			setModel(model);
		}
	}
	
	public final boolean isEmpty() {
		return items.length == 0 ? true : false;
	}
	
	boolean hasMultipleListItems() {
		return popupList != null && popupList.getModel().getSize() > 1 ? true : false;
	}
	
	final boolean isEmptyEntry() {
		// True only when the editor holds text, the model has no entries and the selected item is
		// not the "---" instance.
		if (AppUtils.isNotEmpty(editorField.getText()) && "---" != getSelectedItem() && getItemCount() == 0)
			return true;

		return false;
	}
	
	private void rebindEditor() {
		// The cast relies on the UI returning its ComboPopup as accessible child 0, as the basic
		// look and feel does.
		ComboPopup popup = (ComboPopup) getAccessibleContext().getAccessibleChild(0);
		popupList = popup.getList();
		// Detaching from the old editor first keeps a UI change from leaving handlers on a dropped
		// component.
		if (editorField != null) {
			editorField.removeMouseListener(mouseHandler);
			editorField.removeFocusListener(focusHandler);
			editorField.removeKeyListener(keyHandler);
		}
		editorField = (JTextComponent) getEditor().getEditorComponent();
		editorField.addMouseListener(mouseHandler);
		editorField.addFocusListener(focusHandler);
		editorField.addKeyListener(keyHandler);
		editorField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK), "none");
	} //rebindEditor
	
	@Override
	public final void updateUI() {
		super.updateUI();
		// the JComboBox constructor calls this before window is assigned
		if (window != null)
			window.lawRadio.setForeground(window.abbrevLabel.getForeground());
		rebindEditor();
	} //updateUI
	
	/**
	 * Finds the item's row and sets the scrollbar to row times maximum divided by row count, as
	 * the popup listener does.
	 */
	private void scrollToItem(Object selectedItem) {
		int i = 0;
		Object item;
		while ((item = popupList.getModel().getElementAt(i)) != null)
			if (item.equals(selectedItem))
				break;
			else
				++i;
		if (item == null)
			return;
		JComboBox box = this;
		Container combo = ((Container) box.getUI().getAccessibleChild(box, 0));
		Component scroll;
		if ((scroll = combo.getComponent(0)) instanceof JScrollPane) {
			JScrollBar bar = ((JScrollPane) scroll).getVerticalScrollBar();
			bar.setValue(i * (bar.getMaximum() / popupList.getModel().getSize()));
		}
	} //scrollToItem
} //SearchableComboBox
