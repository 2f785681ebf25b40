/*
 * Swing action that calls start() on its owner window each time it fires; the event itself is
 * ignored.
 */
package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartAction extends AbstractAction {
   private MainWindow owner;

   StartAction(MainWindow c) {
      this.owner = c;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.start();
   }
}
