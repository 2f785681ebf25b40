package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the list's current selection to the clipboard.
 */
final class OwnerActionListener
implements ActionListener {
   private ResultList2 owner;

   OwnerActionListener(ResultList2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.copySelectedToClipboard();
   }
}
