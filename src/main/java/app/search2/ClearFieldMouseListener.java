/*
 * Mouse handler shared by the clear icons. A click on the title clear icon empties and focuses the
 * title field, and a click on any other label empties and focuses the text field. Hovering
 * switches the label to a hand cursor and leaving restores the default cursor.
 */
package app.search2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class ClearFieldMouseListener
extends MouseAdapter {

  private AdvancedSearchWindow owner;
  
  ClearFieldMouseListener(final AdvancedSearchWindow owner) {
    this.owner = owner;
  }
  
  public final void mouseClicked(MouseEvent e) {
    if (((JLabel) e.getComponent()).equals(owner.clearTitleIcon)) {
      owner.titleField.setText("");
      owner.titleField.grabFocus();
    } else {
      owner.textField.setText("");
      owner.textField.grabFocus();
    } 
  }
  
  public final void mouseEntered(MouseEvent e) {
    owner.setLabelCursor((JLabel) e
        .getComponent(), Integer.valueOf(Cursor.HAND_CURSOR));
  }
  
  public final void mouseExited(MouseEvent e) {
    owner.setLabelCursor((JLabel) e
        .getComponent(), Integer.valueOf(Cursor.DEFAULT_CURSOR));
  }
}
