/*
 * Forwards each action event to the owning editor panel's exportXmlWithChecks, keeping that panel
 * from construction onward.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * XML export indítása ellenőrzésekkel
 * 
 * 
 */
final class CheckedExportListener implements ActionListener {
	
	/** szülő editor */
	private FormEditorPanel parent;
	
	/**
	 * Alapértékadás
	 */
	CheckedExportListener(final FormEditorPanel parent) {
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The event itself is never inspected.
		parent.exportXmlWithChecks();
	}
}
