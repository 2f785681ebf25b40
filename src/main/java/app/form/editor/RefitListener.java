package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ha változnak a nézet paraméterei, akkor újrafest
 * 
 * 
 */
final class RefitListener implements ActionListener {
	
	/** tulajdonos panel */
	private FormEditorPanel parent;
	
	/**
	 * Csak példányosítja
	 */
	RefitListener(final FormEditorPanel parent) {
		this.parent = parent;
	}
	
	/**
	 * Frissíti a nézetet és újrafest
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Refits first, then marks the active page dirty, and only then asks both the canvas and
		// the page to repaint.
		parent.fitToWindow(false);
		parent.document.getTemplate().redraw(true);
		parent.document.getPageView().repaint();
		parent.document.getTemplate().repaint();
	}
}
