package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kattintásra kinyitja a panelt
 * 
 * 
 */
final class ExpandButtonClickAdapter extends MouseAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	ExpandButtonClickAdapter(final CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		// Calls expand, the same action as CollapsedBarClickAdapter, on any click.
		parent.expand();
	}
}
