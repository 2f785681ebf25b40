/*
 * Mouse listener for a PagedResultList. A left single click moves focus to the next panel, and a
 * left double click activates the selection. A right click selects the row under the pointer and
 * positions that item at the click point. After every click the owner updates its last index.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

final class ListMouseListener
extends MouseAdapter {
   private PagedResultList owner;

   ListMouseListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void mouseClicked(MouseEvent mouseEvent) {
      ItemLabel listItem;
      int clickCount = mouseEvent.getClickCount();
      boolean leftButton = SwingUtilities.isLeftMouseButton(mouseEvent);
      if (leftButton && clickCount == 1) {
         this.owner.focusNextPanel();
      }
      // A double click delivers a click with count 1 first, so focusNextPanel runs before
      // activateSelection.
      if (leftButton && clickCount == 2) {
         this.owner.activateSelection();
      } else if (SwingUtilities.isRightMouseButton(mouseEvent)) {
         JList jList = (JList)mouseEvent.getSource();
         int index = jList.locationToIndex(mouseEvent.getPoint());
         this.owner.setSelectedIndex(index);
         listItem = (ItemLabel)this.owner.model.get(index);
         this.owner.positionItem(listItem, mouseEvent.getX(), mouseEvent.getY());
      }
      this.owner.updateLastIndex();
   }
}
