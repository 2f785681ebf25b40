/*
 * Hides the given tooltip window when its tip is clicked, then calls the adapter's default click
 * handling.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TooltipHideListener extends MouseAdapter {
  private TooltipWindow window;

  TooltipHideListener(TooltipWindow aWindow) {
    super();

    window = aWindow;
  }

  /**
   * @param evt MouseEvent
   */
  @Override
  public final void mouseClicked(MouseEvent evt) {
    window.setVisible(false);
    super.mouseClicked(evt);
  }
}
