/*
 * Item listener that calls its SearchPanel's onItemK on every state change, selected or
 * deselected.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRelayK implements ItemListener {
  private SearchPanel owner;

  ItemRelayK(SearchPanel owner) {
    this.owner = owner;
  }

  public final void itemStateChanged(ItemEvent event) {
    owner.onItemK();
  }
}
