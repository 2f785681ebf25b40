/*
 * Runnable that applies a stored cursor type to a label when run; a null type leaves the label's
 * cursor unchanged.
 */
package app.search2;

import java.awt.Cursor;

import javax.swing.JLabel;

final class CursorUpdateTask
implements Runnable {
  
  private Integer cursorType;
  private JLabel label;
  private AdvancedSearchWindow owner;
  
  CursorUpdateTask(final AdvancedSearchWindow owner, final Integer cursorType, final JLabel label) {
    this.cursorType = cursorType;
    this.label = label;
  }

  @Override
  public final void run() {
    if (cursorType != null)
    label.setCursor(new Cursor(cursorType));
  }
}
