/*
 * Action listener that steps the owner frame back in its navigation on each action, ignoring the
 * event itself.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameNavigateBackListener implements ActionListener  {
   
   private DocumentFrame owner;
   
   FrameNavigateBackListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
      owner.navigateBack();
   }
  
}
