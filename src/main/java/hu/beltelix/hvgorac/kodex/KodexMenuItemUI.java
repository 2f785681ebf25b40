/*
 * Swing look-and-feel delegate for menu items that gives them white text by default and paints
 * their background itself. Armed items, and menus that are selected, get a flat fill in the
 * highlight color the caller passes in. Other opaque items inside a Swing container are filled
 * with a vertical gradient sized to the whole parent, so items stacked in one popup show
 * consecutive bands of a single gradient.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class KodexMenuItemUI extends BasicMenuItemUI {

  private static final ColorUIResource defaultForeground = new ColorUIResource(Color.WHITE);


  /**
   * Factory that the UI manager calls through reflection; each component gets its own delegate.
   */
  public static ComponentUI createUI(final JComponent c) {
    return new KodexMenuItemUI();
  }

  @Override
  protected void installComponents(final JMenuItem menuItem) {
    super.installComponents(menuItem);
    // Only a missing or look-and-feel supplied foreground is replaced, so a color set by
    // application code is kept.
    if (menuItem.getForeground() == null || menuItem.getForeground() instanceof UIResource) {
      menuItem.setForeground(defaultForeground);
    }
  }


  @Override
  protected void paintBackground(final Graphics g, final JMenuItem menuItem, final Color bgColor) {
    final ButtonModel model = menuItem.getModel();
    final Color oldColor = g.getColor();
    final int menuWidth = menuItem.getWidth();
    final int menuHeight = menuItem.getHeight();

    if (menuItem.isOpaque()) {
      // Highlight case: the item is armed by mouse or keyboard, or it is a menu whose popup is
      // selected; bgColor is the selection color supplied by BasicMenuItemUI.
      if (model.isArmed() || ((menuItem instanceof JMenu) && model.isSelected())) {
        g.setColor(bgColor);
        g.fillRect(0, 0, menuWidth, menuHeight);
      } else {
        if (menuItem.getParent() != null && menuItem.getParent() instanceof JComponent && g instanceof Graphics2D) {

          final Graphics2D g2d = (Graphics2D) g;
          final JComponent parent = (JComponent) menuItem.getParent();
          GradientPaint gp;
          // A gradient stored on the parent under this key is used as is; otherwise one is built
          // from the item's background down to its darker shade over the parent's full height.
          gp = (GradientPaint) parent.getClientProperty("kodexGradient");

          if (gp == null) {
            gp = new GradientPaint(0, 0, menuItem.getBackground(), 0, parent.getHeight(), menuItem.getBackground().darker());
            parent.putClientProperty("gradient", gp);
          }

          g2d.setPaint(gp);
          // Shifting the origin up by the item's y and then filling at y lines the item up with
          // its place in the parent, so an item at y=40 that is 20 high paints the gradient band
          // from 40 to 60; the second translate restores the origin.
          g2d.translate(0, -menuItem.getY());
          g2d.fillRect(0, menuItem.getY(), menuWidth, menuHeight);
          g2d.translate(0, menuItem.getY());
        } else {
          g.setColor(menuItem.getBackground());
          g.fillRect(0, 0, menuWidth, menuHeight);
        }
      }
      // Restores the caller's color after either opaque branch.
      g.setColor(oldColor);
    } else { // menu item not opaque
      if (model.isArmed() || ((menuItem instanceof JMenu) && model.isSelected())) {
        g.setColor(bgColor);
        g.fillRect(0, 0, menuWidth, menuHeight);
        g.setColor(oldColor);
      } else if (menuItem.getBackground() != null) {
        g.setColor(menuItem.getBackground());
        g.fillRect(0, 0, menuWidth, menuHeight);
        g.setColor(oldColor);
      }
    }
  }

}
