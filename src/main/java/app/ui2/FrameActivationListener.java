/*
 * Internal-frame listener that disables the owner's state history control while the frame is
 * active. It re-enables the control on deactivation, so the setting follows frame activation.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameActivationListener extends InternalFrameAdapter {

   private DocumentFrame owner;
   
   FrameActivationListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void internalFrameActivated(InternalFrameEvent e) {
      owner.stateHistory.setEnabled(false);
   }

   public final void internalFrameDeactivated(InternalFrameEvent e) {
      owner.stateHistory.setEnabled(true);
   }
}
