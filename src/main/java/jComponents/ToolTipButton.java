/*
 * JButton with a hand cursor and tooltips placed by AppUtils.tooltipLocation, whose icon can be
 * given by name and is looked up through UiResources. The name is kept so that updateUI can fetch
 * the icon again after a look-and-feel change.
 */
package jComponents;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import app.license.UiResources;
import app.ui.SearchableComboBox;
import app.util.AppUtils;

public class ToolTipButton
extends JButton
implements TooltipProvider {
   private String iconName;

   public ToolTipButton() {
   }

   public ToolTipButton(SearchableComboBox iconSource) {
      this.setFocusPainted(false);
      this.setIconName(iconSource.getText());
   }

   public ToolTipButton(String text) {
      super(text);
   }

   private ToolTipButton(String text, Icon icon) {
      super(text, icon);
   }

   private ToolTipButton(Icon icon) {
      super(icon);
   }

   private ToolTipButton(ImageIcon icon) {
      super(icon);
   }

   /**
    * JButton constructors all pass through init, so every constructor, including the empty one,
    * gets the hand cursor.
    */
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
    * A null name removes the icon; any other name is resolved through UiResources.getIcon each
    * time it is set.
    */
   public void setIconName(String iconName) {
      this.iconName = iconName;
      if (this.iconName != null) {
         this.setIcon(UiResources.getIcon(this.iconName));
      } else {
         this.setIcon(null);
      }
   }

   private String getIconName() {
      return this.iconName;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      if (this.iconName != null) {
         this.setIcon(UiResources.getIcon(this.iconName));
      }
   }
}
