/*
 * Opens a desktop view for the selected favorites-tree node, chosen by its type code: 117 opens
 * the folder view, 118 opens a view of that node, and any other code does nothing.
 */
package app.search2;

import enter.AppStart;

import app.database.FavoritesTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class NodeActionListener implements ActionListener {
	private ContentTreeFrame formContentTree;
	NodeActionListener(ContentTreeFrame frm) {
		this.formContentTree = frm;
	}
	@Override
	public final void actionPerformed(ActionEvent evt) {
		final DefaultMutableTreeNode node = formContentTree.tree.getSelectedNode();
		final byte ntp = FavoritesTree.getNodeType(node);			
		// node type codes as returned by FavoritesTree.getNodeType
		switch (ntp) {
		case 117:
			AppStart.getSession().getDesktop().openFolderView(true, "");
			break;
		case 118:
			AppStart.getSession().getDesktop().openNodeView(node, "");
			break;				
		}
	}
}
