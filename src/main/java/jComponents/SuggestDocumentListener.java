/*
 * Document listener that makes the owning SuggestField refilter its suggestions and then show or
 * hide its popup on every insertion, removal or attribute change, so the results follow the typed
 * text.
 */
package jComponents;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SuggestDocumentListener
implements DocumentListener {
   private SuggestField owner;

   SuggestDocumentListener(SuggestField owner) {
      this.owner = owner;
   }

   @Override
   public final void insertUpdate(DocumentEvent e) {
      this.owner.refreshResults();
   }

   @Override
   public final void removeUpdate(DocumentEvent e) {
      this.owner.refreshResults();
   }

   @Override
   public final void changedUpdate(DocumentEvent e) {
      this.owner.refreshResults();
   }
}
