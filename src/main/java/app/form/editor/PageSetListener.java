package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Megadott oldalra ugrást figyelő osztály
 * 
 * 
 */
final class PageSetListener implements ActionListener {

	/** tulajdonos panel */
	private FormEditorPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	PageSetListener(final FormEditorPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Jumps to the page number from getTxtPage, passing false like the other page listeners.
		parent.goToPage(parent.getTxtPage(), false);
	}
}
