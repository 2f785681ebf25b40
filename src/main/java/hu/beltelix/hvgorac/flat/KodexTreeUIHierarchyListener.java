/*
 * Passes parent changes of the tree to KodexTreeUI.updateViewport, so the viewport listener and
 * layout width follow the tree into its new container.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Listener responsible for getting hierarchy updates.
 */
class KodexTreeUIHierarchyListener implements HierarchyListener {
	private KodexTreeUI ui;
	KodexTreeUIHierarchyListener(
			KodexTreeUI ui
			) {
		this.ui = ui;
	}
	
	public void hierarchyChanged(HierarchyEvent event) {
	    // Other hierarchy changes, such as showing-state changes, are ignored.
	    if((event.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
	    	event.getChangedParent();
	    	ui.updateViewport();
	    }
	}
}
