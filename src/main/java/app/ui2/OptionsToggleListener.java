/*
 * Item listener that marks the settings frame as modified and enables its apply button on every
 * item change.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionsToggleListener implements ItemListener {
   private SettingsFrame panel;

   OptionsToggleListener(SettingsFrame panel) {
      this.panel = panel;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
     this.panel.modified = true;
      this.panel.applyButton.setEnabled(true);
   }
}
