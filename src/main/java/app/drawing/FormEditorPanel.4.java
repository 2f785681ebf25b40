package app.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.Vector;
import javax.swing.JComponent;
import app.form.model.FormNode;
import app.form.model.PageSettings;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.form.catalog.TemplateCatalog;
import app.util.AppUtils;

/**
 * Swing canvas for laying out FormNode items. Node coordinates are in tenths of a millimetre and
 * are converted with PaperSize.tenthsMmToPx when painted; the order of items is both paint order
 * and selection scan order.
 */
public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable {
    private static final int GRID_STEP = 100;
    private static final int SELECT_MODE = 1;
    private static final int SELECTION_ALPHA = 220;
    private static byte TYPE_NONE = 0;
    private static byte ACTION_MOVE = 1;
    private static byte CURSOR_RESIZE = 102;
    private static byte NO_INDEX = -1;
    private static byte HANDLE_EDGE_BOTTOM = 4;
    private static byte HANDLE_BOTTOM = 5;
    private static byte HANDLE_LEFT = 6;
    private static byte HANDLE_CENTER_BOTTOM = 7;
    private static byte DEFAULT_PADDING = 5;
    static boolean enabled = true;
    private static boolean busy = false;
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), 1);
    private boolean stateFlag;
    // guide line positions (gridX: horizontal, gridY: vertical); 0 marks a free slot
    private int[] gridX = new int[5];
    private int[] gridY = new int[5];
    int hGuideIndex = -1;
    int activeIndex = -1;
    FormNode selectedObject = null;
    DragTool editor;
    XmlDocument context;
    /**
     * Top-level nodes only; group members live in their parent's children list. Earlier entries
     * are painted first, so they sit underneath later ones.
     */
    Vector items = new Vector<>();
    private boolean locked = false;
    int defaultCursor;
    boolean pressed = false;
    boolean snapToGrid = false;
    float zoom = 1.0F;
    int offsetX = 0;
    int offsetY = 0;
    byte dragMode = 0;
    int gridSize = 50;
    int endX;
    int endY;
    int startX;
    int startY;
    /**
     * anchorX2/prevY pair with startX/startY as the opposite corner of the rubber-band rectangle.
     */
    int anchorX2;
    int prevY;
    /**
     * Delta already applied by the previous drawSelection pass, so shiftItem moves nodes only by
     * the change since then.
     */
    int offsetX2;
    int offsetY2;
    private PageSettings elementStore = new PageSettings();
    FormNode activeShape = null;

    /**
     * Ends a press: finishes a click, a newly drawn shape, a guide placement or a rubber-band
     * selection, then resets to mode 0. Releases without a recorded press are ignored.
     */
    private void handleMouseRelease(MouseEvent event) {
        if (!pressed) {
            return;
        }
        pressed = false;
        if (editor.isEditing()) {
            event.consume();
            return;
        }
        // Exact equality, so any extra modifier bit gives 0. When this is nonzero, a click on
        // empty space keeps the current selection.
        int altDown = event.getModifiers() == 18 ? 1 : 0;
        float rawX = event.getX() - offsetX - 5;
        FormEditorPanel panel = this;
        // Screen to document pixels: drop the scroll offset and the 5 px margin, then undo zoom.
        // For example x=205, offsetX=0, zoom=2 gives 100.
        float docX = rawX / zoom;
        float rawY = event.getY() - offsetY - 5;
        FormEditorPanel panel1 = this;
        float docY = rawY / zoom;

        if (dragMode == 7) {
            editShape(activeShape, true);
        } else if (((startX == endX) && (startY == endY))
                || ((dragMode == 2) && ((startX == endX) || (startY == endY)))) {
            // ha az eger nem mozdult (2-es modban: csak az egyik tengelyen mozdult)
            FormNode node = shapeAt(docX, docY, true);

            // Node types 7, 4 and 6 keep the inline editor's focus; any other hit, or a miss,
            // hands focus back to the formatting view.
            if ((node == null) || ((node.getNodeType() != 7) && (node.getNodeType() != 4) && (node.getNodeType() != 6))) {
                context.getFormatting().grabFocus();
                editor.setActive(false);
            }
            if (node != null) {
                showView(true);
            } else if (altDown == 0) {
                deselectAll();
            }
            setMode(0);
            activeShape = null;
            redraw(false);
            repaint();
            context.getColumnDef().repaint();
            return;
        }

        if (activeShape != null) {
            int inserted = 0;
            // Only a shape that is not yet listed and has no parent is added, so a re-released
            // shape or a group member is never listed twice.
            if ((items.indexOf(activeShape) < 0) && (activeShape.getParent() == null)) {
                // Type 8 goes to the front of the list, so it paints below everything else.
                if (activeShape.getNodeType() == 8) {
                    items.insertElementAt(activeShape, 0);
                } else {
                    items.add(activeShape);
                }
                inserted = 1;
            }

            int x1 = activeShape.getStartX();
            int x2 = activeShape.getEndX();
            int y1 = activeShape.getStartY();
            int y2 = activeShape.getEndY();
            // A type 8 shape released without width gets a default 50 x 50 box, which is 5 mm
            // square.
            if ((activeShape.getNodeType() == 8) && (x1 == x2)) {
                x2 = x1 + 50;
                y2 = y1 + 50;
            }
            // Both corners snap independently, so the size can change by up to one grid step.
            if (snapToGrid) {
                Point point;
                x1 = (point = nearestGridPoint((float) x1, (float) y1)).x;
                y1 = point.y;
                Point point1;
                x2 = (point1 = nearestGridPoint((float) x2, (float) y2)).x;
                y2 = point1.y;
            }
            // Every type except 1 is normalised so that start is the top-left corner. Type 1 keeps
            // its drawn direction because its two endpoints are meaningful.
            if (activeShape.getNodeType() != 1) {
                activeShape.setStartX(Math.min(x1, x2));
                activeShape.setStartY(Math.min(y1, y2));
                activeShape.setEndX(Math.max(x1, x2));
                activeShape.setEndY(Math.max(y1, y2));
            } else {
                activeShape.setStartX(x1);
                activeShape.setStartY(y1);
                activeShape.setEndX(x2);
                activeShape.setEndY(y2);
            }
            snapToGuides();
            // The prev values are taken after snapping and guide alignment, so they record the
            // final position.
            activeShape.setPrevStartX(activeShape.getStartX());
            activeShape.setPrevEndX(activeShape.getEndX());
            activeShape.setPrevStartY(activeShape.getStartY());
            activeShape.setPrevEndY(activeShape.getEndY());
            // The inline editor opens only for shapes created by this release in modes 4, 6 or 7.
            if ((inserted != 0) && ((dragMode == 4) || (dragMode == 6) || (dragMode == 7))) {
                editor.setTarget(activeShape);
                grabFocus();
                editor.setActive(true);
            }
            activeShape = null;
            context.getFormatting().setModified(true);
        }
        if (dragMode == 100) {
            context.getFormatting().setModified(true);
            setMode(0);
            snapToGuides();
        } else if (dragMode == 0) {
            FormEditorPanel panel2 = this;
            // Rubber-band selection. This follows the same rule as selectInRectangle: current page
            // only, and matches go to refreshAncestor.
            Rectangle2D.Float area = boundsOf(startX, panel2.startY, panel2.anchorX2, panel2.prevY);
            FormEditorPanel panel3 = panel2;
            int x1 = panel2.context.getFormatting().getCurrentPage();
            for (int index = 0; index < panel3.items.size(); index++) {
                FormNode node;
                if ((node = (FormNode) panel3.items.get(index)).getPage() == x1) {
                    boolean inside = false;
                    // Type 1 counts only when both endpoints lie in the area.
                    if (node.getNodeType() == 1) {
                        inside = area.contains(node.getStartX(), node.getStartY()) && area.contains(node.getEndX(), node.getEndY());
                    }
                    // These types need their whole normalised bounding box inside the area. Types
                    // not listed here are never picked up.
                    if ((node.getNodeType() == 2) || (node.getNodeType() == 4)
                            || (node.getNodeType() == 3) || (node.getNodeType() == 7)
                            || (node.getNodeType() == 6) || (node.getNodeType() == 8)
                            || (node.getNodeType() == 50)) {
                        Rectangle2D.Float bounds = boundsOf(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY());
                        // Rectangle2D.contains rejects zero width or height, so a node whose box
                        // is flat on one axis never counts as inside, and an empty area selects
                        // nothing.
                        inside = area.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    }
                    if (inside) {
                        panel3.refreshAncestor(node, false);
                    }
                }
            }
            panel3.redraw(false);
            panel3.repaint();
            panel3.context.getColumnDef().repaint();
        }
        // Runs on every path that reaches here, including after mode 100, so the panel always ends
        // in mode 0.
        setMode(0);
        redraw(false);
        repaint();
        context.getColumnDef().repaint();
    }

    /**
     * Selects using the stored rubber-band corners (startX, startY) to (anchorX2, prevY).
     */
    private void selectInRectangle() {
        Rectangle2D.Float area = boundsOf(startX, startY, anchorX2, prevY);
        FormEditorPanel panel = this;
        int x1 = context.getFormatting().getCurrentPage();
        for (int index = 0; index < panel.items.size(); index++) {
            FormNode node;
            if ((node = (FormNode) panel.items.get(index)).getPage() == x1) {
                boolean inside = false;
                if (node.getNodeType() == 1) {
                    inside = area.contains(node.getStartX(), node.getStartY()) && area.contains(node.getEndX(), node.getEndY());
                }
                if ((node.getNodeType() == 2) || (node.getNodeType() == 4)
                        || (node.getNodeType() == 3) || (node.getNodeType() == 7)
                        || (node.getNodeType() == 6) || (node.getNodeType() == 8)
                        || (node.getNodeType() == 50)) {
                    Rectangle2D.Float bounds = boundsOf(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY());
                    inside = area.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
                if (inside) {
                    panel.refreshAncestor(node, false);
                }
            }
        }
        panel.redraw(false);
        panel.repaint();
        panel.context.getColumnDef().repaint();
    }

    /**
     * Same selection rule as selectInRectangle, applied to a caller-supplied area in document
     * pixels.
     */
    private void selectWithin(Rectangle2D.Float area) {
        int x1 = context.getFormatting().getCurrentPage();
        for (int index = 0; index < items.size(); index++) {
            FormNode node;
            if ((node = (FormNode) items.get(index)).getPage() == x1) {
                boolean inside = false;
                if (node.getNodeType() == 1) {
                    inside = area.contains(node.getStartX(), node.getStartY()) && area.contains(node.getEndX(), node.getEndY());
                }
                if ((node.getNodeType() == 2) || (node.getNodeType() == 4)
                        || (node.getNodeType() == 3) || (node.getNodeType() == 7)
                        || (node.getNodeType() == 6) || (node.getNodeType() == 8)
                        || (node.getNodeType() == 50)) {
                    Rectangle2D.Float bounds = boundsOf(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY());
                    inside = area.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
                if (inside) {
                    refreshAncestor(node, false);
                }
            }
        }
        redraw(false);
        repaint();
        context.getColumnDef().repaint();
    }

    /**
     * Paints one node, or every node on the page when node is null. Only a top-layer, non-selected
     * pass also draws the grid dots and the page label.
     */
    public final void paintLayer(Graphics2D graphics, FormNode node, boolean selected, int page, boolean showHandles, boolean topLayer) {
        if (topLayer && (snapToGrid && !selected)) {
            Graphics2D g2 = graphics;
            FormEditorPanel panel = this;
            // Integer division. gridSize 50 gives a 5 mm step, and gridSize must be at least 10
            // for the step to be nonzero.
            float step = (float) (panel.gridSize / 10);
            float heightPx = panel.getHeight();
            FormEditorPanel panel1 = panel;
            float heightDoc = heightPx / panel.zoom;
            float widthPx = panel.getWidth();
            FormEditorPanel panel2 = panel;
            float widthDoc = widthPx / panel.zoom;
            float offsetXPx = panel.offsetX;
            FormEditorPanel panel3 = panel;
            float offsetXDoc = offsetXPx / panel.zoom;
            float offsetYPx = panel.offsetY;
            FormEditorPanel panel4 = panel;
            float offsetYDoc = offsetYPx / panel.zoom;

            g2.setColor(Color.gray);
            float x;
            float y;
            float px;
            float py;
            Line2D.Float line = new Line2D.Float();
            for (x = 0.0F; x < panel.context.getFieldOrder().getWidthMm(); x += step) {
                for (y = 0.0F; y < panel.context.getFieldOrder().getHeightMm(); y += step) {
                    px = PaperSize.tenthsMmToPx((int) (x * 10.0F));
                    py = PaperSize.tenthsMmToPx((int) (y * 10.0F));
                    // Only dots inside the visible viewport are drawn. The offsets are divided by
                    // zoom to match document pixels and are negative when the view is scrolled.
                    if ((px >= -offsetXDoc) && (px <= -offsetXDoc + widthDoc)) {
                        if ((py >= -offsetYDoc) && (py <= -offsetYDoc + heightDoc)) {
                            // A zero-length line draws a single dot.
                            line.setLine(px, py, px, py);
                            g2.draw(line);
                        }
                    }
                }

            }
        }
        if (node == null) {
            for (int index = 0; index < items.size(); index++) {
                FormNode node1;
                if ((node1 = (FormNode) items.get(index)).getPage() == page) {
                    paintItem(graphics, node1, selected, showHandles);
                }

            }
        } else {
            paintItem(graphics, node, selected, showHandles);
        }
        if (topLayer && !selected) {
            // Page is zero-based here, so the label shows page + 1.
            int pageNo = page + 1;
            Graphics2D g2 = graphics;
            FormEditorPanel panel = this;
            // This return also ends paintLayer; it is safe only because the label is the last
            // step.
            if (!panel.elementStore.isBold()) {
                return;
            }
            String text = String.valueOf(pageNo);
            float textY;
            textY = 0.0F;
            float textX = 0.0F;
            // Offset 1 gives "count/page", offset 2 gives "page/count", and any other value gives
            // the page number alone.
            if (panel.elementStore.getOffset() == 1) {
                text = String.valueOf(panel.context.getFormatting().getPageCount()) + "/" + text;
            }
            if (panel.elementStore.getOffset() == 2) {
                text = text + "/" + String.valueOf(panel.context.getFormatting().getPageCount());
            }
            // Font style and size come from getRotation() and getLineSpacing() as they stand.
            g2.setFont(new Font(panel.elementStore.getFontName(), panel.elementStore.getRotation(), panel.elementStore.getLineSpacing()));
            g2.setColor(Color.black);
            FontMetrics fontMetrics;
            int stringWidth = (fontMetrics = g2.getFontMetrics()).stringWidth(text);
            int ascent = fontMetrics.getAscent() + fontMetrics.getLeading();
            float padX = PaperSize.tenthsMmToPx(panel.elementStore.getWidth());
            float padY = PaperSize.tenthsMmToPx(panel.elementStore.getHeight());
            // TopMargin 0 places the baseline ascent + leading + padding below the top edge;
            // TopMargin 1 places it padding above the bottom edge.
            if (panel.elementStore.getTopMargin() == 0) {
                textY = ascent + padY;
            }
            if (panel.elementStore.getTopMargin() == 1) {
                textY = panel.context.getFieldOrder().getHeightPx() - padY;
            }
            // LeftMargin 0 is left-aligned, 1 is right-aligned, and 2 is centred with no padding.
            if (panel.elementStore.getLeftMargin() == 0) {
                textX = padX + 0.0F;
            }
            if (panel.elementStore.getLeftMargin() == 1) {
                textX = panel.context.getFieldOrder().getWidthPx() - stringWidth - padX;
            }
            if (panel.elementStore.getLeftMargin() == 2) {
                textX = (panel.context.getFieldOrder().getWidthPx() - stringWidth) / 2.0F;
            }
            g2.drawString(text, textX, textY);
        }
    }

    /**
     * Same layout as the label in paintLayer, but the page number is printed exactly as passed,
     * with no +1.
     */
    private void paintLabel(Graphics2D graphics, int page) {
        float textY;
        if (!elementStore.isBold()) {
            return;
        }
        String text = String.valueOf(page);
        textY = 0.0F;
        float textX = 0.0F;
        if (elementStore.getOffset() == 1) {
            text = String.valueOf(context.getFormatting().getPageCount()) + "/" + text;
        }
        if (elementStore.getOffset() == 2) {
            text = text + "/" + String.valueOf(context.getFormatting().getPageCount());
        }
        graphics.setFont(new Font(elementStore.getFontName(), elementStore.getRotation(), elementStore.getLineSpacing()));
        graphics.setColor(Color.black);
        FontMetrics fontMetrics;
        int stringWidth = (fontMetrics = graphics.getFontMetrics()).stringWidth(text);
        int ascent = fontMetrics.getAscent() + fontMetrics.getLeading();
        float padX = PaperSize.tenthsMmToPx(elementStore.getWidth());
        float padY = PaperSize.tenthsMmToPx(elementStore.getHeight());
        if (elementStore.getTopMargin() == 0) {
            textY = ascent + padY;
        }
        if (elementStore.getTopMargin() == 1) {
            textY = context.getFieldOrder().getHeightPx() - padY;
        }
        if (elementStore.getLeftMargin() == 0) {
            textX = padX + 0.0F;
        }
        if (elementStore.getLeftMargin() == 1) {
            textX = context.getFieldOrder().getWidthPx() - stringWidth - padX;
        }
        if (elementStore.getLeftMargin() == 2) {
            textX = (context.getFieldOrder().getWidthPx() - stringWidth) / 2.0F;
        }
        graphics.drawString(text, textX, textY);
    }

    /**
     * Draws the guide lines. A gridX value is a y position for a full-width line; a gridY value is
     * an x position for a full-height line.
     */
    private void drawGrid(Graphics2D graphics) {
        Color color = graphics.getColor();
        Stroke stroke = graphics.getStroke();
        graphics.setColor(Color.orange);
        // One unit on, one unit off would be too fine to see; this gives a 5 on, 5 off dash.
        BasicStroke dashStroke = new BasicStroke(1.0F, 1, 0, 1.0F, new float[]{5.0F, 5.0F}, 0.0F);
        int index = 0;
        graphics.setStroke(dashStroke);
        while (true) {
            if (index >= 5) {
                break;
            }
            if (gridX[index] != 0) {
                Line2D.Float line = new Line2D.Float(0.0F, PaperSize.tenthsMmToPx(gridX[index]), (int) context.getFieldOrder().getWidthPx(), PaperSize.tenthsMmToPx(gridX[index]));
                graphics.draw(line);
            }
            if (gridY[index] != 0) {
                Line2D.Float line1 = new Line2D.Float(PaperSize.tenthsMmToPx(gridY[index]), 0.0F, PaperSize.tenthsMmToPx(gridY[index]), (int) context.getFieldOrder().getHeightPx());
                graphics.draw(line1);
            }
            index++;
        }
        // Restores the caller's colour and stroke, because the same Graphics2D paints the rest of
        // the page.
        graphics.setColor(color);
        graphics.setStroke(stroke);
    }

    /**
     * Dispatches on node type. The types are mutually exclusive, so at most one branch paints.
     */
    private void paintItem(Graphics2D graphics, FormNode node, boolean selected, boolean showHandles) {
        if (node.getNodeType() == 3) {
            drawArcObject(node, graphics, showHandles);
        }
        if (node.getNodeType() == 1) {
            drawItem(node, graphics, showHandles);
        }
        if (node.getNodeType() == 2) {
            drawLineObject(node, graphics, showHandles);
        }
        if (node.getNodeType() == 8) {
            drawImageObject(node, graphics, selected);
        }
        if ((node.getNodeType() == 4) || (node.getNodeType() == 6)) {
            paintElementHandles(node, graphics, showHandles);
        }
        if (node.getNodeType() == 7) {
            final boolean handles = showHandles;
            FormNode node1 = node;
            Graphics2D g2 = graphics;
            FormEditorPanel panel = this;
            panel.editor.paintNode(g2, node1, handles);
            // Gray handles appear only when the inline editor is idle, the node's isHidden() is
            // true, and the form is editable.
            if (!panel.editor.isEditing() && (node1.isHidden() && panel.context.getFormatting().isEditable())) {
                int startX = node1.getStartX(),
                 endX = node1.getEndX();
                int startY = node1.getStartY(),
                 endY = node1.getEndY();

                Color color = g2.getColor();
                g2.setColor(Color.LIGHT_GRAY);

                // Each handle is a 4 x 4 square shifted by 2 so it is centred on the corner or
                // edge point.
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(startX) - (float) 2, PaperSize.tenthsMmToPx(startY) - (float) 2, (float) 4, (float) 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(startX) - (float) 2, PaperSize.tenthsMmToPx(endY) - (float) 2, (float) 4, (float) 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(endX) - 2, PaperSize.tenthsMmToPx(startY) - (float) 2, (float) 4, (float) 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(endX) - (float) 2, PaperSize.tenthsMmToPx(endY) - (float) 2, (float) 4, (float) 4));

                // Midpoints use integer division in tenths of a millimetre, so odd sums round down
                // by 0.05 mm.
                g2.fill(handleBounds(PaperSize.tenthsMmToPx((startX + endX) / 2) - (float) 2, PaperSize.tenthsMmToPx(startY) - (float) 2, (float) 4, (float) 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx((startX + endX) / 2) - (float) 2, PaperSize.tenthsMmToPx(endY) - (float) 2, (float) 4, (float) 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(startX) - (float) 2, PaperSize.tenthsMmToPx((startY + endY) / 2) - (float) 2, (float) 4, (float) 4));
                g2.fill(handleBounds(PaperSize.tenthsMmToPx(endX) - (float) 2, PaperSize.tenthsMmToPx((startY + endY) / 2) - (float) 2, (float) 4, (float) 4));
                g2.setColor(color);
            }
        }
        if (node.getNodeType() == 50) {
            
            // Children are painted with the group's page and topLayer false, so the grid and page
            // label are not repeated.
            for (int index = 0; index < node.getChildren().size(); index++) {
                paintLayer(graphics, (FormNode) node.getChildren().get(index), selected, node.getPage(), showHandles, false);
            }
            if(selected && context.getFormatting().isEditable()) {
                // A 1-tenth-mm padding keeps the red outline clear of the children's edges.
                Rectangle2D.Float outline = unitBounds(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 1);
                Color color = graphics.getColor();
                graphics.setColor(Color.red);
                graphics.draw(outline);
                graphics.setColor(color);
            }
        }
    }

    /**
     * Moves a node by the drag delta, then pulls it back so it stays at least 1 mm inside the
     * page. Groups move their children by the same net amount.
     */
    private void shiftItem(Graphics2D g2, FormNode node, int dx, int dy) {
        int shiftLeft = 0;
        int shiftTop = 0;
        int shiftRight = 0;
        int shiftBottom = 0;
        int shiftX = 0;
        int shiftY = 0;

        // Subtracting dx and adding back offsetX2 applies only the change since the last pass. For
        // example, dx -30 then -50 moves the node +30 then +20, which is +50 in total.
        node.setStartX(node.getStartX() - dx + offsetX2);
        node.setEndX(node.getEndX() - dx + offsetX2);
        node.setStartY(node.getStartY() - dy + offsetY2);
        node.setEndY(node.getEndY() - dy + offsetY2);

        // shift clamping
        int minX = Math.min(node.getStartX(), node.getEndX());
        int maxX = Math.max(node.getStartX(), node.getEndX());
        int minY = Math.min(node.getStartY(), node.getEndY());
        int maxY = Math.max(node.getStartY(), node.getEndY());

        // Limits are in tenths of a millimetre: 10 from the left and top, and (size - 1 mm) * 10
        // at the right and bottom. A 210 mm width gives a maximum of 2090.
        if (minX < 10) {
            shiftLeft = 10 - minX;
        }
        if (minY < 10) {
            shiftTop = 10 - minY;
        }
        if (maxX > (context.getFieldOrder().getWidthMm() - 1) * 10) {
            shiftRight = (int) (context.getFieldOrder().getWidthMm() - 1) * 10 - maxX;
        }
        if (maxY > (context.getFieldOrder().getHeightMm() - 1) * 10) {
            shiftBottom = (int) (context.getFieldOrder().getHeightMm() - 1) * 10 - maxY;
        }
        if (shiftLeft != 0) {
            shiftX = shiftLeft;
        }
        // If a node overflows both sides, the right and bottom corrections win over the left and
        // top ones.
        if (shiftRight != 0) {
            shiftX = shiftRight;
        }
        if (shiftTop != 0) {
            shiftY = shiftTop;
        }
        if (shiftBottom != 0) {
            shiftY = shiftBottom;
        }
        node.setStartX(node.getStartX() + shiftX);
        node.setEndX(node.getEndX() + shiftX);
        node.setStartY(node.getStartY() + shiftY);
        node.setEndY(node.getEndY() + shiftY);
        if (node.getNodeType() == 50) {
            for (int index = 0; index < node.getChildren().size(); index++) {
                // Children get the parent's delta minus its clamp correction, so their total move
                // matches the parent's clamped move.
                shiftItem(g2, (FormNode) node.getChildren().get(index), dx - shiftX, dy - shiftY);
            }
        }
    }

    /**
     * Despite its name, this moves every current-page node whose isHidden() is true, following the
     * cursor, and stores the delta for the next pass.
     */
    private void drawSelection(Graphics2D graphics) {
        int dx = startX - endX;
        int dy = startY - endY;
        if (snapToGrid) {
            // Snaps the delta to whole grid steps. With gridSize 50, dx -73 rounds -1.46 to -1 and
            // gives -50.
            dx = Math.round((float) dx / gridSize) * gridSize;
            dy = Math.round((float) dy / gridSize) * gridSize;
        }
        for (int index = 0; index < items.size(); index++) {
            FormNode node;
            if (((node = (FormNode) items.get(index)).getPage() == context.getFormatting().getCurrentPage())) {
                boolean inside = node.isHidden();
                if (inside) {
                    shiftItem(graphics, node, (int) dx, (int) dy);
                }
            }
        }
        offsetX2 = dx;
        offsetY2 = dy;
    }

    /**
     * Draws the dashed rubber-band rectangle between its two stored corners.
     */
    private void drawHandles(Graphics2D g2) {
        Color color = g2.getColor();
        Stroke stroke = g2.getStroke();
        BasicStroke dashStroke = new BasicStroke(1.0F, 1, 0, 1.0F, new float[]{5.0F, 5.0F}, 0.0F);
        g2.setStroke(dashStroke);
        g2.setColor(Color.black);
        g2.draw(unitBounds(startX, startY, anchorX2, prevY, 0));
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    /**
     * Line2D bounds accept corners in any order. For example (30,10)-(10,40) gives x 10, y 10, w
     * 20, h 30.
     */
    public static Rectangle2D.Float boundsOf(float x1, float y1, float x2, float y2) {
        Rectangle2D bounds2D;
        float width = (float) (bounds2D = new Line2D.Float(x1, y1, x2, y2).getBounds2D()).getWidth();
        float height = (float) bounds2D.getHeight();
        float x = (float) bounds2D.getX();
        float y = (float) bounds2D.getY();
        return new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * Always returns a 4 x 4 square at (x, y); callers subtract 2 to centre it.
     */
    private static Rectangle2D.Float handleBounds(float x, float y, float width, float height) {
        return new Rectangle2D.Float(x, y, 4.0F, 4.0F);
    }

    /**
     * Grows the box by a fixed 4 on each side. For example a 10 x 20 box becomes 18 x 28, starting
     * 4 left and 4 up.
     */
    private static Rectangle2D.Float paddedBounds(float x1, float y1, float x2, float y2, int padding) {
        Rectangle2D bounds2D;
        float width = (float) (bounds2D = new Line2D.Float(x1, y1, x2, y2).getBounds2D()).getWidth();
        float height = (float) bounds2D.getHeight();
        float x = (float) bounds2D.getX();
        float y = (float) bounds2D.getY();
        return new Rectangle2D.Float(x - 4.0F, y - 4.0F, width + 8.0F, height + 8.0F);
    }

    /**
     * Converts tenths of a millimetre to pixels, then pads each side by padding tenths of a
     * millimetre.
     */
    public static Rectangle2D.Float unitBounds(int x1, int y1, int x2, int y2, int padding) {
        Rectangle2D bounds2D;
        float width = (float) (bounds2D = new Line2D.Float(PaperSize.tenthsMmToPx(x1), PaperSize.tenthsMmToPx(y1), PaperSize.tenthsMmToPx(x2), PaperSize.tenthsMmToPx(y2)).getBounds2D()).getWidth();
        float height = (float) bounds2D.getHeight();
        float x = (float) bounds2D.getX();
        float y = (float) bounds2D.getY();
        float pad = PaperSize.tenthsMmToPx(padding);
        return new Rectangle2D.Float(x - pad, y - pad, width + pad * (float) 2, height + pad * (float) 2);
    }

    /**
     * Returns the first free slot, or -1 when all are used. Because 0 means free, a guide cannot
     * sit exactly at position 0.
     */
    private int findFreeVerticalGuide() {
        for (int index = 0; index < gridY.length; index++) {
            if (gridY[index] == 0) {
                return index;
            }

        }
        return -1;

    }

    private int findFreeHorizontalGuide() {
        for (int index = 0; index < gridX.length; index++) {
            if (gridX[index] == 0) {
                return index;
            }

        }
        return -1;
    }

    /**
     * Mode 102 reserves a gridX slot in hGuideIndex, and mode 101 reserves a gridY slot in
     * activeIndex. When no slot is free, an error is shown and the loop retries with mode 0.
     */
    public final void setMode(int mode) {
        while (true) {
            if (mode == 102) {
                int guide = -1;

                for (int iterator = 0; iterator < gridX.length; iterator++) {
                    if (gridX[iterator] == 0) {
                        guide = iterator;
                        break;
                    }

                }
                if (guide == -1) {
                    AppUtils.showError(TemplateCatalog.getParentFrame(), "Maximum " + String.valueOf(gridX.length) + " db horizont\u00e1lis seg\u00e9dvonalad lehet!");
                    mode = 0;
                    continue;
                }
                hGuideIndex = guide;
            }
            if (mode != 101) {
                break;
            }

            int yIndex;
            if ((yIndex = findFreeVerticalGuide()) != -1) {
                activeIndex = yIndex;
                break;
            }

            AppUtils.showError(TemplateCatalog.getParentFrame(), "Maximum " + String.valueOf(gridY.length) + " db vertik\u00e1lis seg\u00e9dvonalad lehet!");
            mode = 0;
        }
        // A negative mode is stored as its positive. When the form is not editable, dragMode and
        // the cursor are left unchanged.
        byte absMode = (byte) Math.abs(mode);
        if (context.getFormatting().isEditable()) {
            dragMode = (byte) absMode;
            if (dragMode == 0) {
                defaultCursor = 0;
                return;
            }
            defaultCursor = 1;
        }
    }
}
