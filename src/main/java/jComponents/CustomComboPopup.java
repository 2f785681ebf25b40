/*
 * Combo box popup that replaces the basic popup list with a ComboPopupList built from the combo's
 * model and the combo box. BasicComboPopup calls createList while it builds the popup.
 */
package jComponents;

import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboPopup;

public final class CustomComboPopup
extends BasicComboPopup {
   public CustomComboPopup(JComboBox jComboBox) {
      super(jComboBox);
   }

   private ComboPopupList createPopupList() {
      return new ComboPopupList(this.comboBox.getModel(), this.comboBox);
   }

   @Override
   protected final JList createList() {
      return new ComboPopupList(this.comboBox.getModel(), this.comboBox);
   }

   /**
    * True when the event's modifiers include the toolkit's menu shortcut mask, which is Command on
    * macOS and Ctrl on most other platforms.
    */
   static boolean isMenuShortcut(InputEvent inputEvent) {
      return (inputEvent.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
   }
}
