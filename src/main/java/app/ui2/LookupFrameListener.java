/*
 * Ties the search frame to its internal frame's lifecycle: a close request disposes the search
 * frame.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class LookupFrameListener extends InternalFrameAdapter {
   private LawSearchFrame dialog;

   LookupFrameListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void internalFrameClosing(InternalFrameEvent frameEvent) {
      this.dialog.dispose();
   }

   @Override
   public final void internalFrameClosed(InternalFrameEvent event) {
      // Once the frame has closed, the section popup is hidden so it does not stay on screen.
      this.dialog.sectionPanel.hidePopup();
   }
}
