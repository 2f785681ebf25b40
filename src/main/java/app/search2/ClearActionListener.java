/*
 * Button handler that resets the whole search window by delegating to its resetAll method.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener
implements ActionListener {
  
  private AdvancedSearchWindow owner;
  
  ClearActionListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.resetAll();
  }
}
