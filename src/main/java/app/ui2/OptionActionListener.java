/*
 * Calls applyOption on the editor panel given at construction for each action event, without
 * reading the event's source or command.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor panel
 */
final class OptionActionListener implements ActionListener {

   private EditorPanel panel;
   
   OptionActionListener(EditorPanel panel) {
      this.panel = panel;
   }
   
   public final void actionPerformed(ActionEvent e) {
      panel.applyOption();
   }
   
}
