package app.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComponent;
import app.form.catalog.TemplateCatalog;
import app.form.editor.CompanyInfo;
import app.form.model.Conversion;
import app.form.model.FormNode;
import app.form.model.XmlDocument;

/**
 * Az űrlapszerkesztő rajzoló komponense: az elemek kijelölése, mozgatása, átméretezése és az
 * egérkurzor beállítása.
 */
public final class FormEditorPanel extends JComponent implements
    ClipboardOwner, Printable {

  /** A koordináta-átváltásnál a vízszintes tengelyt jelölő érték. */
  static boolean enabled = true;

  private static boolean busy = false;

  private static BufferedImageOp identityOp = new AffineTransformOp(
      new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

  private static final int SELECT_MODE = 1;

  private static byte NODE_SELECTED = 0;

  private static byte ACTION_MOVE = 1;

  private static byte KIND_IMAGE = 5;

  private static byte CURSOR_RESIZE = 102;

  private static byte NO_INDEX = -1;

  private static byte DEFAULT_PADDING = 5;

  /**
   * Five horizontal guide slots holding y positions. 0 marks an empty slot, which findGuide skips.
   */
  private int[] gridX = new int[5];

  /**
   * Five vertical guide slots holding x positions. 0 marks an empty slot.
   */
  private int[] gridY = new int[5];

  /**
   * Slot in gridX of the horizontal guide dragged in mode 102, or -1.
   */
  int hGuideIndex = -1;

  /**
   * Slot in gridY of the vertical guide dragged in mode 101, or -1.
   */
  int activeIndex = -1;

  FormNode selectedObject = null;

  DragTool editor;

  XmlDocument context;

  Vector items = new Vector();

  private Vector attachedItems = null;

  int defaultCursor;

  boolean pressed = false;

  /**
   * When nonzero, a drag keeps endY at this value instead of following the mouse. anchorY does the
   * same for endX.
   */
  int anchorX;

  int anchorY;

  float lastMouseX;

  float lastMouseY;

  boolean snapToGrid = false;

  float zoom = 1.0f;

  /** View transzformáció */
  int offsetX = 0;

  int offsetY = 0;

  private boolean showGrid = true;

  /**
   * 0 is idle. 1, 2, 3, 4, 6 and 8 preview a new item of that kind, 100 moves the marked items,
   * and 101 and 102 drag a vertical or horizontal guide.
   */
  byte dragMode = 0;

  int gridSize = 50;

  int endX;

  int endY;

  int startX;

  int startY;

  /**
   * anchorX2 and prevY hold the end point from the previous paint, so the rubber-band frame trails
   * endX and endY by one paint.
   */
  int anchorX2;

  int prevY;

  /** Mozgatáskor a kijelölt elemek eltolása */
  int offsetX2;

  int offsetY2;

  FormNode activeShape = null;

  /**
   * Az elemek oldalszámát (és a folytatásra hivatkozó lapszámot) átszámolja; ha absolute hamis,
   * a cél a forráshoz képesti eltolás.
   */
  public final void remapPages(Vector nodes, short srcPageIdx, short dstPageIdx, boolean absolute) {
    // When relative, dstPageIdx is an offset: source 2 with 3 gives page 5. The sum is narrowed
    // back to short.
    short targetPage = dstPageIdx;
    if (!absolute) {
      targetPage += srcPageIdx;
    }
    // Nothing changes when source and target match, including a relative offset of 0.
    if (srcPageIdx == targetPage) {
      return;
    }
    for (Iterator itr = nodes.iterator(); itr.hasNext();) {
      FormNode itemX = (FormNode) itr.next();
      short mappedPage = remapPageIndex(itemX.getLayer(), srcPageIdx, targetPage);
      itemX.setPageNumber(mappedPage);
      // Java binds && tighter than ||, so this matches type 7 with pattern "C", or any item with
      // pattern "D" whose label starts with "Folytatás". handleMousePress tests the same two
      // cases.
      if (itemX.getNodeType() == 7 && itemX.getPattern2().equals("C")
          || itemX.getPattern2().equals("D")
          && itemX.getLabel().startsWith("Folytat\u00e1s")) {
        // A continuation item's level holds the page it jumps to. 0 means none, so only positive
        // values are remapped.
        short mappedJumpPage = (short) itemX.getLevel();
        if (mappedJumpPage > 0) {
          mappedJumpPage = remapPageIndex(mappedJumpPage, srcPageIdx, targetPage);
          // A jump page that cannot be remapped is cleared, and a one-character input text becomes
          // a space.
          if (mappedJumpPage < 0) {
            itemX.setLevel(0L);
            if (itemX.getInputText().length() == 1) {
              itemX.setInputText(" ");
            }
          } else {
            itemX.setLevel((long) mappedJumpPage);
          }
        }
      }
      if (itemX.getNodeType() == 50) {
        // Children get the already computed target with absolute set, so a relative offset is not
        // added twice.
        remapPages(itemX.getChildren(), srcPageIdx, targetPage, true);
      }
    }
  }

  /** A legkisebb területű elemet adja vissza. */
  private static FormNode smallestShape(Vector nodes) {
    FormNode retVal = null;
    int lastSmallestArea = Integer.MAX_VALUE;
    int iCount = 0;
    for (iCount = 0; iCount < nodes.size(); iCount++) {
      FormNode itemX = (FormNode) nodes.get(iCount);
      // Zero-area items such as straight horizontal lines score 0 and beat any box. The strict
      // comparison keeps the first of equal areas, and an empty list yields null.
      int incSmallestArea = Math.abs((itemX.getEndX() - itemX.getStartX())
          * (itemX.getEndY() - itemX.getStartY()));
      if (incSmallestArea < lastSmallestArea) {
        lastSmallestArea = incSmallestArea;
        retVal = itemX;
      }
    }
    return retVal;
  }

  /**
   * Az aktív oldalon a megadott pontban lévő elemek közül a legkisebbet adja vissza.
   */
  private FormNode shapeAt(float x, float y, boolean set) {
    FormNode retVal = null;
    Vector matchList = new Vector();
    int activeLayerX = context.getFormatting().getActiveLayer();
    // Walking backwards puts the last-listed item first in matchList, so it wins on equal areas.
    for (int ix = this.items.size() - 1; ix >= 0; ix--) {
      FormNode itemX = (FormNode) items.get(ix);
      if (itemX.getLayer() != activeLayerX) {
        continue;
      }
      // With set true, each hit item is marked through setHidden(true). deselect clears that mark,
      // and paintOverlay moves marked items.
      retVal = hitTest(x, y, set, itemX);
      if (retVal != null) {
        matchList.add(retVal);
      }
    }
    retVal = smallestShape(matchList);
    return retVal;
  }

  /**
   * Egy elem (csoportnál a gyerekei közül a legkisebb) találatvizsgálata a megadott pontra.
   */
  private FormNode hitTest(float x, float y, boolean set, FormNode itemX) {
    FormNode retVal = null;
    // A group is never hit itself; only its smallest hit child is returned.
    if (itemX.getNodeType() == 50) {
      Vector matchList = new Vector();
      FormNode tmpShape;
      for (int iCnt = 0; iCnt < itemX.getChildren().size(); iCnt++) {
        tmpShape = hitTest(x, y, set, (FormNode) itemX.getChildren().get(iCnt));
        if (tmpShape != null) {
          matchList.add(tmpShape);
        }
      }
      retVal = smallestShape(matchList);
      return retVal;
    }
    float startX = Conversion.tenthsMmToPx(itemX.getStartX());
    float endX = Conversion.tenthsMmToPx(itemX.getEndX());
    float startY = Conversion.tenthsMmToPx(itemX.getStartY());
    float endY = Conversion.tenthsMmToPx(itemX.getEndY());
    double currentDistance = 0.0f;

    // A line is hit within 3 px of its segment.
    if (itemX.getNodeType() == 1
        && (currentDistance = Line2D.ptSegDist(startX, startY, endX, endY, x, y)) < 3d) {
      if (set) {
        itemX.setHidden(true);
      }
      retVal = itemX;
    }
    if (itemX.getNodeType() == 8
        || itemX.getNodeType() == 4
        || itemX.getNodeType() == 6
        || itemX.getNodeType() == 7) {
      int aPx = 4;
      Line2D.Float lineTmp = new Line2D.Float(startX, startY, endX, endY);
      Rectangle2D boundsX = lineTmp.getBounds2D();
      float bw = (float) boundsX.getWidth();
      float bh = (float) boundsX.getHeight();
      float bx = (float) boundsX.getX();
      float by = (float) boundsX.getY();
      // The bounding box grows by 4 px on every side, so a 100 x 20 box at (10,10) is tested as
      // 108 x 28 at (6,6).
      Rectangle2D.Float r = new Rectangle2D.Float(bx - (float) aPx, by - (float) aPx, bw
          + (2f * (float) aPx), bh + (2f * (float) aPx));
      if (r.contains(x, y)) {
        if (set) {
          itemX.setHidden(true);
        }
        if (retVal == null || (retVal != null && itemX.isHidden() == true)) {
          retVal = itemX;
        }
      }
    }
    // Reads as type 2, or type 3 only when already marked.
    if (itemX.getNodeType() == 2 || itemX.getNodeType() == 3 && itemX.isHidden()) {
      Rectangle2D.Float r = boundsOf(startX, startY, endX, endY);
      // Csak a keret közelében számít találatnak, a teljesen lefedett belső terület nem.
      Rectangle2D.Float touchRect = new Rectangle2D.Float(x - 3f, y - 3f, 6f, 6f);
      Rectangle2D.Float r2 = new Rectangle2D.Float();
      Rectangle2D.Float.intersect(r, touchRect, r2);
      // For a box from (0,0) to (100,50), a point at (50,25) gives a full 6x6 overlap and no hit.
      // At (1,25) the overlap is 4 wide, so the border is hit.
      if ((r2.getWidth() > 0) && (r2.getHeight() > 0)
          && !((r2.getHeight() >= 6.d) && (r2.getWidth() >= 6.d))) {
        if (set) {
          itemX.setHidden(true);
        }
        if (retVal == null || (retVal != null && itemX.isHidden() == true)) {
          retVal = itemX;
        }
      }
    }
    if (itemX.getNodeType() == 3) {
      int lnRet = hitEllipse(itemX, x, y);
      // Only the outline counts; the inside of the box (-2) is not a hit.
      if (lnRet >= 0) {
        if (set) {
          itemX.setHidden(true);
        }
        if (retVal == null || (retVal != null && itemX.isHidden() == true)) {
          retVal = itemX;
        }
      }
    }
    return retVal;
  }

  /** A húzott segédvonal pozícióját frissíti. */
  private void startTextEdit(float x, float y) {
    if (dragMode == 101 && activeIndex >= 0) {
      gridY[activeIndex] = (int) x;
    }
    if (dragMode == 102 && hGuideIndex >= 0) {
      gridX[hGuideIndex] = (int) y;
    }
  }

  /**
   * Az egér alatti elem alapján a tooltipet és a kurzort állítja be.
   *
   * @param e: az egéresemény
   */
  private void handleMousePress(MouseEvent e) {
    FormNode shape = null;
    // Screen to page pixels: subtract the view offset and the 5 px margin, then divide by zoom. An
    // x of 205 with offset 0 at zoom 2 gives 100.
    float x = (e.getX() - offsetX - 5) / zoom;
    float y = (e.getY() - offsetY - 5) / zoom;
    lastMouseX = e.getX();
    lastMouseY = e.getY();
    context.getFormatting().setPointerPosition(x, y);
    // Guide positions follow every move, before the pressed check below.
    startTextEdit(toDocCoordLimited(lastMouseX, enabled, true), toDocCoordLimited(lastMouseY,
        false, true));
    // While a button is down, the tooltip and cursor stay unchanged.
    if (pressed) {
      return;
    }

    if (dragMode == 0) {
      // set is false, so hovering marks nothing.
      shape = shapeAt(x, y, false);
    }

    if (shape != null) {
      String hintX = "";
      // Reduces to 0 only outside edit mode for an item that is neither required nor of type 4.
      // The tooltip below is shown only when this is 1.
      int hintY = (!shape.isRequired() && shape.getNodeType() != 4
          || context.getFormatting().isEditMode()) && !context.getFormatting().isEditMode() ? 0 : 1;
      if ((shape.getNodeType() == 7 && shape.getPattern2().equals("C"))
          || (shape.getPattern2().equals("D") && shape.getLabel().startsWith("Folytat\u00e1s"))) {
        int pn = shape.getLevel();
        if (pn != 0) {
          // A csatolt lapok felsorolása
          short[] spn = shape.getPageNumbers();
          for (int i = 0; i < spn.length; i++) {
            // Pages are listed from level + 1, so level 3 with two page numbers lists "4, 5".
            hintX += String.valueOf(pn + i + 1);
            if (i != spn.length - 1) {
              hintX += ", ";
            }
          }
          String extText = "";
          if (spn.length > 1) {
            extText = "ak";
          }
          hintX = "\nCsatolt lapok: " + hintX + " oldal" + extText + ".";
        }
      }
      String tooltip = shape.getLabel();
      if (hintX.length() != 0) {
        tooltip = "#" + hintX;
      }
      if (hintY != 0 && tooltip != null && tooltip.length() > 0 && !tooltip.trim().equals("#")) {
        boolean showTooltip = (!tooltip.endsWith("#") && !context.getFormatting().isEditMode())
            || context.getFormatting().isEditMode();
        if (showTooltip) {
          if (context.getFormatting().isEditMode()) {
            setToolTipText(tooltip);
          } else {
            int endpos = tooltip.indexOf("#");
            setToolTipText(tooltip.substring(endpos));
          }
        } else {
          setToolTipText(null);
        }
      } else {
        setToolTipText(null);
      }
      int currentCursor = cursorFor(x, y, shape);
      context.getFormatting().setCursor(Cursor.getPredefinedCursor(currentCursor));
    } else {
      setToolTipText(null);
      if (dragMode == 0 && context.getFormatting().isEditMode()) {
        int hGuide = findGuide((int) y, 1);
        int vGuide = findGuide((int) x, 2);
        // When the pointer is near both guides, the horizontal one wins.
        if (hGuide != -1 && vGuide != -1) {
          vGuide = -1;
        }
        if (hGuide == -1 && vGuide == -1) {
          context.getFormatting().setCursor(Cursor.getPredefinedCursor(defaultCursor));
        } else {
          context.getFormatting().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
      } else {
        context.getFormatting().setCursor(Cursor.getPredefinedCursor(defaultCursor));
      }
    }
    context.getColumnDef().repaint();
  }

  /** A megadott értékhez 5 pixelen belül eső segédvonal indexe, vagy -1. */
  private int findGuide(int val, int type) {
    for (int i = 0; i < 5; i++) {
      if (type == 1 && gridX[i] != 0) {
        // A guide matches within 5 px of its converted position, and the lowest matching slot
        // wins.
        if (Math.abs(val - Conversion.tenthsMmToPx(gridX[i])) < 5f) {
          return i;
        }
      }
      if (type == 2 && gridY[i] != 0) {
        if (Math.abs(val - Conversion.tenthsMmToPx(gridY[i])) < 5f) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Az elem típusa és a pont helyzete alapján választott kurzortípus.
   */
  private int cursorFor(double x, double y, FormNode cursorShape) {
    if (cursorShape.getNodeType() == 1 && context.getFormatting().isEditMode()) {
      // A vonal két végpontjánál átméretező kurzor, egyébként mozgató
      double d1 = Point2D.distance(x, y, Conversion.tenthsMmToPx(cursorShape.getStartX()),
          Conversion.tenthsMmToPx(cursorShape.getStartY()));
      double d2 = Point2D.distance(x, y, Conversion.tenthsMmToPx(cursorShape.getEndX()),
          Conversion.tenthsMmToPx(cursorShape.getEndY()));
      // Only top-level lines get end-point handles. Grouped lines and zero-length lines fall
      // through to the move cursor.
      if (d1 < 3 && cursorShape.getParent() == null) {
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.NW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.SW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.NE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.SE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.E_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.W_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.N_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.S_RESIZE_CURSOR;
        }
      }
      // Same cases at the end point, with mirrored cursors.
      if (d2 < 3 && cursorShape.getParent() == null) {
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.SE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.NE_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.SW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.NW_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() > cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.W_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() < cursorShape.getEndX()
            && cursorShape.getStartY() == cursorShape.getEndY()) {
          return Cursor.E_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() < cursorShape.getEndY()) {
          return Cursor.S_RESIZE_CURSOR;
        }
        if (cursorShape.getStartX() == cursorShape.getEndX()
            && cursorShape.getStartY() > cursorShape.getEndY()) {
          return Cursor.N_RESIZE_CURSOR;
        }
      }
      return Cursor.MOVE_CURSOR;
    }
    if ((cursorShape.getNodeType() == 8
        || cursorShape.getNodeType() == 7
        || cursorShape.getNodeType() == 4
        || cursorShape.getNodeType() == 6
        || cursorShape.getNodeType() == 2 || cursorShape.getNodeType() == 3)
        && (cursorShape.isHidden() || !context.getFormatting().isEditMode())) {
      Rectangle2D.Float g = null;
      if (cursorShape.getNodeType() == 7
          || cursorShape.getNodeType() == 4
          || cursorShape.getNodeType() == 6) {
        if (editor.isActive()) {
          g = unitBounds(cursorShape.getStartX(), cursorShape.getStartY(), cursorShape.getEndX(),
              cursorShape.getEndY(), 0);
          // With the editor active, the box given by unitBounds with 0 yields a text cursor;
          // outside edit mode only type 6 does.
          if (g.contains(x, y)) {
            if (context.getFormatting().isEditMode()) {
              return Cursor.TEXT_CURSOR;
            } else {
              if (cursorShape.getNodeType() == 6) {
                return Cursor.TEXT_CURSOR;
              } else {
                return Cursor.DEFAULT_CURSOR;
              }
            }
          }
        }
      }
      g = unitBounds(cursorShape.getStartX(), cursorShape.getStartY(), cursorShape.getEndX(),
          cursorShape.getEndY(), -4);
      // d1 is the distance to the bottom-right corner, d2 to the bottom-left, d3 to the top-right.
      double d1 = Point2D.distance(x, y, Conversion.tenthsMmToPx(cursorShape.getEndX()),
          Conversion.tenthsMmToPx(cursorShape.getEndY()));
      double d2 = Point2D.distance(x, y, Conversion.tenthsMmToPx(cursorShape.getStartX()),
          Conversion.tenthsMmToPx(cursorShape.getEndY()));
      double d3 = Point2D.distance(x, y, Conversion.tenthsMmToPx(cursorShape.getEndX()),
          Conversion.tenthsMmToPx(cursorShape.getStartY()));
      // A jobb oldali és az alsó él hossza
      double d4 = Point2D.distance(Conversion.tenthsMmToPx(cursorShape.getEndX()),
          Conversion.tenthsMmToPx(cursorShape.getStartY()),
          Conversion.tenthsMmToPx(cursorShape.getEndX()),
          Conversion.tenthsMmToPx(cursorShape.getEndY()));
      double d5 = Point2D.distance(Conversion.tenthsMmToPx(cursorShape.getStartX()),
          Conversion.tenthsMmToPx(cursorShape.getEndY()),
          Conversion.tenthsMmToPx(cursorShape.getEndX()),
          Conversion.tenthsMmToPx(cursorShape.getEndY()));

      // Fogantyúk: jobb alsó sarok, jobb oldali él, alsó él
      if (cursorShape.getNodeType() != 7 && cursorShape.getParent() == null
          && context.getFormatting().isEditMode()) {
        if (d1 < 3) {
          return Cursor.SE_RESIZE_CURSOR;
        }
        // Right-edge handle. d3 + d1 stays within 1 of the edge length only near the edge, and |d3
        // - d1| < 6 keeps the point near the middle. On a 100 px edge, a point 50 px down gives 50
        // + 50 < 101 with a difference of 0; at 20 px the difference is 60, so there is no handle.
        if (d3 + d1 < d4 + 1 && Math.abs(d3 - d1) < 6) {
          return Cursor.E_RESIZE_CURSOR;
        }
        // Same test for the bottom edge, using the bottom-left corner and the bottom edge length
        // d5.
        if (d2 + d1 < d5 + 1 && Math.abs(d2 - d1) < 6) {
          return Cursor.S_RESIZE_CURSOR;
        }
      }
      if ((cursorShape.getNodeType() == 7 || (cursorShape.getNodeType() == 6)
          || (cursorShape.getNodeType() == 4))
          && g.contains(x, y)) {
        if (context.getFormatting().isEditMode()) {
          return Cursor.TEXT_CURSOR;
        } else {
          if (cursorShape.getNodeType() == 6) {
            return Cursor.TEXT_CURSOR;
          } else {
            return Cursor.DEFAULT_CURSOR;
          }
        }
      }
      // Groups as (8 or 2 or (7, 4 or 6 outside g)) and edit mode. Types 8 and 2 move from
      // anywhere in reach, text kinds only from outside g.
      if (((cursorShape.getNodeType() == 8)
          || (cursorShape.getNodeType() == 2)
          || (cursorShape.getNodeType() == 7 || cursorShape.getNodeType() == 4
              || cursorShape.getNodeType() == 6) && !g.contains(x, y))
          && context.getFormatting().isEditMode()) {
        return Cursor.MOVE_CURSOR;
      }
    }
    int lnRet;
    if (context.getFormatting().isEditMode() && cursorShape.getNodeType() == 3
        && (lnRet = hitEllipse(cursorShape, x, y)) >= 0) {
      return lnRet;
    }
    return Cursor.DEFAULT_CURSOR;
  }

  /**
   * Az ellipszis találatvizsgálata: a körvonal közelében a mozgató kurzort adja, a befoglaló
   * téglalapon belül -2-t, azon kívül -1-et.
   */
  private int hitEllipse(FormNode shapeIn, double xX, double yY) {
    int lnRet = -1;
    int aPx = 2;
    // The bounds are widened by 2 on each side in the item's own units before the pixel test.
    Rectangle2D.Float g = unitBounds(shapeIn.getStartX() - aPx, shapeIn.getStartY() - aPx,
        shapeIn.getEndX() + aPx, shapeIn.getEndY() + aPx, 0);
    if (g.contains(xX, yY)) {
      double rx = g.getWidth() / 2;
      double ry = g.getHeight() / 2;
      double elX = g.getX() + rx;
      double elY = g.getY() + ry;
      // Samples the outline every 0.01 rad, about 629 points. A point within 4 px of any sample is
      // on the outline.
      for (double beta = 0.d; beta < Math.PI * 2; beta += 0.01d) {
        double d = Point2D.distance(elX + Math.cos(beta) * rx, elY + Math.sin(beta) * ry, xX, yY);
        if (d < 4) {
          lnRet = Cursor.MOVE_CURSOR;
          return lnRet;
        }
      }
      // Returns -2 inside the box away from the outline and -1 outside it. Callers treat only
      // values >= 0 as hits.
      lnRet = -2;
    }
    return lnRet;
  }

  /**
   * Képernyő-koordinátát tized-milliméterre vált, a lap méretéhez és a minimális margóhoz
   * igazítva.
   */
  private int toDocCoordLimited(float pix, boolean isHorizontal, boolean bLimited) {
    // Without a field order there is no page, so 0 is returned.
    if (context.getFieldOrder() == null) {
      return 0;
    }
    float out = 0f;
    // The axis is picked by comparison with the static enabled flag, so callers pass enabled for
    // horizontal and false for vertical.
    if (isHorizontal == enabled) {
      out = (pix - offsetX - 5.0F) / zoom;
      if (out > context.getFieldOrder().getMaxX()) {
        out = Conversion.tenthsMmToPx(((int) (context.getFieldOrder().getPageCountX() - 1.0F) * 10));
      }
    } else {
      out = (pix - offsetY - 5.0F) / zoom;
      if (out > context.getFieldOrder().getMaxY()) {
        out = Conversion.tenthsMmToPx(((int) (context.getFieldOrder().getPageCountY() - 1.0F) * 10));
      }
    }
    // Results never fall below 10 tenths, that is 1 mm.
    float minOut = Conversion.tenthsMmToPx(10);
    if (out < minOut) {
      out = minOut;
    }
    // Pixels are converted back to whole tenths of a millimetre.
    int d = Math.round(10f * Conversion.pxToMm(out));
    return d;
  }

  private int toDocCoord(float pix, boolean isHorizontal) {
    return toDocCoordLimited(pix, isHorizontal, true);
  }

  /**
   * Lenyomott gombbal mozgatott egér: a húzott elem és a segédvonalak követik az egeret.
   *
   * @param event
   */
  private void handleMouseDrag(MouseEvent event) {
    lastMouseX = event.getX();
    lastMouseY = event.getY();
    if (!pressed) {
      return;
    }
    int x1 = event.getX();
    int y1 = event.getY();

    // editor receives page pixels, while the bounds below are in tenths of a millimetre.
    if (editor.isActive()) {
      float x = ((x1 - offsetX - 5)) / zoom;
      float y = ((y1 - offsetY - 5)) / zoom;
      editor.moveTo(x, y);
    }
    if (anchorX == 0) {
      endY = toDocCoordLimited(y1, false, true);
    } else {
      endY = anchorX;
    }
    if (anchorY == 0) {
      endX = toDocCoordLimited(x1, enabled, true);
    } else {
      endX = anchorY;
    }
    startTextEdit(toDocCoordLimited(lastMouseX, enabled, true), toDocCoordLimited(lastMouseY,
        false, true));

    // In mode 100 the marked items move together, so the active shape keeps its bounds.
    if (activeShape != null && dragMode != 100) {
      activeShape.setStartX(startX);
      activeShape.setStartY(startY);
      activeShape.setEndX(endX);
      activeShape.setEndY(endY);
    }
    redraw(false);
    repaint();
    context.getColumnDef().repaint();
  }

  /**
   * Same bounds write as at the end of a drag.
   */
  private void applyBounds() {
    if (activeShape != null) {
      if (dragMode != 100) {
        activeShape.setStartX(startX);
        activeShape.setStartY(startY);
        activeShape.setEndX(endX);
        activeShape.setEndY(endY);
      }
      return;
    }
  }

  /** A húzás közbeni előnézetet, a kijelölő keretet és a rácsot rajzolja. */
  public final void paintOverlay(Graphics2D g) {
    if (dragMode != 0) {
      if (dragMode == 100) {
        int ax = startX - endX;
        // The shift is start minus end. With snapping, -73 on a grid of 50 rounds to -50.
        int ay = startY - endY;
        if (snapToGrid == true) {
          ax = Math.round(ax / (float) gridSize) * gridSize;
          ay = Math.round(ay / (float) gridSize) * gridSize;
        }
        for (int i = 0; i < this.items.size(); i++) {
          FormNode itemX = (FormNode) this.items.get(i);
          if (itemX.getLayer() != context.getFormatting().getActiveLayer()) {
            continue;
          }
          if (itemX.isHidden() == true) {
            shiftItem(g, itemX, ax, ay);
          }
        }
        // The last shift drawn is kept in offsetX2 and offsetY2.
        this.offsetX2 = ax;
        this.offsetY2 = ay;
      }
      if (activeShape != null) {
        if (dragMode == 3) {
          drawArcObject(activeShape, g, false);
        }
        if (dragMode == 1) {
          drawItem(activeShape, g, false);
        }
        if (dragMode == 2) {
          drawLineObject(activeShape, g, false);
        }
        if (dragMode == 8) {
          drawImageObject(activeShape, g, true);
        }
        if (dragMode == 4 || dragMode == 6) {
          paintElementHandles(activeShape, g, false);
        }
      }
    }

    if (dragMode == 0 && pressed && context.getFormatting().isEditMode()) {
      // Szaggatott kijelölő keret
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      Stroke borderLine = new BasicStroke(1.f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.f,
          new float[] { 5, 5 }, 0f);
      g.setStroke(borderLine);
      g.setColor(Color.black);
      g.draw(unitBounds(startX, startY, anchorX2, prevY, 0));
      g.setStroke(oldStroke);
      g.setColor(oldColor);
    }
    // The grid is painted after the previews and the frame, on top of them.
    if (showGrid && context.getFormatting().isEditMode()) {
      drawGrid(g);
    }
    // Recorded after drawing, so the next paint's frame uses this end point.
    anchorX2 = endX;
    prevY = endY;
  }

  /** Az aktív oldal összes elemének jelölését törli. */
  public final void deselectAll() {
    // Only items on the active layer are cleared, and groups are cleared recursively.
    for (int i = 0; i < this.items.size(); i++) {
      FormNode nextX = (FormNode) items.get(i);
      if (nextX.getLayer() != context.getFormatting().getActiveLayer()) {
        continue;
      }
      deselect(nextX);
    }
  }

  private void deselect(FormNode itemX) {
    itemX.setHidden(false);
    if (itemX.getNodeType() == 50) {
      FormNode nextX = null;
      for (int iCnt = 0; iCnt < itemX.getChildren().size(); iCnt++) {
        nextX = (FormNode) itemX.getChildren().get(iCnt);
        deselect(nextX);
      }
    }
  }

  private void showView(boolean selection) {
    context.getColumnDef().setVisible(true);
  }

  /**
   * Az elem-szerkesztő párbeszédablak eredményét az elemre írja; megszakításkor a most felvett
   * elemet eltávolítja.
   */
  private void editShape(FormNode candidateShape, boolean isEditMode) {
    boolean isChanged = true;
    CompanyInfo shapeEditor = null;
    FormNode currentShape = candidateShape;
    if (isEditMode == true) {
      shapeEditor = new CompanyInfo(TemplateCatalog.getParentFrame(), context.getFormatting());
      shapeEditor.loadNode(currentShape);
      shapeEditor.setVisible(true);
    }
    // When no dialog is shown, the outcome follows CompanyInfo's static state.
    if (!CompanyInfo.isConfirmed()) {
      if (isEditMode == true) {
        // The item is removed only when its dialog was shown and not confirmed. activeShape is
        // cleared on any non-confirmation.
        items.remove(candidateShape);
      }
      currentShape = null;
      activeShape = null;
      isChanged = false;
    }
    if (isChanged) {
      currentShape.setLabel(CompanyInfo.getLabelText());
      currentShape.setFontName(CompanyInfo.getFontName());
      currentShape.setEndX(CompanyInfo.getEndXValue());
      currentShape.setLabelPattern(CompanyInfo.getLabelPattern());
      currentShape.setMaxWidth(CompanyInfo.getMaxWidthValue());
      currentShape.setMinWidth(CompanyInfo.getMinWidthValue());
      currentShape.setEndY(currentShape.getStartY() + CompanyInfo.getMinWidthValue());
      currentShape.setMinHeight(CompanyInfo.getMinHeightValue());
      currentShape.setEndY(CompanyInfo.getEndYValue());
      currentShape.setPattern(CompanyInfo.getPatternText());
      currentShape.setFontFamily(CompanyInfo.getFontFamilyName());
      currentShape.setFontName(CompanyInfo.getHintFontName());
    }
  }

  final short currentLayer() {
    return (short) context.getFormatting().getActiveLayer();
  }
}
