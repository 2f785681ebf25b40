/*
 * Sends each action event of an enumeration combo box to the owning field, which revalidates and
 * recolors it.
 */
package app.form.ref;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnumChangeListener implements ActionListener {

	private XsdFormField field;
	
	EnumChangeListener(XsdFormField owner) {
		this.field=owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.field.onEnumChanged();
	}

}
