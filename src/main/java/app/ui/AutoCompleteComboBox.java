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

/**
 * Editable combo box that filters its items as the user types and shows a hint while empty.
 */
public class AutoCompleteComboBox extends JComboBox {
	int searchDelay;
	JTextComponent editorField;
	boolean syncPopup, updating, forcePopup, rawInput;
	AutoCompleteModel suggestions;
	private AutoCompleteDocument document;
	private String hint;
	private List keyListeners;
	private List focusListeners;
	ComboKeyListener keyFilter;
	boolean legacyFocus;
	private static final int DEFAULT_DELAY = 300;

	public AutoCompleteComboBox() {
		searchDelay = 300;
		syncPopup = true;
		updating = false;
		forcePopup = false;
		keyListeners = new ArrayList();
		focusListeners = new ArrayList();
		keyFilter = null;
		setUp(new String[0]);
	}

	/**
	 * Items are stored as their toString() text; a null element throws.
	 */
	public AutoCompleteComboBox(Object aobj[]) {
		searchDelay = 300;
		syncPopup = true;
		updating = false;
		forcePopup = false;
		keyListeners = new ArrayList();
		focusListeners = new ArrayList();
		keyFilter = null;
		String as[] = new String[aobj.length];
		for (int i = 0; i < aobj.length; i++)
			as[i] = aobj[i].toString();

		setUp(as);
	}

	private AutoCompleteComboBox(ComboKeyListener comboKeyListener) {
		this();
		keyFilter = comboKeyListener;
	}

	public AutoCompleteComboBox(ComboKeyListener comboKeyListener, boolean flag) {
		this();
		keyFilter = comboKeyListener;
		forcePopup = true;
	}

	private void setUp(String as[]) {
		setLightWeightPopupEnabled(false);
		setEditable(true);
		suggestions = new AutoCompleteModel(this, as);
		setModel(suggestions);
		// Read by FocusHandler, which hides the popup on focus loss only on 1.5 runtimes.
		legacyFocus = System.getProperty("java.version").startsWith("1.5");
		addKeyHandler(new KeyNavListener(this));
		addFocusHandler(new FocusHandler(this));
	}

	boolean isPopupKey(KeyEvent keyEvent) {
		// Up and down (38/40) go to the key filter only when it accepts this combo.
		if (keyFilter != null && keyFilter.isComboAcceptable(this))
			return keyEvent.getKeyCode() == 38 || keyEvent.getKeyCode() == 40;
		else
			return false;
	}

	// Moves the registered listeners and the current text onto the (possibly new) editor component.
	private void rebindEditor() {
		String s = null;
		// On the first call, made by updateUI from the JComboBox constructor, there is no editor
		// yet, so nothing is detached or saved.
		if (editorField != null) {
			KeyListener keyListener;
			for (Iterator iterator = keyListeners.iterator(); iterator.hasNext(); editorField.removeKeyListener(keyListener))
				keyListener = (KeyListener) iterator.next();

			FocusListener focusListener;
			for (Iterator iterator1 = focusListeners.iterator(); iterator1.hasNext(); editorField.removeFocusListener(focusListener))
				focusListener = (FocusListener) iterator1.next();

			s = getUserText();
		}
		editorField = (JTextComponent) getEditor().getEditorComponent();
		editorField.setBorder(BorderFactory.createCompoundBorder(editorField.getBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4)));
		// Unbinds Ctrl+H (key 72, mask 2) in the editor.
		editorField.getInputMap().put(KeyStroke.getKeyStroke(72, 2), "none");
		document = new AutoCompleteDocument(this);
		editorField.setDocument(document);
		// The hint goes back first; saved text is restored only if it is real input, not the hint.
		setHint(hint);
		if (!AppUtils.isNullOrEmpty(s) && !s.equals(hint))
			setEditorText(s);
		// Pushes the current enabled state onto the new editor.
		setEnabled(isEnabled());
		// Null during the superclass constructor call, because this class's field assignments run
		// only after it returns.
		if (keyListeners != null) {
			KeyListener keyListener1;
			for (Iterator iterator2 = keyListeners.iterator(); iterator2.hasNext(); editorField.addKeyListener(keyListener1))
				keyListener1 = (KeyListener) iterator2.next();

		}
		if (focusListeners != null) {
			FocusListener focusListener1;
			for (Iterator iterator3 = focusListeners.iterator(); iterator3.hasNext(); editorField.addFocusListener(focusListener1))
				focusListener1 = (FocusListener) iterator3.next();

		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		rebindEditor();
	}

