/*
 * Forwards every action event from the boolean combo box to its owning field's boolean-change
 * handler for revalidation.
 */
package app.form.ref;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BooleanChangeListener implements ActionListener {

	private XsdFormField field;
	
	BooleanChangeListener(XsdFormField fld) {
		this.field=fld;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.field.onBooleanChanged();
	}

}
