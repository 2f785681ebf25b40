package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kattintásra kinyitja a panelt
 * 
 * 
 */
final class CollapsedBarClickAdapter extends MouseAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	CollapsedBarClickAdapter(final CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		// Any click, whatever the button or click count, expands the panel.
		parent.expand();
	}
}
