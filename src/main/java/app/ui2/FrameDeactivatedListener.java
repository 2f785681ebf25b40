package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameDeactivatedListener extends InternalFrameAdapter {
   private YearPickerFrame frame;

   FrameDeactivatedListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void internalFrameDeactivated(InternalFrameEvent event) {
      this.frame.getIconizedFrames();
   }
}
