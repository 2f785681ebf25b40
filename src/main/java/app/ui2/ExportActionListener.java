package app.ui2;

import enter.AppStart;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener {
  private HoverMenuListener owner;

  ExportActionListener(HoverMenuListener owner) {
    this.owner = owner;
  }

  /**
   * Opens the bubble popup at owner.lastEvent for the current selection; both getTimeStates arrays
   * need at least three entries.
   */
  public final void actionPerformed(ActionEvent event) {
    AppStart.getSession().getDesktop().getPopup()
        .show(owner.lastEvent, owner.owner.documentStore.getSelection().getTimeStates(false)[2],
        owner.owner.documentStore.getSelection().getTitle(), owner.owner.documentStore.getSelection().getTimeStates(true)[2],
        null, null, null, null, Cursor.getDefaultCursor(), false, true, false, false);
  }
}
