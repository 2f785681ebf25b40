/*
 * Opens the selected tree node in a new background window. A DocumentRecord node goes through the
 * panel's applyNodeAction; any other node is opened as a DocElement version, together with the
 * record that getContentOf finds for it.
 */
package app.search2;

import enter.AppStart;
import app.util.OpenMode;
import base.DocElement;
import base.DocumentRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class OpenBackgroundWindowListener implements ActionListener {
  
  private ContentTreeFrame panel;

  OpenBackgroundWindowListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode selNode = this.panel.tree.getSelectedNode();
    if (selNode.getUserObject() instanceof DocumentRecord) {
      this.panel.applyNodeAction(selNode, OpenMode.NEW_WINDOW_BACKGROUND);
    } else {
    	// The version argument is 0 and the last flag is false, the same values that
    	// TreeMouseListener passes for its background opens.
    	AppStart.getSession().openDocumentVersion(this.panel.tree.getContentOf(selNode), (DocElement)selNode.getUserObject(), 0, OpenMode.NEW_WINDOW_BACKGROUND, false);
    } 
  }
}
