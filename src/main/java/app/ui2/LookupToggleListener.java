package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener on the reason check box that switches the search fields on or off to match it.
 */
final class LookupToggleListener implements ItemListener {
   private LawSearchFrame dialog;

   LookupToggleListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      if (this.dialog.reasonCheckBox.isSelected()) {
         this.dialog.disableSearchFields();
      } else {
         this.dialog.updateEnabledState();
      }

      // The result display is updated after either branch, so it matches the new enabled state.
      this.dialog.updateResultDisplay();
   }
}
