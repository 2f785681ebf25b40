/*
 * Key listener for a PagedResultList. The platform copy shortcut triggers the owner's copy menu
 * item, and every key release is passed to the owner's handleKeyEvent.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.util.AppConfig;

final class CopyKeyListener
extends KeyAdapter {
   private PagedResultList owner;

   CopyKeyListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void keyPressed(KeyEvent keyEvent) {
      // The C key with Command on macOS or Ctrl elsewhere.
      if (keyEvent.getKeyCode() == KeyEvent.VK_C) {
         boolean shortcutDown = AppConfig.isMac ? keyEvent.isMetaDown() : keyEvent.isControlDown();
         if (shortcutDown) {
            // The event is consumed so the list's default key handling skips this keystroke;
            // doClick fires the copy item's action listeners as a real click would.
            keyEvent.consume();
            this.owner.copyItem.doClick();
         }
      }
   }

   @Override
   public final void keyReleased(KeyEvent keyEvent) {
      this.owner.handleKeyEvent(keyEvent);
   }
}
