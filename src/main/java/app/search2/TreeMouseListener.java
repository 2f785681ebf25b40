/*
 * Handles mouse buttons on the content tree. Releasing the button finishes a drag that
 * TreeMouseMotionListener began by storing the panel's contextNode: the dragged node is moved onto
 * a suitable TreeItem target, or an error is shown. Clicks are told apart by button and count. A
 * single left click expands, collapses or schedules a node for loading; a double left click opens
 * its content; a middle click opens it in the background; a right click prepares and shows the
 * popup menu. Leaving the tree hides the hover bubble unless its search should stay open.
 */
package app.search2;

import enter.AppStart;
import app.bubble.BubblePopup;
import app.database.TreeItem;
import app.search3.SaveState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;
import base.DocElement;
import base.DocumentRecord;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JInternalFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeMouseListener implements MouseListener {
  
  private ContentTreeFrame panel;

  TreeMouseListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  /**
   * Runs on every release; a move is attempted only when a drag has left a node in contextNode.
   */
  public final void mouseReleased(MouseEvent e) {
    if (this.panel.contextNode != null)
    {
      DefaultMutableTreeNode targetNode = this.panel.tree.getNodeAt(e.getX(), e.getY());
      // The drop is refused with an error when there is no row under the pointer, the row does not
      // hold a TreeItem, or isAncestor(target, dragged node) is true.
      if (targetNode != null && targetNode.getUserObject() instanceof TreeItem && !this.panel.isAncestor(targetNode, this.panel.contextNode)) {
        // A TreeItem target of any other type falls through silently, with no move and no error
        // message.
        if (((TreeItem)targetNode.getUserObject()).getType() == 117) {
          this.panel.tree.moveNode(this.panel.contextNode, targetNode);
          AppStart.getSession().getDesktop().refreshAfterMove();
        }
      } else {
        AppUtils.showError(null, "Az eleme erre a helyre nem helyezhető át!");
      }
      // Cleared in every case, because mouseDragged picks a new dragged node only while
      // contextNode is null.
      this.panel.contextNode = null;
    }
    
    // The bubble, which mouseDragged used for drag feedback, is hidden on every release, whether
    // or not a drag took place.
    AppStart.getSession().getDesktop().hideBubble(true);
  }
  
  public final void mousePressed(MouseEvent e) {}
  
  public final void mouseExited(MouseEvent e) {
    BubblePopup bubble = AppStart.getSession().getDesktop().getBubblePopup();
    boolean searchPresent = bubble.isSearchVisible();
    // Reduces to hiding unless the bubble's search is visible and shouldStayOpen accepts this
    // event.
    if (!searchPresent || (searchPresent && !bubble.shouldStayOpen(e))) {
      AppStart.getSession().getDesktop().hideBubble(true);
    }
    // Forgetting lastNode makes the next mouseMoved treat the row under the pointer as new and
    // rebuild its bubble.
    this.panel.lastNode = null;
  }
  
  public final void mouseEntered(MouseEvent e) {}
  
  public final void mouseClicked(MouseEvent e) {
    int mouseX = e.getX();
    int mouseY = e.getY();
    int btn = e.getButton();
    int clicks = e.getClickCount();
    
    // Single left click: acts only when the pointer is on a row; clicks on empty space do nothing.
    if (clicks == 1 && btn == 1) {
      TreePath targetPath = this.panel.tree.getPathForLocation(mouseX, mouseY);
      if (targetPath != null) {
        // A collapsed node with children, clicked on its label, is not expanded here. History
        // opens the library panel, favourites opens the favourites page, and the node is
        // refreshed.
        if (!this.panel.tree.isExpanded(targetPath) && this.panel.tree.getSelectedNode().getChildCount() != 0 && this.panel.isLabelClick(e)) {
          if (this.panel.tree.getSelectedNode() == this.panel.tree.getHistoryNode()) {
            AppStart.getSession().getDesktop().showLibraryPanel();
          } else if (this.panel.tree.getSelectedNode() == this.panel.tree.getFavoritesNode()) {
            AppStart.getSession().getDesktop().openFavoritesPage(false);
          }
          
          this.panel.refreshNode(this.panel.tree.getSelectedNode());
          return;
        } 
        // Read before setSelectionPath, so it is the selection as it stood when the click arrived.
        DefaultMutableTreeNode nodeUnder = this.panel.tree.getSelectedNode();
        this.panel.tree.setSelectionPath(targetPath);
        
        if (nodeUnder.getUserObject() instanceof DocElement || nodeUnder.getUserObject() instanceof DocumentRecord) {
          
          // Document nodes are not toggled on a single click; the node is handed to the loader
          // thread and the handler returns.
          this.panel.loaderThread.schedule(nodeUnder);
          return;
        } 
        // Other nodes toggle: an expanded path collapses, and a collapsed one expands, with
        // history and favourites first opening their desktop views.
        if (this.panel.tree.isExpanded(targetPath)) {
          this.panel.tree.collapsePath(targetPath);
        } else {
          if (nodeUnder == this.panel.tree.getHistoryNode()) {
            AppStart.getSession().getDesktop().showLibraryPanel();
          } else if (nodeUnder == this.panel.tree.getFavoritesNode()) {
            AppStart.getSession().getDesktop().openFavoritesPage(false);
          } 
          this.panel.tree.expandPath(targetPath);
        }
      
      }
    
    } else {
      DefaultMutableTreeNode node = this.panel.tree.getNodeAt(mouseX, mouseY);
      DefaultMutableTreeNode clicked = this.panel.tree.getSelectedNode();
      if (btn == 1 && clicks == 2) {
        // Double left click: cancels the loader work that the first click of the pair may have
        // scheduled, so only the open action below runs.
        this.panel.loaderThread.cancel();
        // With nothing selected, the row under the pointer is selected and used instead.
        if (clicked == null) {
          this.panel.tree.setSelectionPath(new TreePath(node.getPath()));
          clicked = this.panel.tree.getSelectedNode();
        } 
        // Nodes that canExpand rejects are left alone; TreeMouseMotionListener shows the offline
        // cursor over the same nodes.
        if (!this.panel.tree.canExpand(clicked)) {
          return;
        }
        boolean ctrl = e.isControlDown();
        // A record applies its node action, in a new window with Ctrl. A SaveState opens as a
        // document list in list mode, otherwise as a saved search. A DocElement opens as a version
        // of its record, and two special nodes open the EU terminology and company info views.
        if (clicked.getUserObject() instanceof DocumentRecord) {
          this.panel.applyNodeAction(clicked, ctrl ? OpenMode.NEW_WINDOW : OpenMode.NORMAL);
        } else if (clicked.getUserObject() instanceof SaveState) {
          
          SaveState state = (SaveState)clicked.getUserObject();
          if (state != null) {
            if (state.isListMode()) {
              DocumentListFrame.openFromSnapshot(state);
            } else {
            	AppStart.getSession().getDesktop().openSavedSearch(state);
            } 
          }
        } else if (clicked.getUserObject() instanceof DocElement) {
        	AppStart.getSession().openDocumentVersion(this.panel.tree.getContentOf(clicked), (DocElement)clicked.getUserObject(), 0, OpenMode.NORMAL, false);
        } else if (this.panel.tree.isEuTerminologyNode(clicked)) {
        	AppStart.getSession().getDesktop().showEuDictionary();
        } else if (this.panel.tree.isCompanyInfoNode(clicked)) {
        	AppStart.getSession().getDesktop().showCompanyInfo();
        } 
      } else if (btn == 2 && clicks == 1) {
        // Middle click: selects the row and opens a record or DocElement in a background window;
        // other node types only get selected.
        this.panel.tree.setSelectionPath(new TreePath(node.getPath()));
        DefaultMutableTreeNode selectedNode = this.panel.tree.getSelectedNode();
        AppStart.getSession().getDesktop();
        // Captured before opening, so the task bar can reselect this frame afterwards, or the
        // welcome frame when no frame was active.
        JInternalFrame activeFrameBefore = MainWindow.getActiveFrame();
        if (selectedNode.getUserObject() instanceof DocumentRecord) {
          this.panel.applyNodeAction(selectedNode, OpenMode.NEW_WINDOW_BACKGROUND);
        } else if (selectedNode.getUserObject() instanceof DocElement) {
          AppStart.getSession().openDocumentVersion(this.panel.tree.getContentOf(selectedNode), (DocElement)selectedNode.getUserObject(), 0, OpenMode.NEW_WINDOW_BACKGROUND, false);
        } 
        AppStart.getSession().getDesktop().getTaskBar().setFrameSelected((activeFrameBefore != null) ? activeFrameBefore : AppStart.getSession().getWelcomeFrame(), true);
      } else if (btn == 3 && node != null) {
        // Right click: selects the row; the click count plays no part here.
        this.panel.tree.setSelectionPath(new TreePath(node.getPath()));
        // With auto update off, the popup's new window, background window and web items are
        // enabled only when the document store reports the row's record as accessible.
        if (!AppConfig.isAutoUpdateEnabled()) {
          DefaultMutableTreeNode selectedNode = this.panel.tree.getSelectedNode();
          DocumentRecord record = null;
          if (selectedNode.getUserObject() instanceof DocumentRecord) {
            record = (DocumentRecord)selectedNode.getUserObject();
          } else if (selectedNode.getUserObject() instanceof DocElement) {
            record = this.panel.tree.getContentOf(selectedNode);
          }
          if (record != null) {
            // The lookup is keyed by the record's document key, boxed as an Integer; a DocElement
            // row uses the record that getContentOf finds for it.
            boolean value = AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(record.getDocumentKey()));
            this.panel.newWindowItem.setEnabled(value);
            this.panel.newBackgroundWindowItem.setEnabled(value);
            this.panel.webItem.setEnabled(value);
          }
        } 
        // The popup is shown only for nodes that canExpand accepts; otherwise the items keep
        // whatever enabled state they last had.
        if (this.panel.tree.canExpand(node)) {
          this.panel.showPopupMenu(node, mouseX, mouseY);
        }
      } 
    } 
  }
}
