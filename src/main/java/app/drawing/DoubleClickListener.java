/*
 * On a double click, moves focus to the document canvas and then applies the owner panel's current
 * choice; single clicks are ignored.
 */
package app.drawing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {
	private FormEditorPanel owner;
	
	DoubleClickListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent me) { // dupla kattintásra
		if (me.getClickCount() == 2) {
			owner.context.getFormatting().getCanvas().grabFocus();
			owner.applyChoice();
		}
	}
}
