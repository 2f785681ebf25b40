/*
 * Puts the default cursor back on the search button of the listener's SearchBox when run; it is
 * queued as the pointer leaves the button.
 */
package jComponents;

import java.awt.Cursor;

final class DefaultCursorTask implements Runnable {

  private SearchButtonMouseListener mouse;

  DefaultCursorTask(SearchButtonMouseListener searchListener) {
    mouse = searchListener;
  }

  @Override
  public final void run() {
    mouse.searchBox.searchButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
