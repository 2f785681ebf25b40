/*
 * Opens the selected content-tree node in web mode through applyNodeAction, but only when the
 * node's user object is a DocumentRecord; any other node is ignored.
 */
package app.search2;

import base.DocumentRecord;

import app.util.OpenMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class OpenWebListener implements ActionListener {
	private ContentTreeFrame formContentTree;

	OpenWebListener(ContentTreeFrame formContentTree) {
		this.formContentTree = formContentTree;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode parentTreeNode = formContentTree.tree.getSelectedNode();
        if (parentTreeNode.getUserObject() instanceof DocumentRecord) {
			formContentTree.applyNodeAction(parentTreeNode, OpenMode.WEB);
		}
	}
}
