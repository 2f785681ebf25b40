/*
 * Sets a hand cursor on the search button of the listener's SearchBox when run; it is queued as
 * the pointer enters the button.
 */
package jComponents;

import java.awt.Cursor;

final class HandCursorTask implements Runnable {

  private SearchButtonMouseListener mouse;

  HandCursorTask(SearchButtonMouseListener searchListener) {
    mouse = searchListener;
  }

  @Override
  public final void run() {
    mouse.searchBox.searchButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }
}
