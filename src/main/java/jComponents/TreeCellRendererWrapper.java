/*
 * Wraps another tree cell renderer and, on every render, writes the measured indent and row height
 * into RowTreeNode cells. A KodexTreeCellRenderer delegate builds cell contents, whose panel is
 * returned, and is installed on the tree when it is not installed yet. Any other delegate must
 * return a JLabel, which is returned unchanged.
 */
package jComponents;

import hu.beltelix.hvgorac.kodex.KodexTreeCellContents;
import hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.tree.TreeCellRenderer;

import app.license.UiResources;

/**
 * Feladata, hogy egyedi treerenderert hozzon létre az egyes sorokhoz, az innen kapott kontextus alapján.
 * 
 */
final class TreeCellRendererWrapper implements UIResource, TreeCellRenderer {
	private TreeCellRenderer delegate;
	private ContentsTree owner;

	public TreeCellRendererWrapper(ContentsTree sidebarTree, TreeCellRenderer r) {
		owner = sidebarTree;
		delegate = r;
	}
	
	@Override
	public final Component getTreeCellRendererComponent(JTree jTree, Object obj, boolean selected, boolean expanded, boolean leaf, int i, boolean hasFocus) {
		RowTreeNode flatTreeNode = obj instanceof RowTreeNode ? (RowTreeNode) obj : null;
		// Level minus one, clamped at 0; values that are not RowTreeNode use 0.
		int actualRow = Math.max(0, flatTreeNode == null ? 0 : flatTreeNode.getLevel() - 1);
		// Extra indent taken from the owner's layoutInfo, or 0 when there is none.
		int bloco = owner.layoutInfo == null ? 0 : owner.layoutInfo.getIndent();
		KodexTreeCellContents comp = null;
		JLabel label;
		if (delegate instanceof KodexTreeCellRenderer) {
			comp = ((KodexTreeCellRenderer) delegate).createCellContents(jTree, obj, selected, expanded, leaf, obj.toString());
			label = comp.getLabel();
			
			if (flatTreeNode != null) {
				// The indent is the label's preferred width plus the row offset for that level
				// plus bloco: for example, 120 + 16 + 4 = 140.
				flatTreeNode.setIndent(comp.getLabel().getPreferredSize().width + UiResources.getRowOffset(actualRow) + bloco);
				flatTreeNode.setRowHeight(comp.getPanel().getPreferredSize().height);
			}

			if (!((KodexTreeCellRenderer) delegate).isInstalledOn(jTree)) {
				((KodexTreeCellRenderer) delegate).install(jTree);
			}
		} else {
			// The plain delegate's component is cast to JLabel, so it must return one.
			label = (JLabel) delegate.getTreeCellRendererComponent(jTree, obj, selected, expanded, leaf, i, hasFocus);

			if (flatTreeNode != null) {
				flatTreeNode.setIndent(label.getPreferredSize().width + UiResources.getRowOffset(actualRow) + bloco);
				flatTreeNode.setRowHeight(label.getPreferredSize().height);
			}
		}

		if (delegate instanceof KodexTreeCellRenderer) {
			return comp.getPanel();
		}
		return label;
	}
}
