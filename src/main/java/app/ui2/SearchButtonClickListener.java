package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchButtonClickListener extends MouseAdapter {

   private DocumentFrame owner;
  
   SearchButtonClickListener(DocumentFrame frame) {
      owner = frame;
   }

   public final void mouseClicked(MouseEvent e) {
     // Both steps can run on one click: search first, then focus and open the suggest field.
     if (owner.searchField.isEnabled()) {
       DocumentFrame.performSearch(owner);
     }
     if (owner.suggestField.isEnabled()) {
       owner.suggestField.requestFocus();
       owner.suggestField.showPopup();
     }
   }
   
}
