/*
 * Change listener that marks the settings frame as modified and enables its apply button on every
 * change event.
 */
package app.ui2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OptionsChangeListener implements ChangeListener {
   private SettingsFrame panel;

   OptionsChangeListener(SettingsFrame panel) {
      this.panel = panel;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
     this.panel.modified = true;
      this.panel.applyButton.setEnabled(true);
   }
}
