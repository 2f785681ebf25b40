/*
 * Swing action that turns the owner window's controls back on through setControlsEnabled(true),
 * mirroring DisableAction.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EnableAction extends AbstractAction {
   private MainWindow owner;

   EnableAction(MainWindow c) {
      this.owner = c;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.setControlsEnabled(true);
   }
}
