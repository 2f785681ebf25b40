package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stops the controller. The event itself is ignored.
 */
final class StopAction extends AbstractAction {
   private DesktopController owner;

   StopAction(DesktopController c) {
      this.owner = c;
   }

   @Override
   public final void actionPerformed(ActionEvent arg0) {
      this.owner.stop();
   }
}
