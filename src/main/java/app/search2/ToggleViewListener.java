/*
 * Switches a case search window between maximized and restored on each action. Its scroll helper
 * is reset before either change, so both directions start from a reset scroll state.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleViewListener implements ActionListener {
   private CaseSearchWindow dialog;

   ToggleViewListener(CaseSearchWindow window) {
      this.dialog = window;
   }

   public final void actionPerformed(ActionEvent event) {
      if (this.dialog.isMaximum()) {
         this.dialog.scrollHelper.reset();
         MainWindow.restoreWindow(this.dialog);
      } else {
         this.dialog.scrollHelper.reset();
         MainWindow.maximizeWindow(this.dialog);
      }

   }
}
