/*
 * Save button action: adds each checked partner to the register, saves the list once, then closes
 * the dialog.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener {
  private SaveOptionsDialog dialog;
  SaveListener(SaveOptionsDialog d) { dialog = d; }
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.saveSelected();
  }
}
