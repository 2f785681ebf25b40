package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Wraps another PopupFactory; only tooltips become pooled translucent popups, other contents keep
 * the delegate's popup.
 */
public class TranslucentPopupFactory extends PopupFactory {
  private static int arrowHeight = 7;
  private static int arrowWidth = 14;
  private PopupFactory delegate = null;

  public TranslucentPopupFactory(PopupFactory delegate) {
    this.delegate = delegate;
  }

  public Popup getPopup(Component owner, Component contents, int mouseX,
      int mouseY) {
    Popup popup = this.delegate.getPopup(owner, contents, mouseX, mouseY);
    if (contents.getParent().getParent() == null) {
      return popup;
    }
    // When Transparency reports support, the tooltip gets a pooled translucent popup instead of
    // the delegate's.
    if (contents instanceof JToolTip && Transparency.isAvailable()) {
      return TranslucentPopup.obtain(owner, contents, mouseX, mouseY);
    }

    return popup;
  }

  public final PopupFactory getDelegate() {
    return this.delegate;
  }

  /**
   * Side of the window's top edge that carries the arrow in createWindowShape.
   */
  public static enum PopupOrientation {
    LEFT, RIGHT
  }

  /**
   * Creates a tag-like shape for the specified window: a rectangle below
   * an arrow triangle placed at the top-left or top-right corner.
   * @param window Window to create a shape for.
   * @param popupOrientation Side on which the arrow is placed.
   * @return Shape for the window.
   */
  public static Shape createWindowShape(JWindow window,
      PopupOrientation popupOrientation) {
    // Example: a 100x40 window gives a rectangle from y 7 to 40 and, for LEFT, a triangle at
    // (0,0), (0,7), (14,7).
    GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);

    // Arc sizes of zero give the rectangle square corners.
    path.append(new RoundRectangle2D.Double(0, arrowHeight, window.getWidth(),
        window.getHeight() - arrowHeight, 0, 0), false);

    Shape triangle = null;
    if (popupOrientation == PopupOrientation.LEFT) {
      triangle = new Triangle(new Point(0, 0),
          new Point(0, arrowHeight),
          new Point(arrowWidth, arrowHeight));
    } else if (popupOrientation == PopupOrientation.RIGHT) {
      triangle = new Triangle(new Point(window.getWidth(), 0),
          new Point(window.getWidth(), arrowHeight),
          new Point(window.getWidth() - arrowWidth, arrowHeight));
    }
    // popupOrientation must be LEFT or RIGHT; for any other value the triangle stays null and
    // append fails.
    path.append(triangle, false);
    return path;
  }
}
