/*
 * Swing action that takes the session's active document frame, if there is one, and sets it
 * inactive; with no active document it does nothing.
 */
package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.ui2.DocumentFrame;

final class DeactivateDocumentAction extends AbstractAction {
   DeactivateDocumentAction(MainWindow c) {
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      DocumentFrame ui = AppStart.getSession().getActiveDocument();
      if(ui != null) {
         ui.setActive(false);
      }

   }
}
