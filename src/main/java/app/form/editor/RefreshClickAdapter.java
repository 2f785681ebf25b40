/*
 * On any mouse click, clears the owning search panel's search first and then shows its default
 * info, in that order.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RefreshClickAdapter extends MouseAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	RefreshClickAdapter(final CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		parent.resetSearch();
		parent.showDefaultInfo();
	}
}
