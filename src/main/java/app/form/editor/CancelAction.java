package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Dialógusablakot bezáró AbstractAction
 * 
 * 
 */
final class CancelAction extends AbstractAction {
	
	/** ablak */
	private ImagePropertiesDialog parent;
	
	/**
	 * Az akciót inicializálja
	 * @param parent ActionListener-t birtokló ablak
	 */
	CancelAction(final ImagePropertiesDialog parent) {
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Bound to Escape in buildLayout, so Escape works like the Cancel button: accepted stays
		// false.
		parent.cancel();
	}
	
}
