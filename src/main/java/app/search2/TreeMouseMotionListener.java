/*
 * Drives the hover bubble, the cursor and the drag feedback for the content tree. mouseMoved picks
 * a cursor for the row under the pointer and, depending on the row's user object, shows, moves or
 * hides the desktop bubble. It keeps the panel's lastNode so that each row's bubble is built once
 * and only moved afterwards. mouseDragged starts a drag by storing the selected node in
 * contextNode, then shows whether the row under the pointer can take it;
 * TreeMouseListener.mouseReleased completes the move.
 */
package app.search2;

import enter.AppStart;
import app.database.FavoritesTree;
import app.database.TreeItem;
import app.license.AppState;
import app.license.UiResources;
import base.DocumentRecord;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class TreeMouseMotionListener implements MouseMotionListener {
  
  private ContentTreeFrame panel;

  TreeMouseMotionListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void mouseMoved(MouseEvent e) {
    int x = e.getX();
    DefaultMutableTreeNode node = this.panel.tree.getNodeAt(x, e.getY());
    boolean leaveLastNodeNull = false;
    
    // Off any row: hides the bubble, forgets lastNode and restores the default cursor.
    if (node == null) {
      AppStart.getSession().getDesktop().hideBubble(true);
      this.panel.lastNode = null;
      this.panel.tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    } 
    
    Cursor hcand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    // Rows that canExpand rejects get the offline cursor instead of the hand, and the same cursor
    // is passed to the bubble.
    if (!this.panel.tree.canExpand(node)) {
      hcand = UiResources.getOfflineCursor();
    } 
    this.panel.tree.setCursor(hcand);
    if (node.getUserObject() instanceof DocumentRecord) {
      // A new record row builds its bubble; further moves over the same row only move it.
      if (this.panel.lastNode != node) {
        DocumentRecord record = (DocumentRecord)node.getUserObject();
        // Path index 1 is the top-level node below the root; under favourites, history or the
        // shelf, the qualified title replaces the plain one.
        TreeNode parent = node.getPath()[1];
        String title = record.getTitle();
        if (parent == this.panel.tree.getFavoritesNode() || parent == this.panel.tree.getHistoryNode() || parent == this.panel.tree.getShelfNode()) {
          title = record.getQualifiedTitle();
        }
        // With AppState flag Q set, the subtitle is prefixed with the document key and " : ", and
        // a missing subtitle becomes empty, so key 1234 gives "1234 : ". Otherwise the subtitle
        // may be null.
        String subTitle = AppState.isFlagQ() ? (record.getDocumentKey() + " : " + (
            (record.getSubtitleWithYear() != null) ? record.getSubtitleWithYear() : "")) : record.getSubtitleWithYear();
        AppStart.getSession().getDesktop().showBubble(e, subTitle, title, hcand, false);
      } else {
    	AppStart.getSession().getDesktop().moveBubble(e);
      } 
    } else if (node.getUserObject() instanceof TreeItem && ((TreeItem)node.getUserObject()).getType() == 112) {
      String title = ((TreeItem)node.getUserObject()).getTitle();
      // The offset is where the row's text begins: the row offset for the node's level less one,
      // never below 0.
      int offset = UiResources.getRowOffset(Math.max(0, node.getLevel() - 1));
      int textWidth = ContentTreeFrame.spareLabel.getFontMetrics(ContentTreeFrame.spareLabel.getFont()).stringWidth(title);
      // Example: a 200 pixel tree, a 40 pixel offset and a 165 pixel title give 160 < 166, so the
      // title counts as clipped.
      boolean stringMayBeClipped = (this.panel.tree.getWidth() - offset < textWidth + 1);
      boolean bubbleActive = AppStart.getSession().getDesktop().getBubblePopup().isVisible();
      boolean xOverText = (x >= offset && x <= offset + textWidth);
      boolean showSearch = AppStart.getSession().getDesktop().getBubblePopup().shouldStayOpen(e);
      // Shows the bubble when the pointer is over the text or the title may be clipped, either
      // with no bubble yet or on a different row than last time. The full title is passed only
      // when it is clipped.
      if ((!bubbleActive && (stringMayBeClipped || xOverText)) || (bubbleActive && this.panel.lastNode != node && (stringMayBeClipped || xOverText))) {
        AppStart.getSession().getDesktop().showBubble(e, "", stringMayBeClipped ? title : "", hcand, true, node);
      } else if (bubbleActive && !stringMayBeClipped && !xOverText && !showSearch) {
    	AppStart.getSession().getDesktop().hideBubble(true);
      } else if (bubbleActive && !showSearch) {
    	AppStart.getSession().getDesktop().moveBubble(e);
      } 
    } else if (node.getParent() == this.panel.rootNode && !this.panel.tree.isExpanded(new TreePath(node.getPath())) && node.getChildCount() != 0) {
      if (this.panel.lastNode != node) {
        if (this.panel.isLabelClick(e)) {
          leaveLastNodeNull = true;
          AppStart.getSession().getDesktop().hideBubble(true);
        } else {
          AppStart.getSession().getDesktop().showBubble(e, "Tartalmi fa lenyitása", "", hcand);
        } 
      } else if (this.panel.isLabelClick(e)) {
        leaveLastNodeNull = true;
        AppStart.getSession().getDesktop().hideBubble(true);
      } else {
        AppStart.getSession().getDesktop().moveBubble(e);
      } 
    } else {
      AppStart.getSession().getDesktop().hideBubble(true);
    } 
    
    // The next move compares against this value; null forces the next bubble to be built afresh.
    this.panel.lastNode = leaveLastNodeNull ? null : node;
    AppStart.getSession().getDesktop().repaint();
  }
  
  public final void mouseDragged(MouseEvent e) {
    // The first drag event only chooses the node to drag: the selected node, if
    // FavoritesTree.getNodeType gives 117 and the node lies below the top level. It returns
    // without feedback.
    if (this.panel.contextNode == null)
    {
      DefaultMutableTreeNode node = this.panel.tree.getSelectedNode();
      if (FavoritesTree.getNodeType(node) == 117 && node.getLevel() > 1) {
        this.panel.contextNode = node;
      }
      return;
    }
    
    DefaultMutableTreeNode targetNode = this.panel.tree.getNodeAt(e.getX(), e.getY());
    // Off any row the bubble is hidden, while contextNode stays set for the release.
    if (targetNode == null) {
      AppStart.getSession().getDesktop().hideBubble(true);
      return;
    } 
    // Uses the same TreeItem type test that mouseReleased applies, so the bubble text matches what
    // the drop will do.
    if (targetNode.getUserObject() instanceof TreeItem && ((TreeItem)targetNode.getUserObject()).getType() == 117) {
      AppStart.getSession().getDesktop().showBubble(e, this.panel.contextNode.getUserObject().toString(), "Áthelyezés", Cursor.getDefaultCursor(), false);
    } else {
      AppStart.getSession().getDesktop().showBubble(e, this.panel.contextNode.getUserObject().toString(), "Ide nem helyezhető át!", Cursor.getDefaultCursor(), false);
    } 
  }
}
