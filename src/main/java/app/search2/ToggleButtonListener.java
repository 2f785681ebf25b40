/*
 * For a toggle button action, resets the window, then clicks the source button again
 * programmatically; when that button is bhToggle, focus moves to the short-name combo.
 */
package app.search2;

import jComponents.ToolTipToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleButtonListener
implements ActionListener {

  private AdvancedSearchWindow owner;
  
  ToggleButtonListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    owner.resetAll();
    ToolTipToggleButton b;
    (b = (ToolTipToggleButton) e.getSource()).doClick();
    if (owner.bhToggle.equals(b)) {
      owner.shortNameCombo.requestFocus();
    }
  }
}
