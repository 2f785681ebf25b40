/*
 * Action listener that calls performAction on its owning PagedResultList with OpenMode.WEB each
 * time it fires.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.util.OpenMode;

final class WebListener
implements ActionListener {
   private PagedResultList owner;

   WebListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.performAction(OpenMode.WEB);
   }
}
