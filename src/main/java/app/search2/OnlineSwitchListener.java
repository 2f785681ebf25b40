package app.search2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OnlineSwitchListener implements ActionListener {

   /**
    * Asks whether to switch between online and offline use and, with OK, switches
    * (MainSession.isBusy, which runs onRefresh).
    */
   public final void actionPerformed(ActionEvent event) {
      AppStart.getSession().isBusy();
   }
}
