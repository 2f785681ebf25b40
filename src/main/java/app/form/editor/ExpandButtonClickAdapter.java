package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kattintásra az első mező beállítása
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
		// Calls pickupFirstValue, the same action as CollapsedBarClickAdapter, on any click.
		parent.expand();
	}
}