	@Override
	public void configureEditor(ComboBoxEditor comboboxeditor, Object obj) {
		// A null item leaves the editor text as typed.
		if (obj != null)
			super.configureEditor(comboboxeditor, obj);
	}

	@Override
	public void firePopupMenuCanceled() {
		// Popup events are swallowed while resolveText hides and reshows the popup.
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

	void setRawInput(boolean flag) {
		rawInput = flag;
	}

	void moveCaretToEnd() {
		if (!hasNoSelection())
			editorField.setCaretPosition(editorField.getSelectionEnd());
	}

	void handleKey(KeyEvent keyEvent) {
		// With a completion selected, Enter only accepts it by moving the caret to its end;
		// otherwise the event goes to the combo's own key listeners.
		if (hasNoSelection()) {
			dispatchKey(keyEvent);
		} else {
			editorField.setCaretPosition(editorField.getSelectionEnd());
			return;
		}
	}

	void dispatchKey(KeyEvent keyEvent) {
		KeyListener akeylistener[];
		// These are the listeners on the combo itself, not the ones forwarded to the editor.
		int j = (akeylistener = getKeyListeners()).length;
		for (int i = 0; i < j; i++) {
			KeyListener keylistener = akeylistener[i];
			keylistener.keyPressed(keyEvent);
		}
	}

	private boolean hasNoSelection() {
		String s;
		return (s = editorField.getSelectedText()) == null || s.length() == 0;
	}

	public final String[] getItems() {
		List list;
		return (String[]) (list = ((AutoCompleteModel) getModel()).getItems()).toArray(new String[list.size()]);
	}

	/**
	 * Remembered so rebindEditor can move it to a new editor after a UI change.
	 */
	public final void addKeyHandler(KeyListener keylistener) {
		keyListeners.add(keylistener);
		editorField.addKeyListener(keylistener);
	}

	public final void addFocusHandler(FocusListener focuslistener) {
		focusListeners.add(focuslistener);
		editorField.addFocusListener(focuslistener);
	}

	public final boolean containsText() {
		String s;
		if (!AppUtils.isNullOrEmpty(s = editorField.getText()))
			return containsItem(s);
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

	public final void appendItem(String s) {
		suggestions.addElement(s);
	}

	public final boolean containsItem(Object obj) {
		// Compares toString() text; an empty combo gives false.
		String s = obj.toString();
		int i = getItemCount();
		for (int j = 0; j < i; j++)
			if (getItemAt(j).equals(s))
				return true;

		return false;
	}

	String resolveText() {
		// Raw input from arrow navigation keeps the text; otherwise the model filters it.
		String s = rawInput ? editorField.getText() : suggestions.applyFilter(editorField.getText());
		if (syncPopup) {
			updating = true;
			// Assumes the combo's first accessible child is its ComboPopup.
			ComboPopup combopopup = (ComboPopup) getAccessibleContext().getAccessibleChild(0);
			combopopup.hide();
			int i;
			// Always hidden first, then reopened for more than one match, or for exactly one
			// unless forcePopup is set.
			if ((i = getModel().getSize()) > 1 || i > 0 && !forcePopup)
				combopopup.show();
			updating = false;
		}
		return s;
	}

	public final String getUserText() {
		String s;
		// Text equal to the hint counts as empty.
		if ((s = editorField.getText()).equals(hint))
			return "";
		else
			return s;
	}

	public void setEditorText(String s) {
		syncPopup = false;
		document.replaceText(s);
		syncPopup = true;
	}

	public final void setHint(String s) {
		hint = s;
		AppUtils.setPromptText(editorField, s);
	}

	public void reset() {
		setEditorText("");
		suggestions.clearItems();
	}

	@Override
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		editorField.setEnabled(flag);
	}

	public final void clearItems() {
		suggestions.clearItems();
	}

	public final void clearInvalid() {
		// Drops a non-empty filter so the model is unfiltered again.
		if (!AppUtils.isNullOrEmpty(suggestions.filter))
			suggestions.applyFilter((String) null);
	}

	public final String getSelectedText() {
		return editorField.getSelectedText();
	}

	public final void selectFromStart(int i) {
		editorField.setSelectionStart(0);
	}

	public final void selectTo(int i) {
		editorField.setSelectionEnd(i);
	}
}
