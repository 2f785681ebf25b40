package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action calls updateCollapsed with false; the event itself is never inspected.
 */
final class TreeRefreshListener implements ActionListener {
  
  private ContentTreeFrame panel;

  TreeRefreshListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    this.panel.updateCollapsed(false);
  }
}
