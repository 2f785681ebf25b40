package app.form.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dokumentum figyelő
 * 
 * 
 */
final class DocumentUpdateListener implements DocumentListener {
	
	/** tulajdonos ablak */
	private FormWindow parent;
	
	/**
	 * Csak példányosítja a dokumentum frissítőt
	 */
	DocumentUpdateListener(final FormWindow parent) {
		this.parent = parent;
	}
	
	/**
	 * Változáskor frissíti a szülőt
	 */
	@Override
	public final void changedUpdate(final DocumentEvent e) {
		// Insert, remove and attribute changes all trigger the same full refresh of the owning
		// window.
		parent.refresh();
	}

	/**
	 * Beszúráskor frissíti a szülőt
	 */
	@Override
	public final void insertUpdate(final DocumentEvent e) {
		parent.refresh();
	}

	/**
	 * Törléskor frissíti a szülőt
	 */
	@Override
	public final void removeUpdate(final DocumentEvent e) {
		parent.refresh();
	}	
}
