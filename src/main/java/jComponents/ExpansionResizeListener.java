/*
 * Resizes a ContentsTree each time a row expands or collapses. An expansion measures with the
 * selected node forced open and a collapse with it forced shut. The result goes straight to
 * applySize.
 */
package jComponents;

import java.awt.Dimension;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

public final class ExpansionResizeListener implements
		TreeExpansionListener {

	@Override
	public final void treeCollapsed(TreeExpansionEvent event) {
		ContentsTree o = (ContentsTree) event.getSource();
		Dimension dim = o.computeSelectedHeight();
		o.applySize(dim.getWidth(), dim.getHeight());
	}

	@Override
	public final void treeExpanded(TreeExpansionEvent event) {
		ContentsTree o = (ContentsTree) event.getSource();
		Dimension dim = o.computeSelectedWidth();
		o.applySize(dim.getWidth(), dim.getHeight());
		
	}
}
