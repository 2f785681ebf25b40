/*
 * Paints an image scaled by nine-slice: the insets cut the image into four corners, four edges and
 * a centre. Corners are copied at their own size, edges are stretched along one axis, and the
 * centre is stretched along both, so borders keep their thickness at any component size. The
 * static drawNineSlice is shared with Scale9Button, and the panel itself paints only that image
 * plus its children.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

public class Scale9Panel extends JPanel {
  private Image image;
  private Insets insets;
  private static final long serialVersionUID = 400489512100834300L;
  
  private Scale9Panel(Image image, Insets insets) {
    this.image = image;
    this.insets = insets;
  }
  
  public void paint(Graphics graphics) {
    // Overriding paint means only the slices and the children are drawn; the usual background and
    // border painting is bypassed.
    drawNineSlice(graphics, 0, 0, this.getWidth(), this.getHeight(), this.image, this.insets, this);
    super.paintChildren(graphics);
  }

  /**
   * The centre is always drawn, so with all insets 0 the whole image is stretched across the area.
   * Insets larger than the image or the target area produce reversed source or destination
   * rectangles.
   */
  public static void drawNineSlice(Graphics graphics, int xDestination, int yDestination,
    int width, int height, Image image, Insets insets, 
    ImageObserver imageDrawingService) {
    int imageWidth = image.getWidth(imageDrawingService);
    int imageHeight = image.getHeight(imageDrawingService);
    int left = insets.left;
    int top = insets.top;
    int right = insets.right;
    int bottom = insets.bottom;
    
    if (graphics instanceof Graphics2D) {
      Graphics2D graphics2d = (Graphics2D) graphics;
      // The hint is set on the caller's Graphics, so it stays in effect for later drawing with the
      // same object.
      graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }
    
    // 1. Sarok
    if (left > 0) {
      // Corners map one-to-one: with 10-pixel insets, the top-left destination 0..10 by 0..10
      // copies source 0..10 by 0..10 unscaled.
      if (top > 0) {
        graphics.drawImage(image,
          xDestination, yDestination, xDestination + left, yDestination + top,
          0, 0, left, top, imageDrawingService);
      }
      if (bottom > 0) {
        graphics.drawImage(image, xDestination, yDestination + height - bottom,
          xDestination + left, yDestination + height,
          0, imageHeight - bottom, left, imageHeight, imageDrawingService);
      }
    }
    if (right > 0) {
      if (top > 0) {
        graphics.drawImage(image, xDestination + width - right, yDestination, xDestination + width,
          yDestination + top,
          imageWidth - right, 0, imageWidth, top, imageDrawingService);
      }
      if (bottom > 0) {
        graphics.drawImage(image,
          xDestination + width - right, yDestination + height - bottom, 
          xDestination + width, yDestination + height,
          imageWidth - right, imageHeight - bottom,
          imageWidth, imageHeight, imageDrawingService);
      }
    }
    // 2. Oldalak
    if (top > 0) {
      // Example: for a 30x30 image, 10-pixel insets and a width of 100, the source strip x 10..20
      // is stretched to destination x 10..90.
      graphics.drawImage(image,
        xDestination + left, yDestination, xDestination + width - right,
        yDestination + top,
        left, 0, imageWidth - right, top, imageDrawingService);
    }
    if (right > 0) {
      graphics.drawImage(image,
        xDestination + width - right, yDestination + top, xDestination + width,
        yDestination + height - bottom,
        imageWidth - right, top, imageWidth, imageHeight - bottom,
        imageDrawingService);
    }
    if (bottom > 0) {
      graphics.drawImage(image,
        xDestination + left, yDestination + height - bottom, xDestination + width - right, yDestination + height,
        left, imageHeight - bottom, imageWidth - right, imageHeight, imageDrawingService);
    }
    if (left > 0) {
      graphics.drawImage(image,
        xDestination, yDestination + top, xDestination + left,
        yDestination + height - bottom,
        0, top, left, imageHeight - bottom, imageDrawingService);
    }
    // 3. Kozep
    graphics.drawImage(image,
      xDestination + left, yDestination + top,
      xDestination + width - right, yDestination + height - bottom,
      left, top, imageWidth - right, imageHeight - bottom, imageDrawingService);
  }
}
