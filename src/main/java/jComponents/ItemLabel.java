package jComponents;

import base.DocumentRecord;
import enter.AppStart;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * List entry that draws itself: the renderer returns this label as the cell component, so its
 * fields drive the cell's look.
 */
public final class ItemLabel extends ScalableIconLabel {
   private static final int FONT_SIZE = 14;
   private String text;
   private String title;
   private String subtitle;
   private boolean flagged;
   private DocumentRecord source;
   private byte kind;
   private boolean bold, italic;
   /**
    * One pixel of empty space above and below, four pixels left and right.
    */
   private final Border padding = BorderFactory.createEmptyBorder(1, 4, 1, 4);
   private ResultList2 context;

   private ItemLabel(ResultList2 var1, String var2, String var3, String var4, boolean var5) {
      this((ResultList2)var1, (DocumentRecord)null, var2, var3, var4, var5, (byte)0, (Boolean)null, (Boolean)null);
   }

   public ItemLabel(ResultList2 var1, String var2, String var3, String var4, boolean var5, byte var6) {
      this(var1, (DocumentRecord)null, var2, var3, var4, true, var6, (Boolean)null, (Boolean)null);
   }

   public ItemLabel(ResultList2 var1, String var2, String var3, String var4, boolean var5, byte var6, boolean var7, boolean var8) {
      this(var1, (DocumentRecord)null, var2, var3, var4, true, var6, Boolean.valueOf(var7), Boolean.valueOf(var8));
   }

   public ItemLabel(ResultList2 var1, DocumentRecord var2, String var3, String var4, String var5, boolean var6, byte var7) {
      this(var1, var2, var3, var4, var5, var6, var7, (Boolean)null, (Boolean)null);
   }

   private ItemLabel(ResultList2 var1, DocumentRecord var2, String var3, String var4, String var5, boolean var6, byte var7, Boolean var8, Boolean var9) {
      super();
      this.context = var1;
      this.title = var3;
      this.source = var2;
      this.subtitle = var4;
      this.text = var5;
      this.flagged = var6;
      this.kind = var7;
      // An explicit Boolean wins. Otherwise the value comes from the record, and with no record it
      // is false.
      this.bold = var8 != null?var8.booleanValue():(var2 != null?var2.isInactive():false);
      this.italic = var9 != null?var9.booleanValue():(var2 != null?var2.isFuture():false);
      this.setOpaque(true);
      this.revalidate();
      this.setBorder(this.padding);
      this.setText(this.text);
      Font var10 = this.getFont();
      this.setFont(new Font(var10.getFamily(), this.bold?(this.italic?3:2):0, 14));
      // A value of 1 is SwingConstants.TOP.
      this.setVerticalTextPosition(1);
   }

   public final byte getKind() {
      return this.kind;
   }

   public final boolean isScaled() {
      // True only when a record is attached and the document store can open its document.
      return this.source != null && AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(this.source.getDocumentKey()));
   }

   public final DocumentRecord getSource() {
      return this.source;
   }

   public final String getDisabledIconKey() {
      return this.title;
   }

   public final void setSubtitle(String var1) {
      this.subtitle = var1;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final void setDisplayText(String var1) {
      this.text = var1;
   }

   public final String getDisplayText() {
      return this.text;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final ItemLabel copy() {
      // The copy goes through the record constructor, so bold and italic are worked out again from
      // the record rather than copied.
      ItemLabel var1 = new ItemLabel(this.context, this.source, this.title, this.subtitle, this.text, this.flagged, this.kind);

      // The icon scale and border are carried over by hand because the constructor resets the
      // border to padding.
      var1.setIconKey(this.getIconKey());
      var1.setBorder(this.getBorder());
      return var1;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
