package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditableKeyHandler extends KeyAdapter {
  private EditableComboBox combo;

  /**
   * @param host
   */
  EditableKeyHandler(EditableComboBox host) {
    super();
    combo = host;
  }

  /**
   * @param evt KeyEvent
   */
  @Override
  public final void keyPressed(KeyEvent evt) {
    // acceptingInput stays false from key press to release, so a popup closing meanwhile commits
    // nothing.
    combo.acceptingInput = false;
  }

  /**
   * @param evt KeyEvent
   */
  @Override
  public final void keyReleased(KeyEvent evt) {
    combo.acceptingInput = true;

    // typing marks the text as edited
      combo.edited = true;
      combo.syncBorderHighlight();

    }

}
