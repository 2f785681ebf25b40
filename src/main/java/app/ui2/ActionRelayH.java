/*
 * Action listener that forwards every action event to its SearchPanel's onButtonH, ignoring the
 * event object.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayH implements ActionListener {
  private SearchPanel owner;

  ActionRelayH(SearchPanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    owner.onButtonH();
  }
}
