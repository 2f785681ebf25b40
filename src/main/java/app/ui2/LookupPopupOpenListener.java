package app.ui2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup listener for the number combo box that prepares the list each time it is about to open.
 */
final class LookupPopupOpenListener implements PopupMenuListener {
   private LawSearchFrame dialog;

   LookupPopupOpenListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
      // Clearing the selection first means runCurrentSearch fills the list with nothing chosen,
      // and clearInvalid afterwards removes any invalid mark from the field.
      this.dialog.numberField.setSelectedItem(null);
      this.dialog.runCurrentSearch();
      this.dialog.numberField.clearInvalid();
   }

   @Override
   public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
   }

   @Override
   public final void popupMenuCanceled(PopupMenuEvent event) {
   }
}
