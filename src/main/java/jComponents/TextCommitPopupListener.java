package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Commits the editor content when the popup closes
 * with a text differing from the one it opened with
 */
final class TextCommitPopupListener implements PopupMenuListener {
  private EditableComboBox combo;

  /**
   * @param editableFixedComboBox
   */
  TextCommitPopupListener(EditableComboBox editableFixedComboBox) {
    combo = editableFixedComboBox;
  }

  /**
   * @param evt PopupMenuEvent
   */
  @Override
  public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
    // Remember actual search term
    combo.lastText = combo.getUserText();
  }

  /**
   * Applies the changed text
   *
   * @param evt PopupMenuEvent
   */
  @Override
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
    // Unchanged text applies nothing and leaves edited as it is.
    if (combo.lastText.equals(combo.getUserText())) {
      return;
    }

    // mark as edited and apply the editor content
    if (combo.containsText() && combo.acceptingInput) {
      // Reached only with text present and no key held; the highlight is redone only on the first
      // change.
      if (!combo.edited) {
        combo.edited = true;
        combo.syncBorderHighlight();
      }

      // applyValue receives the editor component, not its text.
      combo.applyValue(combo.getEditor().getEditorComponent());
    }

  }

  /**
   * @param evt PopupMenuEvent
   */
  @Override
  public final void popupMenuCanceled(PopupMenuEvent evt) {
    // do nothing
  }

}
