/*
 * Internal frame listener that tells the picker's owner, through onPickerClosed, once the year
 * picker frame has been closed.
 */
package app.ui2;

import app.search2.EntryDialog.YearPickerFrame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public final class YearPickerClosedListener extends InternalFrameAdapter {
   private YearPickerFrame frame;

   public YearPickerClosedListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void internalFrameClosed(InternalFrameEvent event) {
      this.frame.owner.onPickerClosed();
   }
}
