package app.drawing;

import app.form.editor.CompanyInfo;
import app.form.editor.DefaultStyles;
import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.license.UiResources;
import app.util.AppUtils;
import com.itextpdf.text.pdf.PdfGraphics2D;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable {

    private static final int SELECTION_ALPHA = 220;
    private static byte ACTION_MOVE = 1;
    private static byte ACTION_RESIZE = 3;
    private static byte ACTION_RELAYOUT = 8;

    static boolean enabled = true;
    private static boolean busy = false;
    /**
     * Identity transform with nearest-neighbour interpolation (type 1); drawing through it copies
     * pixels as they are.
     */
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), 1);
    private static byte TYPE_NONE = 0;
    private static byte TYPE_TABLE = 4;
    private static final int SELECT_MODE = 1;
    private static byte DRAG_MOVE = 100;
    private static byte CURSOR_MOVE = 101;
    private static byte CURSOR_RESIZE = 102;
    private static byte MODE_NONE = 0;
    private static byte ALIGN_RIGHT = 3;
    private static byte HANDLE_EDGE_BOTTOM = 4;
    private static byte HANDLE_BOTTOM = 5;
    private static byte HANDLE_LEFT = 6;
    private static byte HANDLE_CENTER_BOTTOM = 7;

    Vector items = new Vector();
    private boolean editing;
    FormNode selectedObject = null;
    XmlDocument context;
    private Vector attachedItems = null;
    /** When true, new element corners are moved to the nearest grid point. */
    boolean snapToGrid = false;
    private Color background = UiResources.getNamedColor("documentBackground");
    /**
     * Drag corners in tenths of a millimetre, the same units as element coordinates. Either corner
     * may hold the larger value.
     */
    int endX;
    int endY;
    int startX;
    int startY;
    /** Element created from the current drag rectangle. */
    FormNode activeShape = null;
    /**
     * Draws an image element and may rewrite the node's bounds and line index flags. With painted
     * true, an image clamped to the page loses its natural-size flag.
     */
    private void drawImageObject(FormNode node, Graphics2D g2d, boolean painted) {
        float pageWidthPx = 0.0F;
        float pageHeightPx = 0.0F;
        int canonicalX2 = 0;
        int canonicalY2 = 0;
        BufferedImage image = null;
        int clamped = 0;
        int imageDrawn = 0;
        // The first row holds the encoded image; the decoded image is cached as the second row.
        if (node.getRows() != null && node.getRows().size() > 0) {
            // Row 0 must be a ByteArrayInputStream; any other type makes this cast throw.
            ByteArrayInputStream imagePayload = (ByteArrayInputStream) node.getRows().get(0);
            if (node.getRows().size() > 1) {
                image = (BufferedImage) node.getRows().get(1);
            } else {
                // Rewinds to the stream's mark, the start unless a mark was set, so a payload read
                // earlier decodes from the beginning again.
                imagePayload.reset();
                try {
                    image = ImageIO.read(imagePayload);
                } catch (IOException ex) {
                    AppUtils.logException(ex);
                }
                // A failed or unreadable decode still adds a row. Later paints then take that null
                // from the cache, skip decoding and draw the placeholder.
                node.getRows().add(image);
            }
            if (image != null) {
                imageDrawn = 1;
                // Page size in pixels. The millimetre value is truncated before scaling to tenths,
                // so 210.7 mm becomes 2100 tenths.
                pageWidthPx = PaperSize.tenthsMmToPx((int) context.getFieldOrder().getWidthMm() * 10);
                pageHeightPx = PaperSize.tenthsMmToPx((int) context.getFieldOrder().getHeightMm() * 10);
                float scaleX = node.getWidth2() / image.getWidth();
                float scaleY = node.getHeight() / image.getHeight();
                float renderX = image.getWidth();
                float renderY = image.getHeight();
                // Bit 1: draw at the image's natural size, shifted back onto the page if it overflows.
                if ((node.getLineIndex() & 1) == 1) {
                    node.setEndX(node.getStartX() + PaperSize.pxToMmTenths(renderX));
                    node.setEndY(node.getStartY() + PaperSize.pxToMmTenths(renderY));
                    scaleX = 1.0F;
                    scaleY = 1.0F;
                    // Overflow past the right edge shifts the box left by the excess. With a page
                    // 2100 tenths wide, start 1800 and width 500, the end is 2300, so start
                    // becomes 1600 and end 2100.
                    if (node.getEndX() > context.getFieldOrder().getWidthMm() * 10.0F) {
                        canonicalX2 = node.getEndX() - (int) context.getFieldOrder().getWidthMm() * 10;
                        node.setStartX(node.getStartX() - canonicalX2);
                        node.setEndX(node.getEndX() - canonicalX2);
                    }
                    if (node.getEndY() > context.getFieldOrder().getHeightMm() * 10.0F) {
                        canonicalY2 = node.getEndY() - (int) context.getFieldOrder().getHeightMm() * 10;
                        node.setStartY(node.getStartY() - canonicalY2);
                        node.setEndY(node.getEndY() - canonicalY2);
                    }
                    // A box still off the left edge after the shift is pinned to 0 with its width
                    // kept, so it stays wider than the page.
                    if (node.getStartX() < 0) {
                        canonicalX2 = -node.getStartX();
                        node.setEndX(node.getEndX() + canonicalX2);
                        node.setStartX(0);
                        clamped = 1;
                    }
                    if (node.getStartY() < 0) {
                        canonicalY2 = -node.getStartY();
                        node.setEndY(node.getEndY() + canonicalY2);
                        node.setStartY(0);
                        clamped = 1;
                    }
                    // A clamp during painting clears bit 1 (subtracting 1 from an odd value) and
                    // zeroes both scales, so the block below fits the image to the page and later
                    // paints use the stored bounds instead.
                    if (clamped != 0 && painted) {
                        node.setLineIndex((short) (node.getLineIndex() - 1));
                        scaleX = 0.0F;
                        scaleY = 0.0F;
                    }
                } else if ((node.getLineIndex() & 2) == 2) {
                    // Bit 2: keep the aspect ratio.
                    scaleX = Math.min(scaleX, scaleY);
                    scaleY = scaleX;
                }
                // Zero scales arrive from the clamp above or from a node with zero width or
                // height. A natural size that reaches the page width or height is scaled down to
                // fit; otherwise the image is drawn at 1:1 and the bounds are set to its size.
                if (scaleX == 0.0F || scaleY == 0.0F) {
                    if (renderX >= pageWidthPx || renderY >= pageHeightPx) {
                        scaleX = pageWidthPx / renderX;
                        scaleY = pageHeightPx / renderY;
                        if ((node.getLineIndex() & 2) == 2) {
                            // Page 800x1100 px and image 1600x1100 px give scales 0.5 and 1.0;
                            // with bit 2 both become 0.5, so the image is 800x550 px.
                            scaleX = Math.min(scaleX, scaleY);
                            scaleY = scaleX;
                        }
                        // The end corner is recomputed from the scaled size so the stored bounds
                        // match what is drawn.
                        node.setEndX(node.getStartX() + PaperSize.pxToMmTenths(renderX * scaleX));
                        node.setEndY(node.getStartY() + PaperSize.pxToMmTenths(renderY * scaleY));
                    } else {
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                        node.setEndX(node.getStartX() + PaperSize.pxToMmTenths(renderX));
                        node.setEndY(node.getStartY() + PaperSize.pxToMmTenths(renderY));
                    }
                }
                float offsetX = PaperSize.tenthsMmToPx(node.getStartX());
                float offsetY = PaperSize.tenthsMmToPx(node.getStartY());
                g2d.translate(offsetX, offsetY);
                g2d.scale(scaleX, scaleY);
                // The exception is caught so the scale and translation below are always undone and
                // later elements keep the original transform.
                try {
                    // A PdfGraphics2D target gets no filter op. Other targets get the identity op,
                    // which leaves pixels unchanged.
                    g2d.drawImage(image, g2d instanceof PdfGraphics2D ? null : identityOp, 0, 0);
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }
                // Undone in reverse order of application so that the graphics transform returns to
                // where it started.
                g2d.scale(1.0F / scaleX, 1.0F / scaleY);
                g2d.translate(-offsetX, -offsetY);
            }
        }
        // Without an image a crossed-out placeholder box is drawn.
        if (imageDrawn == 0) {
            Line2D.Float imageBounds = new Line2D.Float(PaperSize.tenthsMmToPx(node.getStartX()), PaperSize.tenthsMmToPx(node.getStartY()), PaperSize.tenthsMmToPx(node.getEndX()), PaperSize.tenthsMmToPx(node.getEndY()));
            Color savedColor = g2d.getColor();
            g2d.setColor(Color.green);
            g2d.draw(imageBounds);
            Line2D.Float imageDiag = new Line2D.Float(PaperSize.tenthsMmToPx(node.getEndX()), PaperSize.tenthsMmToPx(node.getStartY()), PaperSize.tenthsMmToPx(node.getStartX()), PaperSize.tenthsMmToPx(node.getEndY()));
            g2d.draw(imageDiag);
            g2d.draw(toPixelRect(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 0));
            g2d.setColor(savedColor);
        }
        // Handles are drawn only when the node is hidden and the context's formatting is empty.
        if (node.isHidden() && context.getFormatting().isEmpty()) {
            drawHandle(g2d, (byte) 0, node);
            drawHandle(g2d, (byte) 1, node);
            drawHandle(g2d, (byte) 2, node);
        }
    }
    private void drawLineObject(FormNode node, Graphics2D g2d, boolean isEdit) {
        Stroke saved = applyObjectStyle(g2d, node, isEdit);
        g2d.draw(toPixelRect(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 0));
        g2d.setStroke(saved);
        if (node.isHidden() && context.getFormatting().isEmpty()) {
            drawHandle(g2d, (byte) 0, node);
            drawHandle(g2d, (byte) 1, node);
            drawHandle(g2d, (byte) 2, node);
        }
    }
    /**
     * Redraws the outline in the background colour, which paints over a previously drawn outline.
     */
    private void drawLineHighlight(FormNode node, Graphics2D g2d) {
        Stroke saved = g2d.getStroke();
        if (node.getBorderStroke() != null) {
            g2d.setStroke(node.getBorderStroke());
        }
        Color savedColor = g2d.getColor();
        // The node's own stroke width is used when set, so the erase covers the same pixels.
        g2d.setColor(background);
        g2d.draw(toPixelRect(node.getStartX(), node.getStartY(), node.getEndX(), node.getEndY(), 0));
        g2d.setColor(savedColor);
        g2d.setStroke(saved);
    }
    /**
     * Paints the rectangle outline in the background colour, then restores the previous colour.
     */
    private void strokeRectOutline(int x1, int y1, int x2, int y2, Graphics2D g) {
        Color saved = g.getColor();
        g.setColor(background);
        g.draw(toPixelRect(x1, y1, x2, y2, 0));
        g.setColor(saved);
    }
    private void strokeRect(int x1, int y1, int x2, int y2, Graphics2D g) {
        g.draw(toPixelRect(x1, y1, x2, y2, 0));
    }
    private void drawItem(FormNode item, Graphics2D g2d, boolean isEdit) {
        Stroke saved = applyObjectStyle(g2d, item, isEdit);
        int startX = item.getStartX();
        int startY = item.getStartY();
        int endX = item.getEndX();
        int endY = item.getEndY();
        Line2D.Float line = new Line2D.Float(PaperSize.tenthsMmToPx(startX), PaperSize.tenthsMmToPx(startY), PaperSize.tenthsMmToPx(endX), PaperSize.tenthsMmToPx(endY));
        g2d.draw(line);
        g2d.setStroke(saved);
        // Square handles on both end points.
        if (item.isHidden() && context.getFormatting().isEmpty()) {
            Color savedColor = g2d.getColor();
            g2d.setColor(Color.GREEN);
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.fill(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.setColor(Color.RED);
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getStartX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getStartY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.draw(handleBounds(
                    PaperSize.tenthsMmToPx(item.getEndX()) - 2.0F,
                    PaperSize.tenthsMmToPx(item.getEndY()) - 2.0F,
                    4.0F,
                    4.0F));
            g2d.setColor(savedColor);
        }
    }
    /**
     * Paints over the item's line in the background colour, using the item's stroke.
     */
    private void drawItemBody(FormNode item, Graphics2D g2d) {
        Stroke saved = applyObjectStyle(g2d, item, false);
        int startX = item.getStartX();
        int startY = item.getStartY();
        int endX = item.getEndX();
        int endY = item.getEndY();
        Color savedColor = g2d.getColor();
        // Background colour paints over the line drawn earlier.
        g2d.setColor(background);
        Line2D.Float cleaner = new Line2D.Float(PaperSize.tenthsMmToPx(startX), PaperSize.tenthsMmToPx(startY), PaperSize.tenthsMmToPx(endX), PaperSize.tenthsMmToPx(endY));
        g2d.draw(cleaner);
        g2d.setColor(savedColor);
        g2d.setStroke(saved);
    }
    private void drawRect(int x1, int y1, int x2, int y2, Graphics2D g) {
        Color saved = g.getColor();
        g.setColor(background);
        Line2D.Float strip = new Line2D.Float(PaperSize.tenthsMmToPx(x1), PaperSize.tenthsMmToPx(y1), PaperSize.tenthsMmToPx(x2), PaperSize.tenthsMmToPx(y2));
        g.draw(strip);
        g.setColor(saved);
    }
    /**
     * Draws a straight line between the two points, converted from tenths of a millimetre to
     * pixels.
     */
    private static void drawArc(int x1, int y1, int x2, int y2, Graphics2D g) {
        Line2D.Float arc = new Line2D.Float(PaperSize.tenthsMmToPx(x1), PaperSize.tenthsMmToPx(y1), PaperSize.tenthsMmToPx(x2), PaperSize.tenthsMmToPx(y2));
        g.draw(arc);
    }
    private void drawArcObject(FormNode node, Graphics2D g2d, boolean isEdit) {
        Stroke saved = applyObjectStyle(g2d, node, isEdit);
        int left = node.getStartX();
        int top = node.getStartY();
        int right = node.getEndX();
        int bottom = node.getEndY();
        g2d.draw(new Arc2D.Float(toPixelRect(left, top, right, bottom, 0), 0.0F, 360.0F, 0));
        g2d.setStroke(saved);
        if (node.isHidden() && context.getFormatting().isEmpty()) {
            drawHandle(g2d, (byte) 0, node);
            drawHandle(g2d, (byte) 1, node);
            drawHandle(g2d, (byte) 2, node);
        }
    }
    /** Draws a small triangular handle next to one side or corner of the element's bounds. */
    private static void drawHandle(Graphics2D g2d, byte handleType, FormNode node) {
        float[] polyX = new float[3];
        float[] polyY = new float[3];
        float left = PaperSize.tenthsMmToPx(node.getStartX());
        float top = PaperSize.tenthsMmToPx(node.getStartY());
        float right = PaperSize.tenthsMmToPx(node.getEndX());
        float bottom = PaperSize.tenthsMmToPx(node.getEndY());
        if (handleType == 0) {
            // The two base points are 10 px apart, and the tip sits 8 px outside the bounds.
            polyX[0] = right + 1.0F;
            polyY[0] = -5.0F + (top + bottom) / 2.0F;
            polyX[1] = right + 1.0F;
            polyY[1] = 5.0F + (top + bottom) / 2.0F;
            polyX[2] = right + 8.0F;
            polyY[2] = 0.0F + (top + bottom) / 2.0F;
        }
        if (handleType == 3) {
            polyX[0] = left - 1.0F;
            polyY[0] = -5.0F + (top + bottom) / 2.0F;
            polyX[1] = left - 1.0F;
            polyY[1] = 5.0F + (top + bottom) / 2.0F;
            polyX[2] = left - 8.0F;
            polyY[2] = 0.0F + (top + bottom) / 2.0F;
        }
        if (handleType == 1) {
            polyX[0] = right + 2.0F;
            polyY[0] = bottom - 4.0F;
            polyX[1] = right + 5.0F;
            polyY[1] = bottom + 5.0F;
            polyX[2] = right - 4.0F;
            polyY[2] = bottom + 2.0F;
        }
        if (handleType == 5) {
            polyX[0] = left - 2.0F;
            polyY[0] = bottom - 4.0F;
            polyX[1] = left - 5.0F;
            polyY[1] = bottom + 5.0F;
            polyX[2] = left + 4.0F;
            polyY[2] = bottom + 2.0F;
        }
        if (handleType == 2) {
            polyX[0] = -5.0F + (left + right) / 2.0F;
            polyY[0] = bottom + 1.0F;
            polyX[1] = 5.0F + (left + right) / 2.0F;
            polyY[1] = bottom + 1.0F;
            polyX[2] = 0.0F + (left + right) / 2.0F;
            polyY[2] = bottom + 8.0F;
        }
        if (handleType == 4) {
            polyX[0] = -5.0F + (left + right) / 2.0F;
            polyY[0] = top - 1.0F;
            polyX[1] = 5.0F + (left + right) / 2.0F;
            polyY[1] = top - 1.0F;
            polyX[2] = 0.0F + (left + right) / 2.0F;
            polyY[2] = top - 8.0F;
        }
        if (handleType == 6) {
            polyX[0] = right + 2.0F;
            polyY[0] = top + 4.0F;
            polyX[1] = right + 5.0F;
            polyY[1] = top - 5.0F;
            polyX[2] = right - 4.0F;
            polyY[2] = top - 2.0F;
        }
        if (handleType == 7) {
            polyX[0] = left - 2.0F;
            polyY[0] = top + 4.0F;
            polyX[1] = left - 5.0F;
            polyY[1] = top - 5.0F;
            polyX[2] = left + 4.0F;
            polyY[2] = top - 2.0F;
        }
        GeneralPath triangle = new GeneralPath();
        triangle.reset();
        triangle.moveTo(polyX[0], polyY[0]);
        triangle.lineTo(polyX[1], polyY[1]);
        triangle.lineTo(polyX[2], polyY[2]);
        triangle.closePath();
        Color savedColor = g2d.getColor();
        g2d.setColor(Color.GREEN);
        g2d.fill(triangle);
        g2d.setColor(Color.RED);
        g2d.draw(triangle);
        g2d.setColor(savedColor);
    }
    /** Sets the element's colour and stroke and returns the previous stroke. */
    private static Stroke applyObjectStyle(Graphics2D g2d, FormNode item, boolean isEdit) {
        Stroke saved = g2d.getStroke();
        // Outside edit mode, pure black is swapped for the theme's document foreground colour.
        if (!isEdit && Color.BLACK.equals(item.getBackgroundColor())) {
            g2d.setColor(UiResources.getNamedColor("documentForeground"));
        } else {
            g2d.setColor(item.getBackgroundColor());
        }
        g2d.setStroke(item.getBorderStroke());
        return saved;
    }
    /**
     * Paints over the ellipse outline in the background colour, using the node's stroke.
     */
    private void drawArcHighlight(FormNode node, Graphics2D g2d) {
        Stroke savedStroke = applyObjectStyle(g2d, node, false);
        int left = node.getStartX();
        int top = node.getStartY();
        int right = node.getEndX();
        int bottom = node.getEndY();
        Color savedColor = g2d.getColor();
        g2d.setColor(background);
        g2d.draw(new Arc2D.Float(toPixelRect(left, top, right, bottom, 0), 0.0F, 360.0F, 0));
        g2d.setColor(savedColor);
        g2d.setStroke(savedStroke);
    }
    private void strokeOval(int x1, int y1, int x2, int y2, Graphics2D g) {
        g.draw(new Arc2D.Float(toPixelRect(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0));
    }
    private void strokeOvalOutline(int x1, int y1, int x2, int y2, Graphics2D g) {
        Color saved = g.getColor();
        g.setColor(background);
        g.draw(new Arc2D.Float(toPixelRect(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0));
        g.setColor(saved);
    }
    /**
     * Mode 8 builds a selection item, 6 a text element with default styles, and 7 an element
     * filled from CompanyInfo. Every other mode is stored as the node type of a plain shape.
     */
    private void createObject(byte mode) {
        if (mode == 8) {
            buildSelectionItem(false);
            return;
        }
        if (mode == 6) {
            FormEditorPanel self = this;
            self.activeShape = new FormNode();
            self.activeShape.setStartY(Math.min(self.startY, self.endY));
            self.activeShape.setStartX(Math.min(self.startX, self.endX));
            self.activeShape.setEndX(Math.max(self.startX, self.endX));
            self.activeShape.setEndY(Math.max(self.startY, self.endY));
            Point p;
            if (self.snapToGrid) {
                p = self.nearestGridPoint((float) self.activeShape.getStartX(), (float) self.activeShape.getStartY());
                if (p.getX() != -1) {
                    self.activeShape.setStartX(p.x);
                    self.activeShape.setStartY(p.y);
                }
                p = self.nearestGridPoint((float) self.activeShape.getEndX(), (float) self.activeShape.getEndY());
                if (p.getX() != -1) {
                    self.activeShape.setEndX(p.x);
                    self.activeShape.setEndY(p.y);
                }
            }
            self.activeShape.setNodeType((byte) 6);
            self.activeShape.setHidden(true);
            self.activeShape.setPageNumber(self.currentLayer());
            self.activeShape.setPattern("");
            // Null or zero defaults fall back to Times New Roman, size 12 and line index 1.
            self.activeShape.setFontName(DefaultStyles.getDefaultFontName() == null ? "Times New Roman" : DefaultStyles.getDefaultFontName());
            self.activeShape.setFontSize(DefaultStyles.getDefaultFontSize() == 0 ? (byte) 12 : DefaultStyles.getDefaultFontSize());
            self.activeShape.setFontStyle(DefaultStyles.getDefaultFontStyle());
            self.activeShape.setLineIndex(DefaultStyles.getDefaultLineIndex() == 0 ? (short) 1 : DefaultStyles.getDefaultLineIndex());
            self.activeShape.setFontFamily(DefaultStyles.getDefaultFontFamily() == null ? "Times New Roman" : DefaultStyles.getDefaultFontFamily());
            self.activeShape.setHintFontSize(DefaultStyles.getDefaultHintFontSize() == 0 ? (byte) 12 : DefaultStyles.getDefaultHintFontSize());
            self.activeShape.setHintFontStyle(DefaultStyles.getDefaultHintFontStyle());
            self.activeShape.setRows(new Vector());
            // A new text element starts with a single TextBlock row with zero padding.
            TextBlock defaultGroup = new TextBlock(self.activeShape, null);
            defaultGroup.setPadding(0);
            self.activeShape.getRows().add(defaultGroup);
            self.addItem(self.activeShape);
            return;
        }
        if (mode == 7) {
            FormEditorPanel self = this;
            self.activeShape = new FormNode();
            self.activeShape.setLabel(CompanyInfo.getX());
            self.activeShape.setLineHeight(CompanyInfo.getLineHeight());
            self.activeShape.setMaxWidth(CompanyInfo.getMaxWidth());
            self.activeShape.setMinHeight(CompanyInfo.getMinHeight());
            self.activeShape.setMinWidth(CompanyInfo.getMinWidth());
            self.activeShape.setPattern("");
            self.activeShape.setInputText("");
            self.activeShape.setFontFamily(CompanyInfo.getFontFamily() == null ? "Times New Roman" : CompanyInfo.getFontFamily());
            self.activeShape.setFontSize((byte) -1);
            self.activeShape.setHintFontStyle(CompanyInfo.getHintStyle());
            self.activeShape.setStartY(Math.min(self.startY, self.endY));
            self.activeShape.setStartX(Math.min(self.startX, self.endX));
            // Only the start corner comes from the drag. The box is a fixed 100 tenths (10 mm)
            // wide and CompanyInfo.getMinWidth() tall.
            self.activeShape.setEndX(self.activeShape.getStartX() + 100);
            self.activeShape.setEndY(self.activeShape.getStartY() + CompanyInfo.getMinWidth());
            Point xp;
            if (self.snapToGrid) {
                // Only the start corner is snapped here, since the end corner is derived from
                // fixed sizes.
                xp = self.nearestGridPoint((float) self.activeShape.getStartX(), (float) self.activeShape.getStartY());
                if (xp.getX() != -1) {
                    self.activeShape.setStartX(xp.x);
                    self.activeShape.setStartY(xp.y);
                }
            }
            self.activeShape.setNodeType((byte) 7);
            self.activeShape.setHidden(true);
            self.activeShape.setPageNumber(self.currentLayer());
            self.addItem(self.activeShape);
            self.items.add(self.activeShape);
            return;
        }
        activeShape = new FormNode();
        // Start takes the smaller coordinates and end the larger, so a drag from (300,200) to
        // (100,50) gives start (100,50) and end (300,200) in any drag direction.
        activeShape.setStartX(Math.min(startX, endX));
        activeShape.setStartY(Math.min(startY, endY));
        activeShape.setEndX(Math.max(startX, endX));
        activeShape.setEndY(Math.max(startY, endY));
        Point p;
        if (snapToGrid) {
            // A returned x of -1 means no grid point was found, and the corner is left where it
            // is.
            p = nearestGridPoint((float) activeShape.getStartX(), (float) activeShape.getStartY());
            if (p.getX() != -1) {
                activeShape.setStartX(p.x);
                activeShape.setStartY(p.y);
            }
            p = nearestGridPoint((float) activeShape.getEndX(), (float) activeShape.getEndY());
            if (p.getX() != -1) {
                activeShape.setEndX(p.x);
                activeShape.setEndY(p.y);
            }
        }
        activeShape.setNodeType(mode);
        activeShape.setHidden(true);
        activeShape.setPageNumber(currentLayer());
        addItem(activeShape);
    }
}
