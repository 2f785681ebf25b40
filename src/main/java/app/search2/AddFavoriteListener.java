/*
 * When the selected content-tree node carries a document record, its document key goes to
 * MainWindow.showDialogById; any other selection only gets an informational message.
 */
package app.search2;

import enter.AppStart;

import app.login.MainWindow;
import app.util.AppUtils;
import base.DocumentRecord;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class AddFavoriteListener implements ActionListener {
	private ContentTreeFrame formContentTree;
	AddFavoriteListener(ContentTreeFrame frm) {
		this.formContentTree = frm;
	}
	@Override
	public final void actionPerformed(ActionEvent evt) {
		DefaultMutableTreeNode selNode = formContentTree.tree.getSelectedNode();
		DocumentRecord selNodeCnt = formContentTree.tree.getContentOf(selNode);
		// A null content takes the message branch, because only a non-null record can supply the
		// key.
		if (selNodeCnt != null) {
			int xdocid = selNodeCnt.getDocumentKey();			
			AppStart.getSession();
			MainWindow.showDialogById(xdocid);
		} else
			AppUtils.showInfoMessage((Component) null, "Csak dokumentum adható a Kedvencekhez!");
	}
}
