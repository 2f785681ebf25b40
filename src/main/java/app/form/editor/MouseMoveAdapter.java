/*
 * Forwards each mouse move made with no button held to the owning search panel's handleFillHover.
 */
package app.form.editor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMoveAdapter extends MouseMotionAdapter {

	/** tulajdonos panel */
	private CompanySearchPanel parent;
	
	MouseMoveAdapter(final CompanySearchPanel parent) {
		this.parent = parent;
	}
	
	@Override
	public final void mouseMoved(final MouseEvent e) {
		parent.handleFillHover(e);
	}
}
