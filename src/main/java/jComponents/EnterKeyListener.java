/*
 * Fires the search input's action when Enter is released on the search button, but only while the
 * button is enabled.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {

  private SearchBox searchBox;

  EnterKeyListener(SearchBox searchBox) {
    this.searchBox = searchBox;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (searchBox.searchButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER) {
      searchBox.input.fireActionPerformed();
    }
  }
}
