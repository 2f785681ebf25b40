/*
 * Swing action that calls stop() on its owner window each time it fires; it is the counterpart of
 * StartAction.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopAction extends AbstractAction {
   private MainWindow owner;

   StopAction(MainWindow c) {
      this.owner = c;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.stop();
   }
}
