/*
 * Focus listener that selects all text of an enabled text component when it gains focus. Disabled
 * or non-text components are left alone, and focus loss does nothing.
 */
package app.ui2;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class SelectAllOnFocusListener implements FocusListener {

   private DocumentFrame owner;
  
   SelectAllOnFocusListener(DocumentFrame frame) {}

   public final void focusGained(FocusEvent e) {
      Component c = e.getComponent();
      if (c.isEnabled()) {
         if (c instanceof JTextComponent) {
            (( JTextComponent )c).selectAll();
         }
      }
   }

   public final void focusLost(FocusEvent e)  {}
   
}
