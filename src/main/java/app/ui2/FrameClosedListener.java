/*
 * Internal-frame listener that calls releaseFrame on the owner once the frame has been closed.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosedListener extends InternalFrameAdapter {
   
   private DocumentFrame owner;
   
   FrameClosedListener(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void internalFrameClosed(InternalFrameEvent e) {
      owner.releaseFrame();
    }
   
}
