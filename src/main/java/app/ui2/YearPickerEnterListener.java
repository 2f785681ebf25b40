package app.ui2;

import app.search2.EntryDialog.YearPickerFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class YearPickerEnterListener extends KeyAdapter {
   private YearPickerFrame frame;

   public YearPickerEnterListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      switch(event.getKeyCode()) {
      // Enter presses OK and consumes the key so the list does not handle it
      // again.
      case KeyEvent.VK_ENTER:
         this.frame.okButton.doClick();
         event.consume();
      default:
      }
   }
}
