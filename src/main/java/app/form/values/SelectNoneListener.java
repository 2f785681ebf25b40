/*
 * Clears every row's checkbox and refreshes the buttons, which disables both select-none and save
 * as none remain checked.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectNoneListener implements ActionListener {
  private SaveOptionsDialog dialog;
  SelectNoneListener(SaveOptionsDialog d) { dialog = d; }
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setAllChecked(false);
  }
}
