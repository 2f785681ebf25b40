package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lap lépteto gombokat érzékelő osztály (vissza-, előre)
 * 
 * 
 */
final class ReversiblePageStepListener implements ActionListener {

	/** tulajdonos panel */
	private FormEditorPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	ReversiblePageStepListener(final FormEditorPanel parent) {
		this.parent = parent;
	}

	/**
	 * Egyel kisebb vagy egyel nagyobb oldalszámra ugrik
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Moves one page, backward when reverseStep is set; from page 5 it goes to 4 or 6. This
		// listener does no range check itself.
		parent.goToPage(parent.currentPage + (parent.reverseStep ? -1 : 1), false);
	}
}
