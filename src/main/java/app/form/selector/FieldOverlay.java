package app.form.selector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import app.drawing.FormEditorPanel;
import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.PathUtils;
import app.license.UiResources;
import app.util.AppUtils;

/**
 * The {@link FieldOverlay} class is an abstract class that represents an overlay on the form
 * editor panel.
 *
 */
public abstract class FieldOverlay {

  /**
   * The size of the delete button.
   */
  private static int buttonSize = 20;

  /**
   * The key for the color.
   */
  private String colorKey;

  /**
   * The horizontal padding.
   */
  private int paddingX;

  /**
   * The vertical padding.
   */
  private int paddingY;

  /**
   * The slot of the delete button; its sign selects the side of the frame.
   */
  private int slot;

  /**
   * A flag indicating whether index keyed entries are included.
   */
  private boolean extended;

  /**
   * A flag indicating whether this overlay is primary.
   */
  private boolean primary;

  /**
   * The associated form model.
   */
  private FormModel formObject;

  /**
   * The elements of the overlay.
   */
  private List elements;

  /**
   * The field map that is selected.
   */
  protected FieldMap selected;

  /**
   * The bounds of the overlay.
   */
  private Rectangle bounds;

  /**
   * The bounds of the delete button.
   */
  private Rectangle deleteBounds;

  /**
   * The key for the entry that is selected.
   */
  private String selectedKey;

  /**
   * Creates a new primary, not extended {@link FieldOverlay} with the given parameters.
   *
   * @param colorKey The key for the color of the overlay.
   * @param paddingX The horizontal padding around the form elements.
   * @param paddingY The vertical padding around the form elements.
   * @param slot     The slot number for the overlay.
   */
  public FieldOverlay(final String colorKey, final int paddingX, final int paddingY, final int slot) {
    this.colorKey = colorKey;
    this.paddingX = paddingX;
    this.paddingY = paddingY;
    this.slot = slot;
    this.extended = false;
    this.primary = true;
  }

  /**
   * Creates a new extended, not primary {@link FieldOverlay} with the given parameters.
   *
   * @param colorKey The key for the color of the overlay.
   * @param paddingX The horizontal padding around the form elements.
   * @param paddingY The vertical padding around the form elements.
   * @param slot     The slot number for the overlay.
   * @param extended Not used.
   * @param primary  Not used.
   */
  public FieldOverlay(final String colorKey,
          final int paddingX,
          final int paddingY,
          final int slot,
          final boolean extended,
          final boolean primary) {
    this.colorKey = colorKey;
    this.paddingX = paddingX;
    this.paddingY = paddingY;
    this.slot = slot;
    // Overlays built this way also clear index-keyed entries and never select a lone group by
    // themselves.
    this.extended = true;
    this.primary = false;
  }

  public final FormModel getFormObject() {
    return formObject;
  }

  /**
   * Beállítja a modellt és törli a kijelölést.
   *
   * @param formObject The form model.
   */
  public final void setFormObject(final FormModel formObject) {
    // Elements, selection and button bounds belong to the previous model, so all are dropped;
    // update must run before selectFor can find anything.
    this.formObject = formObject;
    this.elements = null;
    this.selected = null;
    this.bounds = null;
    this.deleteBounds = null;
    this.selectedKey = null;
  }

  /**
   * Újragyűjti a panel elemeit, és egyetlen elem esetén kijelöli azt.
   */
  public final void update(final FormEditorPanel panel) {
    if (formObject == null) {
      selected = null;
      bounds = null;
      deleteBounds = null;
      selectedKey = null;
      return;
    }

    elements = collectElements(panel, formObject);
    // Only a primary overlay selects a lone group by itself; otherwise a selection comes only from
    // selectFor.
    if (primary && (elements.size() == 1)) {
      selected = (FieldMap) elements.get(0);
      bounds = computeBounds();
    } else {
      selected = null;
      bounds = null;
    }
    // The button is rebuilt only by the next draw, so until then clicks on it are not handled.
    deleteBounds = null;
    selectedKey = null;
  }

  /**
   * Megfelelő objektumokat gyűjt a panelen.
   *
   * @param panel      A panel.
   * @param formObject A modell.
   *
   * @return {@link FieldMap} objektumok listája.
   */
  public abstract List collectElements(FormEditorPanel panel, FormModel formObject);

