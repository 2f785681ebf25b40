package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * After each key release in the paragraph field, updates the hint label or the section panel
 * depending on whether the field is empty.
 */
final class LookupKeyReleaseListener extends KeyAdapter {
   private LawSearchFrame dialog;

   LookupKeyReleaseListener(LawSearchFrame dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      // Empty text under the law radio only greys the hint; otherwise the section panel is cleared
      // and the decisions are hidden.
      if (this.dialog.paragraphField.isTextEmpty()) {
         if (this.dialog.lawRadio.isSelected()) {
            this.dialog.paragraphHintLabel.setEnabled(false);
         } else {
            this.dialog.clearSectionPanel();
            LawSearchFrame.setDecisionsVisible(this.dialog, false);
         }
      } else if (this.dialog.lawRadio.isSelected()) {
         // Text is present, so the hint is enabled again for the law search; the other radio needs
         // no change here.
         this.dialog.paragraphHintLabel.setEnabled(true);
      }

   }
}
