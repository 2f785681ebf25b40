/*
 * Mouse listener that acts only while the page field is enabled. It shows the search in the search
 * bar, first moving focus to the search panel if the bar is hidden.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchFieldClickListener extends MouseAdapter {

   private DocumentFrame owner;
  
   SearchFieldClickListener(DocumentFrame frame) {
      owner = frame;
   }

   public final void mouseClicked(MouseEvent e) {
     if (owner.pageField.isEnabled()) {
       if (!owner.searchBar.isVisible()) {
         owner.focusSearchPanel();
       }
       owner.searchBar.showSearch();
     }
   }
   
}
