/*
 * Swing option-pane delegate that differs from the basic one only in leaving each dialog button at
 * its own preferred width.
 */
package hu.beltelix.hvgorac.kodex;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class KodexOptionPaneUI extends BasicOptionPaneUI {

  /**
   * Factory called by the UI manager; each pane gets a new delegate.
   */
  public static ComponentUI createUI(final JComponent c) {
    return new KodexOptionPaneUI();
  }

  /**
   * Option pane buttons keep their own preferred widths.
   */
  @Override
  protected boolean getSizeButtonsToSameWidth() {
    return false;
  }

}
