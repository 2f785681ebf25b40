/*
 * Mouse listener that acts only while the page field is enabled. It clears the field and resets
 * the search bar to its defaults: no query, phrase, table-of-contents and inflection off, and
 * paragraph on.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResetSearchClickListener extends MouseAdapter {

   private DocumentFrame owner;
  
   ResetSearchClickListener(DocumentFrame frame) {
      owner = frame;
   }

   public final void mouseClicked(MouseEvent e) {
     if (owner.pageField.isEnabled()) {
       owner.pageField.setText("");
       owner.searchBar.setQuery(null);
       owner.pageField.requestFocus();
       owner.searchBar.reset();
       owner.searchBar.setPhraseChecked(false);
       owner.searchBar.setParagraphChecked(true);
       owner.searchBar.setTocChecked(false);
       owner.searchBar.clearInflectionOverride(false);
       owner.searchBar.setInflectionChecked(false);
     }
   }
   
}
