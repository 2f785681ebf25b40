package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifierKeyListener implements ActionListener {
   private MainWindow panel;

   ModifierKeyListener(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      // Either Ctrl or Meta sets the flag, and any other
      // event clears it.
      boolean modifierDown = (event.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK || (event.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK;
      AppStart.getSession().getDesktop().setModifierDown(modifierDown);
   }
}
