/*
 * Paints list cells by recoloring the cell value itself, cast to ItemLabel, and returning it as
 * the component. Unflagged, unselected items take the owning list's deniedColor as their
 * background.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ItemCellRenderer implements ListCellRenderer {
   private PagedResultList context;

   private ItemCellRenderer(PagedResultList list, byte unused) {
      this.context = list;
   }

   @Override
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      ItemLabel item;
      (item = (ItemLabel)value).setForeground(item.isEnabled()?(isSelected?list.getSelectionForeground():list.getForeground()):Color.GRAY);
      Color background = isSelected?list.getSelectionBackground():(item.isFlagged()?list.getBackground():this.context.deniedColor);
      item.setBackground(new Color(background.getRGB()));
      return item;
   }

   ItemCellRenderer(PagedResultList list) {
      this(list, (byte)0);
   }
}
