/*
 * Popup listener that schedules a search on the search frame each time its popup is about to hide;
 * the other two popup events are ignored.
 */
package app.ui2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class LookupPopupCloseListener implements PopupMenuListener {
   private LawSearchFrame dialog;

   LookupPopupCloseListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
   }

   @Override
   public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
      this.dialog.scheduleSearch();
   }

   @Override
   public final void popupMenuCanceled(PopupMenuEvent event) {
   }
}
