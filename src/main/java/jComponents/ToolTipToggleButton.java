/*
 * Toggle button with a hand cursor and tooltips placed by AppUtils.tooltipLocation. It holds two
 * icon names: one for the normal icon and one used for the selected, pressed and rollover-selected
 * states. Both names are resolved through UiResources and resolved again in updateUI after a
 * look-and-feel change.
 */
package jComponents;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import app.license.UiResources;
import app.ui.SearchableComboBox;
import app.util.AppUtils;

public class ToolTipToggleButton
extends JToggleButton
implements TooltipProvider {
   private String iconName;
   private String selectedIconName;

   public ToolTipToggleButton() {
   }

   /**
    * Delegates to the single-combo constructor for the normal icon and focus painting, then takes
    * the selected icon name from the second combo's text.
    */
   public ToolTipToggleButton(SearchableComboBox iconSource, SearchableComboBox selectedIconSource) {
      this(iconSource);
      this.setSelectedIconName(selectedIconSource.getText());
   }

   public ToolTipToggleButton(SearchableComboBox iconSource) {
      this.setFocusPainted(false);
      this.setIconName(iconSource.getText());
   }

   private ToolTipToggleButton(Icon icon) {
      super(icon);
   }

   private ToolTipToggleButton(ImageIcon imageIcon) {
      super(imageIcon);
   }

   private ToolTipToggleButton(String text) {
      super(text);
   }

   private ToolTipToggleButton(String text, Icon icon) {
      super(text, icon);
   }

   @Override
   protected void init(String text, Icon icon) {
      super.init(text, icon);
      this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   }

   @Override
   public Point getToolTipLocation(MouseEvent mouseEvent) {
      return AppUtils.tooltipLocation(this, mouseEvent);
   }

   /**
    * A null name clears all three state icons. The selected, pressed and rollover-selected states
    * share one icon object, so an unselected button also shows this image while it is being
    * pressed.
    */
   private void setSelectedIconName(String selectedIconName) {
      this.selectedIconName = selectedIconName;
      ImageIcon icon = this.selectedIconName == null ? null : UiResources.getIcon(this.selectedIconName);
      this.setSelectedIcon(icon);
      this.setPressedIcon(icon);
      this.setRolloverSelectedIcon(icon);
   }

   /**
    * Unlike setSelectedIconName, this has no null branch: the name goes straight to
    * UiResources.getIcon.
    */
   private void setIconName(String iconName) {
      this.iconName = iconName;
      this.setIcon(UiResources.getIcon(this.iconName));
   }

   private String getIconName() {
      return this.iconName;
   }

   /**
    * AbstractButton.init also calls this during construction, before either name is set. The
    * normal icon is then skipped, and setSelectedIconName clears the three state icons.
    */
   @Override
   public void updateUI() {
      super.updateUI();
      if (this.iconName != null) {
         this.setIcon(UiResources.getIcon(this.iconName));
      }
      this.setSelectedIconName(this.selectedIconName);
   }
}
