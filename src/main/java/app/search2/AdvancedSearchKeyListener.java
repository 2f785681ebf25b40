/*
 * Key handler for the search window's fields: any unconsumed key press enables the reset button,
 * and Enter also clicks the search button.
 */
package app.search2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AdvancedSearchKeyListener
extends KeyAdapter {

  private AdvancedSearchWindow owner;
  
  AdvancedSearchKeyListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void keyPressed(KeyEvent e) {
    if (e.isConsumed()) return;

    if (!owner.resetButton.isEnabled()) 
        owner.resetButton.setEnabled(true);
    
    if (KeyEvent.VK_ENTER == e.getKeyCode())
      owner.searchButton.doClick();
  }
}
