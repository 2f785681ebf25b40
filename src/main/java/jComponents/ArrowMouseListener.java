package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handle mouse action for arrow
 */
final class ArrowMouseListener extends MouseAdapter {

  final SearchBox searchBox;

  ArrowMouseListener(SearchBox parent) {
    searchBox = parent;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (searchBox.arrowLabel.isEnabled()) {
      // The menu opens just below the whole box, at the arrow label's x position.
      searchBox.popupMenu.show(searchBox, searchBox.arrowLabel.getX(), searchBox.getHeight());
    }
  }

  /**
   * Hand cursor over the arrow icon
   */
  @Override
  public final void mouseEntered(MouseEvent e) {
    // Cursor changes over the arrow go through the event-thread helper.
    ProgressSupport.runOnEdtOrNow(new ShowHandCursorTask(this));
  }

  /**
   * Default cursor over the arrow icon
   */
  @Override
  public final void mouseExited(MouseEvent e) {
    ProgressSupport.runOnEdtOrNow(new ResetCursorTask(this));
  }

}
