package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gain events to the editor panel
 */
final class EditorFocusListener extends FocusAdapter {

   private EditorPanel panel;

   private EditorFocusListener(EditorPanel panel) {
      this.panel = panel;
   }
   
   /**
    * Every focus gain refreshes the panel's search, even on temporary focus changes.
    */
   public final void focusGained(FocusEvent e) {
      panel.refreshSearch();
   }

}
