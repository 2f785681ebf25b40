/*
 * List selection listener that calls loadNextPage on the owning PagedResultList for every
 * selection event, including events fired while the selection is still adjusting.
 */
package jComponents;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener
implements ListSelectionListener {
   private PagedResultList owner;

   SelectionListener(PagedResultList owner) {
      this.owner = owner;
   }

   @Override
   public final void valueChanged(ListSelectionEvent listSelectionEvent) {
      this.owner.loadNextPage();
   }
}
