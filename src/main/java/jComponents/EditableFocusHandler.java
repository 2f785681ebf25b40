package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class EditableFocusHandler extends FocusAdapter {
  private EditableComboBox combo;

  /**
   * @param host
   */
  EditableFocusHandler(EditableComboBox host) {
    super();
    combo = host;
  }

  /**
   * @param focusEvent
   */
  @Override
  public final void focusGained(FocusEvent focusEvent) {
    // open and close the popup once while the item list is empty
    if (combo.getItemList().isEmpty()) {
      // Opening and closing the popup once happens only while the item list is empty.
      combo.showPopup();
      combo.hidePopup();

      // Focus is requested back on the editor after the popup round trip.
      combo.getEditor().getEditorComponent()
          .requestFocus();
    }
    // show the focused border
    combo.setBorderSelected(true);

    // Repaints so the focused border shows at once.
    combo.repaint();

  }

  /**
   * @param focusEvent
   */
  @Override
  public final void focusLost(FocusEvent focusEvent) {
    combo.setBorderSelected(false);
  }

}
