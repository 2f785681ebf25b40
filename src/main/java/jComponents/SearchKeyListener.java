/*
 * Watches keys in the SearchBox input: it swallows Delete while the query is blank, and on
 * releasing Down over a blank, ready, enabled input with no search running it fills the suggestion
 * popup from history.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener to the text input field.
 */
final class SearchKeyListener extends KeyAdapter {

  private SearchBox searchBox;

  SearchKeyListener(SearchBox searchBox) {
    this.searchBox = searchBox;
  }

  /**
   * Delete on an empty query is consumed
   */
  @Override
  public final void keyPressed(KeyEvent e) {
    // getQuery is empty both for empty text and for text equal to the last query set.
    if (e.getKeyCode() == KeyEvent.VK_DELETE && searchBox.getQuery().length() == 0) {
      e.consume();
    }
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (searchBox.input.isEnabled() && searchBox.input.ready && e.getKeyCode() == KeyEvent.VK_DOWN
        && searchBox.isBlank() && !searchBox.input.isSearching()) {
      searchBox.populateSuggestions();
    }
  }
}
