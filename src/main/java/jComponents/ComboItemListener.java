package jComponents;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboItemListener implements ItemListener {
  private CommentComboBox combo;

  /**
   * @param host
   */
  ComboItemListener(CommentComboBox host) {
    combo = host;
  }

  /**
   * Refreshes the tooltip when the selection changes
   *
   * @param evt ItemEvent
   */
  @Override
  public final void itemStateChanged(ItemEvent evt) {
    // Runs on every item event, whatever its state change.
    combo.showSelectedTooltip();
  }

}
