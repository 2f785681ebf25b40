/*
 * Runnable that installs a new list model on a PagedResultList. It hides the content, stores the
 * model both in the owner's field and on the list, repaints, then restores the scroll position.
 */
package jComponents;

import javax.swing.DefaultListModel;

final class ModelUpdateTask
implements Runnable {
   private DefaultListModel model;
   private PagedResultList owner;

   ModelUpdateTask(PagedResultList owner, DefaultListModel defaultListModel) {
      this.owner = owner;
      this.model = defaultListModel;
   }

   @Override
   public final void run() {
      this.owner.showContent(false);
      this.owner.model = this.model;
      // Setting the field and the list model together keeps later reads of owner.model in step
      // with what is displayed.
      this.owner.setModel(this.model);
      this.owner.repaint();
      this.owner.restoreScroll();
   }
}
