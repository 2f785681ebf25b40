package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ábrázoló mód eredeti méretre állító
 * 
 * 
 */
final class ActualModeListener implements ActionListener {

	/** tulajdonos panel */
	private FormEditorPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	ActualModeListener(final FormEditorPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// View mode code 1, distinct from 0 in FitModeListener and 3 in WidthModeListener.
		parent.setViewMode((byte) 1);
	}
}
