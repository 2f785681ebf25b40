package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item state changes to the editor panel
 */
final class OptionItemListener implements ItemListener {

   private EditorPanel panel;
   
   private OptionItemListener(EditorPanel panel) {
      this.panel = panel;
   }
   
   /**
    * Both selection and deselection events refresh the panel's options.
    */
   public final void itemStateChanged(ItemEvent e) {
      panel.refreshOptions();
   }
   
}
