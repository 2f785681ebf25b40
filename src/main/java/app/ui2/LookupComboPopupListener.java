/*
 * Popup listener for the year combo box: opening the list refreshes the results, and closing it
 * schedules a search.
 */
package app.ui2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class LookupComboPopupListener implements PopupMenuListener {
   private LawSearchFrame dialog;

   LookupComboPopupListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
      // The selection is cleared before the refresh and the invalid mark after it, so the list
      // opens with no year chosen.
      this.dialog.yearField.setSelectedItem(null);
      this.dialog.refreshResults();
      this.dialog.yearField.clearInvalid();
   }

   @Override
   public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
      this.dialog.scheduleSearch();
   }

   @Override
   public final void popupMenuCanceled(PopupMenuEvent event) {
   }
}
