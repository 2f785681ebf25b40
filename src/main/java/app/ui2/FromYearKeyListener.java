/*
 * Forwards every key typed in its field to the year picker frame's onFromKeyTyped, which decides
 * what to do with the character.
 */
package app.ui2;

import app.search2.EntryDialog.YearPickerFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class FromYearKeyListener extends KeyAdapter {
   private YearPickerFrame frame;

   public FromYearKeyListener(YearPickerFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      this.frame.onFromKeyTyped(event);
   }
}
