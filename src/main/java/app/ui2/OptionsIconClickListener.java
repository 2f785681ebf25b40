/*
 * Mouse listener that minimizes the settings frame to an icon on a click, then refreshes the
 * desktop layout of the session.
 */
package app.ui2;

import enter.AppStart;

import app.util.AppUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OptionsIconClickListener extends MouseAdapter {
   private SettingsFrame panel;

   OptionsIconClickListener(SettingsFrame panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      try {
         this.panel.setIcon(true);
      } catch (Exception e) {
         // A failure of setIcon is only logged, so the layout refresh below still runs in either
         // case.
         AppUtils.logException(e);
      }

      AppStart.getSession().getDesktop().refreshLayout();
   }
}
