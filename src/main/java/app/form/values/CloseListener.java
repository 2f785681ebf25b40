/*
 * Close button action that disposes the save options dialog without adding any checked rows to the
 * register.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
  private SaveOptionsDialog dialog;
  CloseListener(SaveOptionsDialog d) { dialog = d; }
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
