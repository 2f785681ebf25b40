/*
 * Runs a search when the paragraph field loses focus with changed text, and hides the section
 * popup when the field gains focus.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LookupFocusListener extends FocusAdapter {
   private LawSearchFrame dialog;

   LookupFocusListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void focusLost(FocusEvent event) {
      // Nothing happens if the text still equals lastParagraph; a null lastParagraph always counts
      // as changed.
      if (this.dialog.lastParagraph == null || !this.dialog.lastParagraph.equals(this.dialog.paragraphField.getUserText())) {
         String paragraph;
         if ((paragraph = this.dialog.getParagraphText()) != null && !paragraph.isEmpty()) {
            // The decision search wins when its radio is enabled and selected; with neither radio
            // selected nothing runs.
            if (this.dialog.decisionRadio.isEnabled() && this.dialog.decisionRadio.isSelected()) {
               this.dialog.runSearch();
            } else {
               if (this.dialog.lawRadio.isSelected()) {
                  LawSearchFrame.searchLaw(this.dialog);
               }

            }
         } else {
            // Null or empty paragraph text clears the results instead of searching.
            this.dialog.resetResults();
         }
      }
   }

   @Override
   public final void focusGained(FocusEvent event) {
      this.dialog.sectionPanel.hidePopup();
   }
}