  /**
   * Kijelöli azt a csoportot, amely a panelen kiválasztott mezőt tartalmazza.
   */
  public final void selectFor(final FormEditorPanel panel) {
    // A primary overlay keeps its automatic selection when the panel selection matches nothing;
    // other overlays start empty.
    if (!primary) {
      selected = null;
      bounds = null;
    }
    selectedKey = null;
    deleteBounds = null;

    final FormNode object = panel.getSelected();
    if ((object == null) || (formObject == null) || (elements == null) || elements.isEmpty()) {
      return;
    }

    Map.Entry entry;

    OUTER:
    for (Iterator i = elements.iterator(); i.hasNext();) {
      final FieldMap group = (FieldMap) i.next();

      for (Iterator j = group.getEntries().entrySet().iterator(); j.hasNext();) {
        entry = (Map.Entry) j.next();

        // Index-keyed entries are skipped, so selectedKey is always a field name, and selecting an
        // unassigned node selects no group.
        if (!FieldMap.isIndexKey((String) entry.getKey())) {
          if (((FormNode) entry.getValue()).equals(object)) {
            selected = group;
            bounds = computeBounds();
            selectedKey = (String) entry.getKey();
            // The first match across all groups wins.
            break OUTER;
          }
        }
      }
    }
  }

  /**
   * Kirajzolja a kijelölt csoport keretét.
   */
  public final void draw(final Graphics2D g) {
    // Cleared on every paint so a button from an earlier frame cannot take clicks once the frame
    // is gone.
    deleteBounds = null;

    if (bounds == null) {
      return;
    }

    // bounds is in tenths of a millimetre; only the corners are converted, so deleteBounds is in
    // pixels.
    final int sx = (int) PaperSize.tenthsMmToPx(bounds.x);
    final int sy = (int) PaperSize.tenthsMmToPx(bounds.y);
    final int ex = (int) PaperSize.tenthsMmToPx((bounds.x + bounds.width));
    final int ey = (int) PaperSize.tenthsMmToPx((bounds.y + bounds.height));

    final Stroke oldStroke = g.getStroke();

    Color c = UiResources.getColor(colorKey);
    g.setColor(c != null ? c : Color.BLACK);
    g.setStroke(new BasicStroke(2));

    g.drawLine(sx, sy, ex, sy);
    g.drawLine(ex, sy, ex, ey);
    g.drawLine(sx, ey, ex, ey);
    g.drawLine(sx, sy, sx, ey);

    // Slot 1 puts the 20 px button on the right edge 5 px below the top, slot 2 at 30 px, and so
    // on in 25 px steps, leaving 5 px gaps. Slot -1 puts it left of the frame at sx - 20. Slot 0
    // gives no button.
    if (slot > 0) {
      deleteBounds = new Rectangle(ex, (sy + 5 + (25 * (slot - 1))), buttonSize, buttonSize);
    } else if (slot < 0) {
      deleteBounds = new Rectangle((sx - buttonSize), (sy + 5 + (25 * ((-slot) - 1))), buttonSize, buttonSize);
    }

    g.setStroke(oldStroke);
  }

  public boolean isEnabled() {
    return true;
  }

  /**
   * Kirajzolja a törlés gombot.
   *
   * @param g the {@link Graphics2D} object used for drawing
   *
   * @return {@code true} if the delete button was drawn, {@code false} otherwise
   */
  public final boolean drawDeleteButton(final Graphics2D g) {
    if (deleteBounds == null) {
      return false;
    }

    Color c = UiResources.getColor(colorKey);
    g.setColor(c != null ? c : Color.GRAY);
    g.fillRect(deleteBounds.x, deleteBounds.y, deleteBounds.width, deleteBounds.height);

    // The cross colour key is colorKey with "X" appended. Missing colours fall back to gray for
    // the fill and black for the cross.
    c = UiResources.getColor(colorKey + "X");
    g.setColor(c != null ? c : Color.BLACK);

    // On a 20 px button a 7 px margin leaves a 6 px cross.
    final int margin = 7;
    final int sx = deleteBounds.x + margin;
    final int sy = deleteBounds.y + margin;
    final int ex = deleteBounds.x + deleteBounds.width - margin;
    final int ey = deleteBounds.y + deleteBounds.height - margin;

    final Stroke oldStroke = g.getStroke();

    g.setStroke(new BasicStroke(3));

    // first diagonal
    g.drawLine(sx, sy, ex, ey);
    // second diagonal
    g.drawLine(ex, sy, sx, ey);

    g.setStroke(oldStroke);

    return true;
  }

