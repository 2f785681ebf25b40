package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Tells the owning dialog the picker is gone once this frame has closed.
 */
final class FrameClosedListener2 extends InternalFrameAdapter {
   private YearPickerFrame frame;

   FrameClosedListener2(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void internalFrameClosed(InternalFrameEvent event) {
      this.frame.owner.onPickerClosed();
   }
}
