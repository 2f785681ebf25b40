/*
 * Action listener that calls performAction on its owning PagedResultList with
 * OpenMode.NEW_WINDOW_BACKGROUND each time it fires.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.util.OpenMode;

final class NewBackgroundWindowListener
implements ActionListener {
   private PagedResultList owner;

   NewBackgroundWindowListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.performAction(OpenMode.NEW_WINDOW_BACKGROUND);
   }
}
