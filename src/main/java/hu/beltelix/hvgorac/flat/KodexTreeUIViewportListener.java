/*
 * Sends each viewport state change, such as a scroll or resize, to KodexTreeUI.updateLayoutWidth,
 * which rebuilds the layout only when the width changed.
 */
package hu.beltelix.hvgorac.flat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener responsible for getting viewport change updates.
 */
class KodexTreeUIViewportListener implements ChangeListener {
	private KodexTreeUI ui;
	KodexTreeUIViewportListener(
			KodexTreeUI ui
			) {
		this.ui = ui;
	}
	
	public void stateChanged(ChangeEvent event) {
	    ui.updateLayoutWidth();			
	}
}
