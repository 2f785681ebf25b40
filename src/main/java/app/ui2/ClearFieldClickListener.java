package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearFieldClickListener extends MouseAdapter {

   private DocumentFrame owner;
  
   ClearFieldClickListener(DocumentFrame frame) {
      owner = frame;
   }

   public final void mouseClicked(MouseEvent e) {
     // Empties the suggest field's text, then returns focus to it.
     owner.suggestField.setText("");
     owner.suggestField.requestFocus();
   }
   
}
