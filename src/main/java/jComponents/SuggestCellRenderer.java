/*
 * Renders each CommMatch suggestion as a single unwrapped HTML line: the match's HTML, followed by
 * its date note when one is present. Text is white on a selected row and black otherwise, with
 * 5-pixel padding on the left and right.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import app.reference.CommMatch;

final class SuggestCellRenderer
extends DefaultListCellRenderer {
   private final Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 0, 5);
   private SuggestField owner;

   SuggestCellRenderer(SuggestField owner) {
   }

   @Override
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The super call sets the background, font and enabled state from the list and the
      // selection; the lines that follow override the border and foreground.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      this.setBorder(this.emptyBorder);
      CommMatch m = (CommMatch)value;
      this.setForeground(isSelected ? Color.WHITE : Color.BLACK);
      StringBuilder html = new StringBuilder(128);
      html.append("<html><nobr>");
      if (isSelected) {
         html.append("<font color=white>");
      }
      html.append(m.getHtml());
      if (m.getDateNoteHtml() != null) {
         html.append(m.getDateNoteHtml());
      }
      if (isSelected) {
         html.append("</font>");
      }
      html.append("</nobr></html>");
      this.setText(html.toString());
      return this;
   }
}
