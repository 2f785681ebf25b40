/*
 * Document installed in the combo's editor that turns each insertion into an autocompletion and
 * refilters after each removal; inEdit drops nested edits while one is in progress.
 */
package app.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class AutoCompleteDocument extends PlainDocument {
	private AutoCompleteComboBox combo;
	private boolean inEdit;

	AutoCompleteDocument(AutoCompleteComboBox autoCompleteComboBox) {
		combo = autoCompleteComboBox;
	}

	@Override
	public final void insertString(int pos, String str, AttributeSet attr) throws BadLocationException {
		if (inEdit)
			return;
		inEdit = true;
		super.insertString(pos, str, attr);
		String txt = combo.resolveText();
		if (txt != null) {
			replaceText(txt);
			// After a non-raw insert, the caret goes one past the insert point and the completed
			// tail is selected. Typing c after ab, with completion abcdef, selects def.
			pos = combo.rawInput ? pos : pos + 1;
			moveCaretTo(pos);
		}
		inEdit = false;
	}

	@Override
	public final void remove(int pos, int len) throws BadLocationException {
		if (inEdit)
			return;
		inEdit = true;
		super.remove(pos, len);
		combo.resolveText();
		inEdit = false;
	}

	private void moveCaretTo(int pos) {
		combo.editorField.setCaretPosition(getLength());
		combo.editorField.moveCaretPosition(pos);
	}

	void replaceText(String txt) {
		try {
			super.remove(0, getLength());
			super.insertString(0, txt, null);
		} catch (BadLocationException exc) {
			throw new RuntimeException(exc.toString());
		}
	}
}
