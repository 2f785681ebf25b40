/*
 * Closes the owning editor panel by calling its close method on every action event, whatever the
 * event's source.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Bezárás gomb figyelője
 * 
 * 
 */
final class PanelCloseListener implements ActionListener {

	/** szülő editor */
	private FormEditorPanel parent;
	
	PanelCloseListener(FormEditorPanel parent) {
		this.parent = parent;
	}
	
	/**
	 * bezárja az ablakot
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		parent.close();
	}
}
