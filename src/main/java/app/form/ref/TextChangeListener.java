/*
 * Routes every document change of a text field (insert, remove or attribute change) to the owning
 * field's text handler, so each edit revalidates the value and updates its background color.
 */
package app.form.ref;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TextChangeListener implements DocumentListener {

	private XsdFormField field;
	
	TextChangeListener(XsdFormField owner) {
		this.field=owner;
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		this.field.onTextChanged();
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		this.field.onTextChanged();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		this.field.onTextChanged();
	}

}
