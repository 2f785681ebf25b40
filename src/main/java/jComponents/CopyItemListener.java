/*
 * Action listener that calls copySelectedToClipboard on its owning PagedResultList each time the
 * menu item or button fires.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyItemListener
implements ActionListener {
   private PagedResultList owner;

   CopyItemListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.copySelectedToClipboard();
   }
}
