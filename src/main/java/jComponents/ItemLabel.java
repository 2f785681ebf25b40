/*
 * Holds one result entry for a paged result list as a padded, opaque label, carrying a title,
 * subtitle, display text, flag, kind byte and an optional document record. The public constructors
 * all pass through one private constructor, which takes the font style from explicit values or
 * from the record's inactive and future states. copy duplicates the data, icon key and border, and
 * clone delegates to it.
 */
package jComponents;

import base.DocumentRecord;
import enter.AppStart;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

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
    * Empty margin of one pixel above and below and four at each side, which copies take over
    * through getBorder.
    */
   private final Border padding = BorderFactory.createEmptyBorder(1, 4, 1, 4);
   private PagedResultList context;

   private ItemLabel(PagedResultList list, String title, String subtitle, String text, boolean flagged) {
      this(list, (DocumentRecord)null, title, subtitle, text, flagged, (byte)0, (Boolean)null, (Boolean)null);
   }

   public ItemLabel(PagedResultList list, String title, String subtitle, String text, boolean flagged, byte kind) {
      this(list, (DocumentRecord)null, title, subtitle, text, true, kind, (Boolean)null, (Boolean)null);
   }

   public ItemLabel(PagedResultList list, String title, String subtitle, String text, boolean flagged, byte kind, boolean bold, boolean italic) {
      this(list, (DocumentRecord)null, title, subtitle, text, true, kind, Boolean.valueOf(bold), Boolean.valueOf(italic));
   }

   public ItemLabel(PagedResultList list, DocumentRecord record, String title, String subtitle, String text, boolean flagged, byte kind) {
      this(list, record, title, subtitle, text, flagged, kind, (Boolean)null, (Boolean)null);
   }

   private ItemLabel(PagedResultList list, DocumentRecord record, String title, String subtitle, String text, boolean flagged, byte kind, Boolean bold, Boolean italic) {
      super();
      this.context = list;
      this.title = title;
      this.source = record;
      this.subtitle = subtitle;
      this.text = text;
      this.flagged = flagged;
      this.kind = kind;
      // An explicit value wins; otherwise the record's isInactive supplies it, and with neither it
      // is false, so a label built from an inactive record with no explicit style turns bold.
      this.bold = bold != null?bold.booleanValue():(record != null?record.isInactive():false);
      this.italic = italic != null?italic.booleanValue():(record != null?record.isFuture():false);
      this.setOpaque(true);
      this.revalidate();
      this.setBorder(this.padding);
      // The label text is set once here from the display text; setDisplayText later changes only
      // the field.
      this.setText(this.text);
      Font font = this.getFont();
      // The size is always FONT_SIZE whatever the inherited font size; only the family is kept.
      this.setFont(new Font(font.getFamily(), this.bold?(this.italic?Font.BOLD | Font.ITALIC:Font.ITALIC):Font.PLAIN, FONT_SIZE));
      this.setVerticalTextPosition(SwingConstants.TOP);
   }

   public final byte getKind() {
      return this.kind;
   }

   public final boolean isDocumentAccessible() {
      // True only when a record is attached and the document store can open its document.
      return this.source != null && AppStart.getSession().getDocumentStore().isAccessible(Integer.valueOf(this.source.getDocumentKey()));
   }

   public final DocumentRecord getSource() {
      return this.source;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final void setDisplayText(String text) {
      this.text = text;
   }

   public final String getDisplayText() {
      return this.text;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final ItemLabel copy() {
      // The copy goes through the record constructor, so bold and italic are derived again from
      // the record instead of being copied, and a label built with explicit styles and no record
      // comes out plain.
      ItemLabel copy = new ItemLabel(this.context, this.source, this.title, this.subtitle, this.text, this.flagged, this.kind);

      copy.setIconKey(this.getIconKey());
      copy.setBorder(this.getBorder());
      return copy;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }
}
