/*
 * Sizes a toolbar separator from the "ToolBar.separatorSize" default and paints one separator
 * image, laid out along whichever axis of the component is longer.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class KodexToolBarSeparatorUI extends BasicToolBarSeparatorUI {

    public static ComponentUI createUI(JComponent c) {
        return new KodexToolBarSeparatorUI();
    }

    @Override
	protected void installDefaults(JSeparator s) {
        JToolBar.Separator separator = (JToolBar.Separator) s;
        Dimension size = (Dimension) UIManager.get("ToolBar.separatorSize");

        // With no size default the separator size is left as it was; a separator with HORIZONTAL
        // orientation gets the width and height swapped, so 10 by 20 becomes 20 by 10.
        if (size != null) {
            if (separator.getOrientation() == JToolBar.HORIZONTAL) {
                size = new DimensionUIResource(size.height, size.width);
            }

            separator.setSeparatorSize(size);
        }
    }

    @Override
	public void paint(Graphics g, JComponent c) {
        if (c.getWidth() > c.getHeight()) {
        	Graphics2D g2d = (Graphics2D) g;
            AffineTransform oldTransform = g2d.getTransform();
            // This matrix maps (x, y) to (y, x), so the image is drawn in swapped coordinates,
            // offset by height / 2 - 1 and stretched across the component's length.
            g2d.transform(new AffineTransform(0, 1, 1, 0, 0, 0));
            g.drawImage(separatorImage, c.getHeight() / 2 - 1, 0, c.getHeight(), c
                .getWidth(), c);
            g2d.setTransform(oldTransform);
        } else {
            // A component taller than it is wide, or square, gets the image at natural size at x =
            // width / 2 - 1, so a 10 px wide separator draws it at x = 4.
            g.drawImage(separatorImage, c.getWidth() / 2 - 1, 0, c);
        }
    }

    private static final Image separatorImage = KodexUtils.loadImage("toolbarSeparator.png");

}
