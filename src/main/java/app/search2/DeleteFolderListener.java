package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class DeleteFolderListener implements ActionListener {
  
  private ContentTreeFrame panel;

  DeleteFolderListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode selNode = this.panel.tree.getSelectedNode();
    // The selection is passed as it is, even null, with true; DeleteSearchListener passes
    // false.
    this.panel.deleteNode(selNode, true);
  }
}
