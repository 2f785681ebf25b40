package app.bubble;

import app.drawing.FormEditorPanel;
import app.form.values.PartnerFormPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;

final class RemoveItemListener extends MouseAdapter {
  private ListBubble panel;

  RemoveItemListener(ListBubble p) {
    this.panel = p;
  }

  /** The active form editor goes back to its normal (0) mode once the list editing ends. */
  private static void resetEditorMode() {
    FormEditorPanel editor = PartnerFormPanel.getActiveDocument();
    if (editor != null) {
      editor.setMode(0);
    }
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // ha a panelen kívül klikkeltek, megállítjuk az editelést
    if (panel.isOutside(e)) {
      panel.toggleEditing(null);
      ((JTextField) panel.owner).setText(
        panel.text.replace(" \u00A0 ;", ";").substring(0, panel.text.replace(" \u00A0 ;", ";").length() - 2)
      );
      resetEditorMode();
      return;
    }
    IntRange range = null;
    int skip = 0;
    // az itemekhez tartozó rangeket rendezzük, és megkeressük, melyikbe esik a kattintás koordinátája
    List sortedKeys = Arrays.asList(panel.iconBoxes.keySet().toArray(new IntRange[panel.iconBoxes.keySet().size()]));
    // Rows are walked top-down by start, so skip ends up as the number of boxes in all rows above
    // the clicked one. That makes n a position across all items.
    Collections.sort(sortedKeys, new RangeComparator(this));
    for (IntRange currRange : (List<IntRange>) sortedKeys) {
      if (currRange.contains(e.getY())) {
        range = currRange;
        break;
      }
      skip += ((List) panel.iconBoxes.get(currRange)).size();
    }
    // ha nem nulla, akkor a rangehez tartozó box rekordokban van a kattintás x koordinátája
    // így megtudjuk, melyik kereten/ikonon klikkeltek
    int n = -1;
    if (range != null && (n = ListBubble.findSpaceIndex(skip, (List) panel.iconBoxes.get(range), e.getX())) >= 0) {
      // ha az utolsó elemet törölnék, a szöveg "---" lesz
      if (panel.items.length == 1) {
        panel.toggleEditing(null);
        ((JTextField) panel.owner).setText("---");
        resetEditorMode();
        return;
      }
      // Every item except n keeps its order and is rejoined with "; ". For example, [a, b, c] with
      // n = 1 gives "a; c".
      String[] newItems = new String[panel.items.length - 1];
      int index = 0;
      for (int i = 0; i < panel.items.length; i++) {
        if (i != n) {
          newItems[index++] = panel.items[i];
        }
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < newItems.length; i++) {
        sb.append(newItems[i]);
        if (i != newItems.length - 1) sb.append("; ");
      }
      panel.setContent(panel.bubbleX, panel.bubbleY, sb.toString());
      panel.repaint();
    }
  }
}
