/*
 * A middle-button click reports a title change to the window, as a released key does; clicks with
 * other buttons are ignored.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class TitleMiddleClickListener
extends MouseAdapter {

  private AdvancedSearchWindow owner;
  
  TitleMiddleClickListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void mouseClicked(MouseEvent e) {
    if (SwingUtilities.isMiddleMouseButton(e))
      owner.onFieldChanged(SearchTarget.TITLE);
  }
}
