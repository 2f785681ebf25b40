/*
 * Item listener that calls its SearchPanel's onItemN on every state change, selected or
 * deselected.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRelayN implements ItemListener {
  private SearchPanel owner;

  ItemRelayN(SearchPanel owner) {
    this.owner = owner;
  }

  public final void itemStateChanged(ItemEvent event) {
    owner.onItemN();
  }
}
