/*
 * A checkbox-style label drawn over a rounded, filled background: paint fills a rounded rectangle
 * behind the text, then lets the superclass paint on top of it. The public constructor supplies a
 * fixed tooltip, the precedentBackground color and white text. setPadding shifts the shape and
 * shrinks its height.
 */
package app.search2;

import app.license.UiResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

public final class PrecedentLabel extends TrackingCheckBox {

    private Color background;
    private Color disabledForeground = Color.LIGHT_GRAY;
    private Insets padding = new Insets(0, 0, 0, 0);
    private final static int arcWidth = 15;
    private final static int arcHeight = 15;

    public PrecedentLabel(String title) {
    	this(title, "A Bírósági Határozatok Gyűjteményében megjelent, "
    			+ "precedensképes Kúriai ítéletek (lásd Ejht. 185. §, 242. §)");
    }

    private PrecedentLabel(String title, String tooltip) {
        this(title, UiResources.getColor("precedentBackground"), Color.WHITE);
        if (tooltip != null) {
            setToolTipText(tooltip);
        }
    }

    public final void setPadding(Insets padding) {
        if (padding != null)
            this.padding = padding;
    }

    /**
     * A null bg leaves background null, and a null fg keeps the inherited foreground.
     */
    private PrecedentLabel(String title, Color bg, Color fg) {
        super(title);
        setOpaque(false);
        if (bg != null) {
            this.background = bg;
        }
        if (fg != null) {
        	setForeground(fg);
        }
    }

    @Override
    public final void paint(Graphics g) {
        // Graphics contexts that are not Graphics2D skip the shape and only get the superclass
        // painting.
        if (g instanceof Graphics2D) {
        	// save old color:
        	Color xcol = g.getColor();
        	
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // A disabled label is filled with light gray instead of the background color.
            g2.setPaint(isEnabled() ? background : disabledForeground);
            g2.setStroke(new BasicStroke(2));
            // Example: padding 0 and insets of 4 on the left and right of a 100-wide label give x
            // = 19. Text 60 wide plus a gap of 4 gives 64, which is under the limit 100 - (19 + 2)
            // = 79, so the shape is 64 wide.
            int x = 15 + padding.left + getInsets().left;
            int y = padding.top;

            FontMetrics metrics = g.getFontMetrics();
            int width = metrics.stringWidth(this.getText());
            int realWidth = width + this.getIconTextGap();
            int maxWidth = getWidth() - (x + getInsets().right / 2);
            realWidth = Math.min(realWidth, maxWidth);

            int height = (getHeight() - padding.top - padding.bottom);

            RoundRectangle2D outline = new RoundRectangle2D.Double(
                    x, y, // x and y of rectangle
                    realWidth, // width of rectangle,
                    height, // height of rectangle
                    arcWidth, // arc width of corner
                    arcHeight // arc height of corner
            );
            g2.fill(outline);
            // restore old color:
            g.setColor(xcol);
        }
        super.paint(g);
    }
}
