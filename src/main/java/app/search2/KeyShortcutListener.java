/*
 * Maps key presses in the content tree to actions. Enter applies the selected node's action, in a
 * new window when Ctrl is held. Ctrl+Alt+Shift with I, J, key code 76, R or B prompts for a
 * document id, toggles export debug mode, flips the AppState ignore flag, rebuilds the tree or
 * toggles the desktop's debug bubble.
 */
package app.search2;

import enter.AppStart;
import app.export.ClipboardExporter;
import app.license.AppState;
import app.util.AppUtils;
import app.util.OpenMode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyShortcutListener implements KeyListener {
  
  private ContentTreeFrame panel;

  KeyShortcutListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void keyTyped(KeyEvent e) {}
  
  public final void keyReleased(KeyEvent e) {}
  
  public final void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      this.panel.applyNodeAction(this.panel.tree.getSelectedNode(), e.isControlDown() ? OpenMode.NEW_WINDOW : OpenMode.NORMAL);
    }
    
    // The checks are separate ifs rather than else-ifs, so every press is tested against each one;
    // only the key code and the modifiers decide which runs.
    if (e.getKeyCode() == KeyEvent.VK_I && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
    	AppStart.getSession().promptOpenDocumentId();
    }
    
    if (e.getKeyCode() == KeyEvent.VK_J && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
    	// Inverts the current debug mode, then reads it back for the message, so the shown state
    	// is the one now in force.
    	ClipboardExporter.setDebugMode( !ClipboardExporter.isDebugMode());
    	AppUtils.showInfoMessage(
    	  AppStart.getSession().getDesktop(),
          "Export debug: " + ClipboardExporter.isDebugMode());
    }
    
    if (e.getKeyCode() == 76 && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
      // The new flag is the negation of isImportReady, and the message reports what isImportReady
      // returns after the change.
      AppState.setIgnoreFlag(!AppState.isImportReady());
      AppUtils.showInfoMessage(
    	AppStart.getSession().getDesktop(),
        "Funkció korlátozás: " + (AppState.isImportReady()? "kikapcsolva" : "bekapcsolva"));
    }
    if (e.getKeyCode() == KeyEvent.VK_R && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
      this.panel.refreshTree();
    }
    if (e.getKeyCode() == KeyEvent.VK_B && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
    	AppStart.getSession().getDesktop().toggleDebugBubble();
    }
  }
  
}
