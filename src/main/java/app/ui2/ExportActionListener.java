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
   * Opens the bubble popup at owner.lastEvent for the frame's document, with the full labels
   * (the third label part) without and with the case prefix.
   */
  public final void actionPerformed(ActionEvent event) {
    AppStart.getSession().getDesktop().getBubblePopup()
        .show(owner.lastEvent, owner.owner.document.getDocument().getLabelParts(false)[2],
        owner.owner.document.getDocument().getTitle(), owner.owner.document.getDocument().getLabelParts(true)[2],
        null, null, null, null, Cursor.getDefaultCursor(), false, true, false, false);
  }
}
