/*
 * Action listener that forwards every action event to its SearchPanel's onButtonG, ignoring the
 * event object.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayG implements ActionListener {
  private SearchPanel owner;

  ActionRelayG(SearchPanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    owner.onButtonG();
  }
}
