/*
 * Handles mouse events for a CommentComboBox popup. Entering and leaving set the host's popupOpen
 * flag. Moving selects the list row under the pointer and refreshes the tooltip, and a left press
 * applies the selection.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComboMouseHandler extends MouseAdapter {
  private CommentComboBox combo;

  ComboMouseHandler(CommentComboBox host) {
    super();
    combo = host;
  }

  /**
   * @param env MouseEvent
   */
  @Override public final void mouseEntered(MouseEvent env) {

    combo.popupOpen = true;
  } //mouseEntered ends

  /**
   * @param evt MouseEvent
   */
  @Override public final void mouseExited(MouseEvent evt) {
    combo.popupOpen = false;
  }

  @Override public final void mouseMoved(MouseEvent evt) {
    // Selecting the row changes the editor text, so the typed text is saved here and put back
    // afterwards.
    String orig = combo.editorComponent.getText();
    combo.setSelectedIndex(combo.popupList.getSelectedIndex());
    combo.editorComponent.setText(orig);
    combo.updateTooltip();
  } //mouseMoved ends

  @Override public final void mousePressed(MouseEvent mouseEvent) {
    if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
      combo.applySelected();
    }
  }

}
