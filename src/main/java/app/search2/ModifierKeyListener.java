package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifierKeyListener implements ActionListener {
   private MainWindow panel;

   ModifierKeyListener(MainWindow desktop) {
   }

   public final void actionPerformed(ActionEvent event) {
      // In ActionEvent, mask 2 is Ctrl and 4 is Meta. Either one sets the flag, and any other
      // event clears it.
      boolean modifierDown = (event.getModifiers() & 2) == 2 || (event.getModifiers() & 4) == 4;
      AppStart.getSession().getDesktop().setModifierDown(modifierDown);
   }
}
