/*
 * A button that paints its own rounded body: a filled rounded rectangle inside an outline, both
 * inset from the edges, with the normal button painting drawn on top. A disabled button uses light
 * gray and dark gray instead of the given fill and border colors.
 */
package jComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public final class RoundButton extends JButton {
    private final Color borderColor;
    private final Color fillColor;
    private final int arcSize;
    private final int inset;

    public RoundButton(String text, Color foreground, Color border, Color fill, int arcSize, int inset, int gap) {
        super(text);
        this.borderColor = border;
        this.fillColor = fill;
        this.arcSize = arcSize;
        this.inset = inset;
        // An 8-pixel empty border on each side keeps the text away from the rounded edge.
        this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        this.setForeground(foreground);
    }

    @Override
    public final boolean isOpaque() {
        // Reporting the button as non-opaque makes Swing paint whatever lies behind the corners
        // outside the rounded shape.
        return false;
    }

    @Override
    public final void paint(Graphics g) {
        // Drawing on a copy keeps the anti-aliasing hint and the colors off the Graphics that is
        // passed to super.paint.
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(this.isEnabled()?this.fillColor:Color.LIGHT_GRAY);
        // The fill sits one pixel inside the outline. For width 100 and inset 2, the fill spans x
        // 3 to 97 (width 94) and the outline spans x 2 to 97 (width 95).
        g2d.fill(new RoundRectangle2D.Double((double) this.inset + 1.0D, (double) this.inset + 1.0D, (double) this.getWidth() - 2.0D * (double) this.inset - 2.0D, (double) this.getHeight() - 2.0D * (double) this.inset - 2.0D, (double) this.arcSize, (double) this.arcSize));
        g2d.setColor(this.isEnabled()?this.borderColor:Color.DARK_GRAY);
        g2d.draw(new RoundRectangle2D.Double((double) this.inset, (double) this.inset, (double) this.getWidth() - 2.0D * (double) this.inset - 1.0D, (double) this.getHeight() - 2.0D * (double) this.inset - 1.0D, (double) this.arcSize, (double) this.arcSize));
        // super.paint draws the text over the custom shape.
        super.paint(g);
    }
}
