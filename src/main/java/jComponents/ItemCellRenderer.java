package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ItemCellRenderer implements ListCellRenderer {
   private ResultList2 context;

   private ItemCellRenderer(ResultList2 var1, byte var2) {
      this.context = var1;
   }

   @Override
   public final Component getListCellRendererComponent(JList var1, Object var2, int var3, boolean var4, boolean var5) {
      ItemLabel var7;
      (var7 = (ItemLabel)var2).setForeground(var7.isEnabled()?(var4?var1.getSelectionForeground():var1.getForeground()):Color.GRAY);
      Color var6 = var4?var1.getSelectionBackground():(var7.isFlagged()?var1.getBackground():((ResultList2)this.context).deniedColor);
      // Rebuilds the colour as a plain opaque Color.
      var7.setBackground(new Color(var6.getRGB()));
      return var7;
   }

   ItemCellRenderer(ResultList2 var1) {
      this(var1, (byte)0);
   }
}
