package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Kattintásra összecsukja a panelt
 * 
 * 
 */
final class CollapseButtonClickAdapter extends MouseAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;

	/**
	 * Az adaptert inicializálja
	 */
	CollapseButtonClickAdapter(final CompanySearchPanel parent) {
		this.parent = parent;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		// Any click, whatever the button or click count, collapses the panel.
		parent.collapse();
	}
}
