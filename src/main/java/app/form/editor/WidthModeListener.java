package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ábrázoló mód szélességre illesztö
 * 
 * 
 */
final class WidthModeListener implements ActionListener {

	/** tulajdonos panel */
	private FormEditorPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	WidthModeListener(final FormEditorPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// View mode code 3, alongside 0 for fit and 1 for actual size.
		parent.setViewMode((byte) 3);
	}
}
