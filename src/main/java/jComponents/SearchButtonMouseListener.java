package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handle mouse action for search button
 */
final class SearchButtonMouseListener extends MouseAdapter {

  final SearchBox searchBox;

  SearchButtonMouseListener(SearchBox searchBox) {
    this.searchBox = searchBox;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // A disabled button ignores clicks; an enabled one fires the input's action, just as Enter
    // does.
    if (searchBox.searchButton.isEnabled()) {
      searchBox.input.fireActionPerformed();
    }
  }

  /**
   * Hand cursor over the search icon
   */
  @Override
  public final void mouseEntered(MouseEvent e) {
    // Cursor changes go through the event-thread helper.
    ProgressSupport.runOnEdtOrNow(new HandCursorTask(this));
  }

  /**
   * Default cursor over the search icon
   */
  @Override
  public final void mouseExited(MouseEvent e) {
    ProgressSupport.runOnEdtOrNow(new DefaultCursorTask(this));
  }
}
