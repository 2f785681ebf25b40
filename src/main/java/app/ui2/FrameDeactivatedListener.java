/*
 * Closes the year picker whenever its internal frame is deactivated, for example when another
 * internal frame becomes active, so the picker does not linger open.
 */
package app.ui2;

import app.search2.EntryDialog.YearPickerFrame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public final class FrameDeactivatedListener extends InternalFrameAdapter {
   private YearPickerFrame frame;

   public FrameDeactivatedListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void internalFrameDeactivated(InternalFrameEvent event) {
      this.frame.closePicker();
   }
}
