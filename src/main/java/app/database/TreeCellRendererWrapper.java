/*
 * Renders FavoritesTree nodes through a delegate renderer, then sets the label text from the
 * node's user object. The label is enabled only when tree.canExpand(node) is true. A
 * KodexTreeCellRenderer delegate supplies both a label and a panel, and the panel is returned; any
 * other delegate must return a JLabel.
 */
package app.database;

import app.search3.SaveState;

import app.util.AppUtils;

import base.DocElement;
import base.DocumentRecord;

import hu.beltelix.hvgorac.kodex.KodexTreeCellContents;
import hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * As a UIResource, this renderer may be replaced by Swing's tree UI when the look and feel
 * changes.
 */
final class TreeCellRendererWrapper implements UIResource, TreeCellRenderer
{
	private TreeCellRenderer delegate;
	private FavoritesTree tree;

	public TreeCellRendererWrapper(FavoritesTree favoritesTree, TreeCellRenderer defaultRenderer)
	{
		this.tree = favoritesTree;
		this.delegate = defaultRenderer;
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		JLabel label;
		KodexTreeCellContents contents = null;
		if ((this.delegate instanceof KodexTreeCellRenderer))
		{
			// A single space is passed as placeholder text and replaced below. The delegate
			// installs itself on the tree on first use.
			contents = ((KodexTreeCellRenderer) this.delegate).createCellContents(tree, value, selected, expanded, leaf, " ");
			label = contents.getLabel();
			if (!((KodexTreeCellRenderer) this.delegate).isInstalledOn(tree))
			{
				((KodexTreeCellRenderer) this.delegate).install(tree);
			}
		}
		else
		{
			label = (JLabel) this.delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		String labelText = "...";
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		if ((node.getUserObject() instanceof TreeItem))
		{
			labelText = ((TreeItem) node.getUserObject()).getTitle();
		}
		else if ((node.getUserObject() instanceof DocumentRecord))
		{
			DocumentRecord doc = (DocumentRecord) node.getUserObject();
			// Path element 1 is the top-level section under the root. For root, favoritesNode,
			// document it is favoritesNode, so the flag passed is true.
			TreeNode parentNode = node.getPath()[1];
			labelText = doc.getDisplayLabel(parentNode == this.tree.favoritesNode || parentNode == this.tree.historyNode || parentNode == this.tree.shelfNode);
		}
		else if ((node.getUserObject() instanceof SaveState))
		{
			labelText = ((SaveState) node.getUserObject()).describe();
		}
		else if ((node.getUserObject() instanceof DocElement))
		{
			labelText = ((DocElement) node.getUserObject()).toString();
		}
		else
		{
			AppUtils.logInfo("Unhandled node type: " + node.getUserObject().getClass());
		}
		label.setEnabled(this.tree.canExpand(node));
		label.setText(labelText);

		// An empty title shows as "<<>>", so the row is not blank.
		if (labelText.length() == 0)
		{
			label.setText("<<" + "" + ">>");
		}
		if ((this.delegate instanceof KodexTreeCellRenderer))
		{
			return contents.getPanel();
		}
		return label;
	}
}
