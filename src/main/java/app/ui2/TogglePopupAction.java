package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TogglePopupAction implements ActionListener {

   private DocumentFrame owner;
   
   TogglePopupAction(DocumentFrame frame) {
      owner = frame;
   }
   
   /**
    * Visibility of the search bar decides the branch: visible hides the panel, hidden shows
    * it.
    */
   public final void actionPerformed(ActionEvent e) {
     if (owner.searchBar.isVisible()) {
       owner.searchBar.closeSearch();
     } else {
       owner.searchBar.showSearch();
     }
   }
   
}
