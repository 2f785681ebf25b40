/*
 * Editable combo box that narrows its item list as the user types and completes the text in the
 * editor. Typed edits reach AutoCompleteDocument, which calls resolveText to filter the model and
 * refresh the popup, then writes the completed text back. KeyNavListener and FocusHandler,
 * attached to the editor, switch raw input and popup visibility on and off. The flags updating,
 * syncPopup, rawInput and forcePopup are shared with those classes and steer each pass. Key and
 * focus listeners are remembered so rebindEditor can move them onto a new editor after a
 * look-and-feel change.
 */
package app.ui;

import app.util.AppUtils;
import jComponents.ComboKeyListener;

import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

public class AutoCompleteComboBox extends JComboBox {
	int searchDelay;
	JTextComponent editorField;
	/**
	 * syncPopup lets resolveText refresh the popup, updating mutes popup events during that
	 * refresh, forcePopup keeps the popup closed when a single suggestion remains, and rawInput
	 * makes resolveText skip filtering.
	 */
	boolean syncPopup, updating, forcePopup, rawInput;
	AutoCompleteModel suggestions;
	private AutoCompleteDocument document;
	private String hint;
	/**
	 * Listeners given to addKeyHandler and addFocusHandler, kept so rebindEditor can detach them
	 * from an old editor and attach them to the new one.
	 */
	private List keyListeners;
	private List focusListeners;
	ComboKeyListener keyFilter;
	/**
	 * True on a 1.5 runtime, where FocusHandler hides the popup when focus leaves the editor.
	 */
	boolean legacyFocus;
	private static final int DEFAULT_DELAY = 300;

	public AutoCompleteComboBox() {
		searchDelay = DEFAULT_DELAY;
		syncPopup = true;
		updating = false;
		forcePopup = false;
		keyListeners = new ArrayList();
		focusListeners = new ArrayList();
		keyFilter = null;
		setUp(new String[0]);
	}

	public AutoCompleteComboBox(Object items[]) {
		searchDelay = DEFAULT_DELAY;
		syncPopup = true;
		updating = false;
		forcePopup = false;
		keyListeners = new ArrayList();
		focusListeners = new ArrayList();
		keyFilter = null;
		// Items are stored as their toString text, so a null element throws NullPointerException
		// here.
		String texts[] = new String[items.length];
		for (int i = 0; i < items.length; i++)
			texts[i] = items[i].toString();

		setUp(texts);
	}

	private AutoCompleteComboBox(ComboKeyListener comboKeyListener) {
		this();
		keyFilter = comboKeyListener;
	}

	/**
	 * The boolean is not read; unlike the private variant, this one also sets forcePopup.
	 */
	public AutoCompleteComboBox(ComboKeyListener comboKeyListener, boolean unused) {
		this();
		keyFilter = comboKeyListener;
		forcePopup = true;
	}

	private void setUp(String items[]) {
		setLightWeightPopupEnabled(false);
		setEditable(true);
		suggestions = new AutoCompleteModel(this, items);
		setModel(suggestions);
		legacyFocus = System.getProperty("java.version").startsWith("1.5");
		// addKeyHandler and addFocusHandler dereference editorField, so rebindEditor must already
		// have run through updateUI before this point.
		addKeyHandler(new KeyNavListener(this));
		addFocusHandler(new FocusHandler(this));
	}

	boolean isPopupKey(KeyEvent keyEvent) {
		// Up and down go to the key filter only when it accepts this combo.
		if (keyFilter != null && keyFilter.isComboAcceptable(this))
			return keyEvent.getKeyCode() == KeyEvent.VK_UP || keyEvent.getKeyCode() == KeyEvent.VK_DOWN;
		else
			return false;
	}

