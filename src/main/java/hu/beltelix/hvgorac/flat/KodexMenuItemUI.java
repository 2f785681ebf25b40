/*
 * Paints menu item backgrounds. An armed item, or a menu whose popup is selected, gets the
 * selection colour. Other items get the parent's gradient, or their own background where no
 * gradient can be used. installComponents swaps a look-and-feel foreground for black.
 */
package hu.beltelix.hvgorac.flat;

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

	public KodexMenuItemUI() {
		super();
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexMenuItemUI();
	}

	protected void installComponents(JMenuItem mi) {
		super.installComponents(mi);
		// Only a null or look-and-feel foreground is replaced; a colour set by the application is
		// kept.
		if (mi.getForeground() == null || mi.getForeground() instanceof UIResource) {
			mi.setForeground(defaultForeground);
		}
	}

	protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
		ButtonModel model = menuItem.getModel();
		Color oldColor = g.getColor();
		int menuWidth = menuItem.getWidth();
		int menuHeight = menuItem.getHeight();

		if (menuItem.isOpaque()) {
			// bgColor is the selection colour handed in by the superclass; a JMenu counts as
			// highlighted while selected, an ordinary item only while armed.
			if (model.isArmed() || (menuItem instanceof JMenu && model.isSelected())) {
				g.setColor(bgColor);
				g.fillRect(0, 0, menuWidth, menuHeight);
			} else {

				if (menuItem.getParent() != null && menuItem.getParent() instanceof JComponent
						&& g instanceof Graphics2D) {
					Graphics2D g2d = (Graphics2D) g;
					JComponent parent = (JComponent) menuItem.getParent();
					GradientPaint bpaint = (GradientPaint) parent.getClientProperty("kodexGradient");
					if (bpaint == null) {
						// Without a stored gradient, one is built with the item's background at
						// both ends, spanning the parent's full height, so it paints flat.
						bpaint = new GradientPaint(0, 0, menuItem.getBackground(), 0, parent.getHeight(),
								menuItem.getBackground());
						parent.putClientProperty("gradient", bpaint);
					}
					g2d.setPaint(bpaint);
					// Shifting up by the item's y puts the gradient in the parent's coordinates,
					// so stacked items continue one gradient; the rectangle at y then lands on the
					// item's own area at 0.
					g2d.translate(0, -menuItem.getY());
					g2d.fillRect(0, menuItem.getY(), menuWidth, menuHeight);
					// restore the translation
					g2d.translate(0, menuItem.getY());
				} else {
					g.setColor(menuItem.getBackground());
					g.fillRect(0, 0, menuWidth, menuHeight);
				}
			}
			g.setColor(oldColor);
		} else if (!model.isArmed() && !(menuItem instanceof JMenu && model.isSelected())) {
			if (menuItem.getBackground() != null) {
				g.setColor(menuItem.getBackground());
				g.fillRect(0, 0, menuWidth, menuHeight);
				g.setColor(oldColor);
			}
		} else {
			g.setColor(bgColor);
			g.fillRect(0, 0, menuWidth, menuHeight);
			g.setColor(oldColor);
		}
	}

	private static final ColorUIResource defaultForeground = new ColorUIResource(Color.BLACK);
}
