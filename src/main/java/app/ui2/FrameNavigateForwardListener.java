/*
 * Action listener that steps the owner frame forward in its navigation on each action, ignoring
 * the event itself.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameNavigateForwardListener implements ActionListener {

   private DocumentFrame owner;
   
   FrameNavigateForwardListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.navigateForward();
   }

}
