/*
 * Runs when a row checkbox is toggled, recounting checked rows so the select and save buttons'
 * enabled states match.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowCheckListener implements ActionListener {
  private SaveOptionsDialog dialog;
  RowCheckListener(SaveOptionsDialog d) { dialog = d; }
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.updateButtons();
  }
}
