package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/*
 * Notifies the editor panel when the editor gains focus
 */
final class EditorFocusAdapter extends FocusAdapter {

   private EditorPanel panel;

   private EditorFocusAdapter(EditorPanel panel) {
      this.panel = panel;
   }
   
   /**
    * Only focus gain is handled; focus loss keeps the adapter's empty default.
    */
   public final void focusGained(FocusEvent e) {
      panel.onEditorFocus();
   }

}
