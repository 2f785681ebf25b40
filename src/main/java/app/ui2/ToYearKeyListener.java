package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ToYearKeyListener extends KeyAdapter {
   private YearPickerFrame frame;

   ToYearKeyListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.frame.onToKeyTyped(event);
   }
}
