/*
 * When the selected node holds a DocumentRecord, asks the tree for the folder that
 * addFolderWithCode returns for the record's document key, and deletes that folder through
 * deleteNode with true.
 */
package app.search2;

import base.DocumentRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class SelectNodeListener implements ActionListener {
  
  private ContentTreeFrame panel;

  SelectNodeListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = this.panel.tree.getSelectedNode();
    if (node != null) {
      Object userObj = node.getUserObject();
      if (userObj != null && userObj instanceof DocumentRecord) {
        DocumentRecord record = (DocumentRecord) userObj;
        DefaultMutableTreeNode folder = this.panel.tree.addFolderWithCode(record.getDocumentKey());
        // Nothing happens when the selection is empty, is not a record, or the tree returns no
        // folder.
        if (folder != null) {
          this.panel.deleteNode(folder, true);
        }
      }
    }
  }
}
