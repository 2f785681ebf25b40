package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class DeleteSearchListener implements ActionListener {
  
  private ContentTreeFrame panel;

  DeleteSearchListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode selNode = this.panel.tree.getSelectedNode();
    // Like DeleteFolderListener but passes false; the selection, which may be null, is not
    // checked.
    this.panel.deleteNode(selNode, false);
  }
}
