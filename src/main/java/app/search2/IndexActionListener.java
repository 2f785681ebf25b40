package app.search2;

import base.DocElement;

import app.search3.SearchQuery;
import app.util.AppUtils;
import base.DocumentRecord;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class IndexActionListener implements ActionListener {
	private ContentTreeFrame formContentTree;
	IndexActionListener(ContentTreeFrame frm) {
		this.formContentTree = frm;
	}
	@Override
	public final void actionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode selNode = formContentTree.tree.getSelectedNode();
		Object selnode = selNode.getUserObject();
		// Documents, document elements and search queries have no index and get a message. Every
		// other node type goes to refreshNode. A null selection throws.
		if (selnode instanceof DocumentRecord || selnode instanceof DocElement || selnode instanceof SearchQuery)
			AppUtils.showInfoMessage((Component) null, "A kiválasztott dokumentumhoz nem tartozik címmutató!");
		else formContentTree.refreshNode(selNode);
	}
}
