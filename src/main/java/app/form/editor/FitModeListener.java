package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ábrázoló mód képernyőre illesztö
 * 
 * 
 */
final class FitModeListener implements ActionListener {

	/** tulajdonos panel */
	private FormEditorPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	FitModeListener(final FormEditorPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// View mode code 0. Actual size uses 1 and width fit uses 3.
		parent.setViewMode((byte) 0);
	}
}
