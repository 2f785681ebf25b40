package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Egérkattintás továbbítása a panelnek
 * 
 * 
 */
final class MouseClickAdapter extends MouseAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	MouseClickAdapter(final CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		// Forwards every click to the panel unchanged, with no filtering by button or count.
		parent.handleFillClick(e);
	}
}
