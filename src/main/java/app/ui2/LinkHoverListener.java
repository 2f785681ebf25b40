/*
 * Mouse listener that tints the owner's hint label dark red on hover and restores black on exit.
 * Any click programmatically clicks the copy button.
 */
package app.ui2;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkHoverListener extends MouseAdapter {

  private DocumentFrame owner;
  
  LinkHoverListener(DocumentFrame frame) {
     owner = frame;
  }
  
  public final void mouseEntered(MouseEvent evt) {
    owner.hintLabel.setForeground(new Color(137, 36, 54));
  }
  
  public final void mouseExited(MouseEvent evt) {
    owner.hintLabel.setForeground(Color.BLACK);
  }
  
  public final void mouseClicked(MouseEvent evt) {
    owner.copyButton.doClick();
  }
  
}
