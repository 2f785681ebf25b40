/*
 * On any click on the component it listens to, sets the content tree frame's collapsed state to
 * true.
 */
package app.search2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeClickListener extends MouseAdapter {
  
  private ContentTreeFrame panel;

  TreeClickListener(ContentTreeFrame owner) {
    this.panel = owner;
  }
  
  public final void mouseClicked(MouseEvent e) {
    this.panel.setCollapsed(true);
  }
}
