/*
 * Checks every row and refreshes the buttons, which disables select-all because no unchecked row
 * remains.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
  private SaveOptionsDialog dialog;
  SelectAllListener(SaveOptionsDialog d) { dialog = d; }
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setAllChecked(true);
  }
}
