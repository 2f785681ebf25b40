/*
 * Item listener that links two tri-state check boxes.
 */
package app.ui2;

import jComponents.TriStateCheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionsLinkedToggleListener implements ItemListener {
   private TriStateCheckBox first;
   private TriStateCheckBox second;
   private SettingsFrame panel;

   OptionsLinkedToggleListener(SettingsFrame panel, TriStateCheckBox first, TriStateCheckBox second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      // Whenever the first box is selected or checked, the second is set both unselected and
      // unchecked; clearing the first leaves the second as it is.
      if (this.first.isSelected() || this.first.isChecked()) {
         this.second.setSelected(false);
         this.second.setChecked(false);
      }

   }
}
