/*
 * Focus listener that calls its SearchPanel's onFocusJ whenever focus is gained; focus loss is
 * ignored.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRelayJ extends FocusAdapter {
  private SearchPanel owner;

  FocusRelayJ(SearchPanel owner) {
    this.owner = owner;
  }

  public final void focusGained(FocusEvent event) {
    owner.onFocusJ();
  }
}