	// Moves the registered listeners and the current text onto the (possibly new) editor component.
	private void rebindEditor() {
		String savedText = null;
		if (editorField != null) {
			KeyListener keyListener;
			for (Iterator iterator = keyListeners.iterator(); iterator.hasNext(); editorField.removeKeyListener(keyListener))
				keyListener = (KeyListener) iterator.next();

			FocusListener focusListener;
			for (Iterator iterator = focusListeners.iterator(); iterator.hasNext(); editorField.removeFocusListener(focusListener))
				focusListener = (FocusListener) iterator.next();

			// Captured while the old editor is still attached, so it can be restored once the new
			// document is installed.
			savedText = getUserText();
		}
		editorField = (JTextComponent) getEditor().getEditorComponent();
		// Adds 4 pixels of empty space on the left and right, inside the editor's existing border.
		editorField.setBorder(BorderFactory.createCompoundBorder(editorField.getBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4)));
		// Unbinds Ctrl+H in the editor.
		editorField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK), "none");
		// A fresh AutoCompleteDocument per editor routes typing through resolveText, and setHint
		// reapplies the prompt to the new field.
		document = new AutoCompleteDocument(this);
		editorField.setDocument(document);
		setHint(hint);
		// Restores the saved text only when it is non-empty and differs from the hint, so a prompt
		// never becomes real content.
		if (!AppUtils.isNullOrEmpty(savedText) && !savedText.equals(hint))
			setEditorText(savedText);
		// Reapplies the current enabled state so the overridden setEnabled reaches the new editor
		// field.
		setEnabled(isEnabled());
		// keyListeners is null when updateUI runs from the superclass constructor, before this
		// constructor body creates the lists; these checks skip re-adding in that case.
		if (keyListeners != null) {
			KeyListener keyListener;
			for (Iterator iterator = keyListeners.iterator(); iterator.hasNext(); editorField.addKeyListener(keyListener))
				keyListener = (KeyListener) iterator.next();

		}
		if (focusListeners != null) {
			FocusListener focusListener;
			for (Iterator iterator = focusListeners.iterator(); iterator.hasNext(); editorField.addFocusListener(focusListener))
				focusListener = (FocusListener) iterator.next();

		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		rebindEditor();
	}

	@Override
	public void configureEditor(ComboBoxEditor editor, Object item) {
		if (item != null)
			super.configureEditor(editor, item);
	}

	@Override
	public void firePopupMenuCanceled() {
		// These three popup event methods stay silent while resolveText hides and reshows the
		// popup, so listeners see no events from that refresh.
		if (!updating)
			super.firePopupMenuCanceled();
	}

	@Override
	public void firePopupMenuWillBecomeInvisible() {
		if (!updating)
			super.firePopupMenuWillBecomeInvisible();
	}

	@Override
	public void firePopupMenuWillBecomeVisible() {
		if (!updating)
			super.firePopupMenuWillBecomeVisible();
	}

	private int getSearchDelay() {
		return searchDelay;
	}

	public final void setSearchDelay(int displayDelay) {
		searchDelay = displayDelay;
	}

	void setRawInput(boolean rawInput) {
		this.rawInput = rawInput;
	}

	/**
	 * With text selected, the selection collapses by placing the caret at its end; without a
	 * selection nothing changes.
	 */
	void moveCaretToEnd() {
		if (!hasNoSelection())
			editorField.setCaretPosition(editorField.getSelectionEnd());
	}

	/**
	 * Called for Enter. With no selection the event is replayed to the combo's own key listeners;
	 * with a selection, such as a pending completion, the caret jumps to its end instead.
	 */
	void handleKey(KeyEvent keyEvent) {
		if (hasNoSelection()) {
			dispatchKey(keyEvent);
		} else {
			editorField.setCaretPosition(editorField.getSelectionEnd());
			return;
		}
	}

	/**
	 * Uses the JComboBox's own key listeners, not those on the editor field, and calls only
	 * keyPressed.
	 */
	void dispatchKey(KeyEvent keyEvent) {
		KeyListener listeners[];
		int count = (listeners = getKeyListeners()).length;
		for (int i = 0; i < count; i++) {
			KeyListener listener = listeners[i];
			listener.keyPressed(keyEvent);
		}
	}

	private boolean hasNoSelection() {
		String selected;
		return (selected = editorField.getSelectedText()) == null || selected.length() == 0;
	}

	public final String[] getItems() {
		List items;
		return (String[]) (items = ((AutoCompleteModel) getModel()).getItems()).toArray(new String[items.size()]);
	}

	public final void addKeyHandler(KeyListener listener) {
		keyListeners.add(listener);
		editorField.addKeyListener(listener);
	}

	public final void addFocusHandler(FocusListener listener) {
		focusListeners.add(listener);
		editorField.addFocusListener(listener);
	}

	/**
	 * True only when the editor text is non-empty and exactly equals an item, as checked through
	 * containsItem.
	 */
	public final boolean containsText() {
		String text;
		if (!AppUtils.isNullOrEmpty(text = editorField.getText()))
			return containsItem(text);
		else
			return false;
	}

	public final boolean isTextEmpty() {
		return editorField.getText().isEmpty();
	}

	public final List getItemList() {
		return suggestions.getItems();
	}

	public final void setItemList(List list) {
		suggestions.addItems(list);
	}

	public final void appendItem(String item) {
		suggestions.addElement(item);
	}

	public final boolean containsItem(Object item) {
		// Each item's equals is called with the argument's string form; for String items this is
		// an exact, case-sensitive match.
		String text = item.toString();
		int count = getItemCount();
		for (int j = 0; j < count; j++)
			if (getItemAt(j).equals(text))
				return true;

		return false;
	}

	String resolveText() {
		// Raw input, set when the arrow keys move through the popup, takes the editor text
		// unchanged; otherwise the model's applyFilter narrows the suggestions and its result is
		// returned.
		String text = rawInput ? editorField.getText() : suggestions.applyFilter(editorField.getText());
		if (syncPopup) {
			updating = true;
			// Accessible child 0 is taken to be the popup, which is hidden and then reshown so it
			// reflects the filtered model.
			ComboPopup popup = (ComboPopup) getAccessibleContext().getAccessibleChild(0);
			popup.hide();
			int size;
			// Shown for two or more items, or for exactly one unless forcePopup is set, and kept
			// hidden for none. For example, one match with forcePopup true keeps it closed.
			if ((size = getModel().getSize()) > 1 || size > 0 && !forcePopup)
				popup.show();
			updating = false;
		}
		return text;
	}

	/**
	 * Returns an empty string when the editor holds exactly the hint.
	 */
	public final String getUserText() {
		String text;
		if ((text = editorField.getText()).equals(hint))
			return "";
		else
			return text;
	}

	public void setEditorText(String text) {
		// syncPopup is off during the replace, so any resolveText reached from text set in code
		// leaves the popup alone.
		syncPopup = false;
		document.replaceText(text);
		syncPopup = true;
	}

	public final void setHint(String hint) {
		this.hint = hint;
		// The hint is stored as well, so getUserText and rebindEditor can tell it apart from typed
		// text.
		AppUtils.setPromptText(editorField, hint);
	}

	public void reset() {
		setEditorText("");
		suggestions.clearItems();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editorField.setEnabled(enabled);
	}

	public final void clearItems() {
		suggestions.clearItems();
	}

	public final void clearInvalid() {
		// Clears the model's filter only when one is set.
		if (!AppUtils.isNullOrEmpty(suggestions.filter))
			suggestions.applyFilter((String) null);
	}

	public final String getSelectedText() {
		return editorField.getSelectedText();
	}

	public final void selectFromStart(int unused) {
		editorField.setSelectionStart(0);
	}

	public final void selectTo(int end) {
		editorField.setSelectionEnd(end);
	}
}
