package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action calls handleRecordAction with false (the change monitor's remove item); the event
 * itself is never inspected.
 */
final class RemoveWatchListener implements ActionListener {
  
  private ContentTreeFrame panel;

  RemoveWatchListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    this.panel.handleRecordAction(false);
  }
}
