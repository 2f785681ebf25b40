/*
 * Action listener that forwards every action event to its SearchPanel's onButtonI, ignoring the
 * event object.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayI implements ActionListener {
  private SearchPanel owner;

  ActionRelayI(SearchPanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    owner.onButtonI();
  }
}
