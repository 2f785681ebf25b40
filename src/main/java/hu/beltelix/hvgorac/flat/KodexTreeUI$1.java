package hu.beltelix.hvgorac.flat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener responsible for getting viewport change updates.
 */
class KodexTreeUI$1 implements ChangeListener {
	private KodexTreeUI ui;
	KodexTreeUI$1(
			KodexTreeUI ui
			) {
		this.ui = ui;
	}
	
	/**
	 * Every viewport change, scrolling included, rechecks the width; the layout is rebuilt only if
	 * it differs.
	 */
	public void stateChanged(ChangeEvent event) {
	    ui.updateLayoutWidth();			
	}
}
