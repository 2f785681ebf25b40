/*
 * Swing action that turns the owner window's controls off by calling setControlsEnabled(false);
 * EnableAction is its counterpart.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DisableAction extends AbstractAction {
   private MainWindow owner;

   DisableAction(MainWindow c) {
      this.owner = c;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.setControlsEnabled(false);
   }
}
