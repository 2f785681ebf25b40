package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Oldalugró gombot figyeli
 * 
 * 
 */
final class PageJumpListener implements ActionListener {

	/** tulajdonos panel */
	private FormEditorPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	PageJumpListener(final FormEditorPanel parent) {
		this.parent = parent;
	}

	/**
	 * Oldalszámot ráállít a megfelelő értékre
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Takes the page from getTxtXPage, a different source than PageSetListener's getTxtPage,
		// also passing false.
		parent.goToPage(parent.getTxtXPage(), false);
	}
}
