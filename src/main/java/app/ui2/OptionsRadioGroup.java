package app.ui2;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * Button group that lets a selected radio button be turned off again.
 */
final class OptionsRadioGroup extends ButtonGroup {
   private SettingsFrame panel;

   OptionsRadioGroup(SettingsFrame panel) {
   }

   @Override
   public final void setSelected(ButtonModel model, boolean selected) {
      // The base class ignores a request to deselect, so this override clears the group, leaving
      // no button selected.
      if (model.isSelected() && !selected) {
         this.clearSelection();
      } else {
         super.setSelected(model, selected);
      }

   }
}
