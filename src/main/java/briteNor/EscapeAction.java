package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * az ESC billentyű kezelése: bezárja az ablakot
 */
final class EscapeAction extends AbstractAction {

	// a keretet kezelő példány
	private CompareStatesDialog dialog;

	/**
	 * Létrehozza a billentyűleütés kezelőjét a megadott keret példánynak.
	 *
	 * @param dialog a dialógusablakot kezelő CompareStatesDialog példány
	 */
	EscapeAction(CompareStatesDialog dialog) {
		super();
		this.dialog=dialog;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Escape clears the caller's TOC selection but, unlike the Cancel button, leaves the
		// compare toggle as it is.
		dialog.callback.setTocSelected(false);
		dialog.dispose();
	}

}
