/*
 * Passes the content tree's selected node to Favorite.openAll. The selection is passed unchecked,
 * even when null, and the event is not inspected.
 */
package app.search2;

import app.config.Favorite;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class OpenAllListener implements ActionListener {
  
  private ContentTreeFrame panel;

  OpenAllListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode selNode = this.panel.tree.getSelectedNode();
    Favorite.openAll(selNode);
  }
}
