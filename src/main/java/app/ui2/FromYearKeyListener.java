package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FromYearKeyListener extends KeyAdapter {
   private YearPickerFrame frame;

   FromYearKeyListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.frame.onFromKeyTyped(event);
   }
}
