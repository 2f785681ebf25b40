package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Az aktuális nézet újrafestését kérő akció
 * 
 * 
 */
final class ResetAction extends AbstractAction {
	
	/** tulajdonos panel */
	private FormEditorPanel parent;
	
	/**
	 * Csak példányosítja
	 */
	ResetAction(final FormEditorPanel parent) {
		this.parent = parent;
	}
	
	/**
	 * Repaint tevékenység
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Only repaints; unlike RefitListener it does not refit or mark the page dirty.
		parent.refresh();
	}
}
