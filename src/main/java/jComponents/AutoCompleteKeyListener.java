/*
 * Drives keyboard handling for an editable combo box: releasing a key refilters its items through
 * SearchableComboBox, while pressing a key opens the popup, applies the selection on Enter, or
 * closes the popup on Escape.
 */
package jComponents;

import app.ui.SearchableComboBox;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
   * Automatikus keresest kovetoen akcio
 */
final class AutoCompleteKeyListener extends KeyAdapter {

  private CommentComboBox field;

  AutoCompleteKeyListener(CommentComboBox parent) {
    field = parent;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // escape
      field.editorComponent.setCaretPosition(0);
      return;
    }

    // Skips refiltering for a bare Ctrl or Shift and for any key pressed with Ctrl held, so
    // shortcuts such as Ctrl+C leave the item list unchanged.
    if (e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_SHIFT || e.isControlDown()) {
      return;
    }

    SearchableComboBox.filterItems(field, field.editorComponent, field.items, e);
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // escape
      if (field.isPopupVisible()) {
        field.hidePopup();
        // we consume the event so it doesn't propagate further
        e.consume();
      }

    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      // enter
      field.applySelected();
    } else {
      if (!field.isPopupVisible()) {
        field.showPopup();
      }
    }
  }

}