  /**
   * Kezeli a kattintást a törlés gombon.
   *
   * @return {@code true}, ha a kattintás a törlés gombra esett.
   */
  public final boolean handleClick(final FormEditorPanel panel, final float x, final float y) {

    if (hasDeleteBounds() && deleteBounds.contains(x, y)) {

      // The click counts as handled even when there is nothing to clear.
      if (!hasValues()) {
        return true;
      }

      boolean isRelatedPca = false;

      for (Iterator i = getEntries().iterator(); i.hasNext();) {
        final Map.Entry entry = (Map.Entry) i.next();
        final FormNode node = (FormNode) entry.getValue();

        // Any continuation node whose input is "X" blocks the whole deletion. getInputText must
        // not return null here.
        if (node.isContinuation() && node.getInputText().equals("X")) {
          isRelatedPca = true;
          break;
        }
      }

      if (isRelatedPca) {
        AppUtils.showError((Component) null, "A rovathoz pótlap kapcsolódik, ezért nem lehet törölni.");
        return true;
      }

      final int res = AppUtils.confirm(null, "Biztos, hogy törölni akarja a kijelölt mezők tartalmát?", JOptionPane.YES_NO_OPTION);

      if (res == JOptionPane.YES_OPTION) {

        clearValues();

        panel.getDocument().getFormatting().setModified(true);
        panel.redraw(false);
        panel.repaint();
        panel.getDocument().getPageView().repaint();
      }
      return true;
    }

    return false;
  }

  /**
   * Van-e nem üres mező a kijelölt csoportban?
   *
   * @return {@code true}, ha legalább egy mező nem üres.
   */
  protected boolean hasValues() {
    // Goes through getEntries, so index-keyed nodes count only for extended overlays.
    for (Iterator i = getEntries().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();
      final FormNode node = (FormNode) entry.getValue();

      if (!node.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  protected void clearValues() {
    for (Iterator i = getEntries().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();
      final FormNode node = (FormNode) entry.getValue();

      // Nodes are emptied through applyInput, not removed from the map.
      PathUtils.applyInput(node, "");
    }
  }

  protected final List getEntries() {
    final List result = new ArrayList();
    // Requires a selection. deleteBounds is only built by draw when bounds exists, and bounds is
    // only computed for a selected group.
    for (Iterator i = selected.getEntries().entrySet().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry) i.next();

      if (extended || !FieldMap.isIndexKey((String) entry.getKey())) {
        result.add(entry);
      }
    }
    return result;
  }

  public final boolean hasFormObject() {
    if (formObject != null) {
      return true;
    }

    return false;
  }

  private boolean hasDeleteBounds() {
    if (deleteBounds != null) {
      return true;
    }

    return false;
  }

  public final FieldMap getSelected() {
    return selected;
  }

  public final String getSelectedKey() {
    return selectedKey;
  }

  private boolean isExtended() {
    return extended;
  }

  private boolean isPrimary() {
    return primary;
  }

  private Rectangle computeBounds() {
    if (selected == null) {
      return null;
    }

    Rectangle bounds = null;

    Map.Entry entry;
    for (Iterator i = getEntries().iterator(); i.hasNext();) {
      entry = (Map.Entry) i.next();

      final FormNode object = (FormNode) entry.getValue();
      // Normalised so a node whose end lies before its start still gives a non-negative size:
      // start 50 and end 20 give x 20 and width 30.
      final Rectangle r = new Rectangle(
              Math.min(object.getStartX(), object.getEndX()),
              Math.min(object.getStartY(), object.getEndY()),
              Math.abs(object.getEndX() - object.getStartX()),
              Math.abs(object.getEndY() - object.getStartY()));
      if (bounds == null) {
        bounds = r;
      } else {
        bounds = bounds.union(r);
      }
    }

    // Padding grows every side. With paddingX 5, x 20 and width 30 become x 15 and width 40. Null
    // means no visible entries, so nothing is drawn.
    if (bounds != null) {
      bounds.x -= paddingX;
      bounds.y -= paddingY;
      bounds.width += 2 * paddingX;
      bounds.height += 2 * paddingY;
    }

    return bounds;
  }

  private static boolean alwaysTrue() {
    return true;
  }
}
