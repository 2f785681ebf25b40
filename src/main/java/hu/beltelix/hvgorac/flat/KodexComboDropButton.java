package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * A Scale9Button built from four images (normal, disabled, hover, pressed) with zero insets.
 * Before the images are drawn, it fills its whole area with its owner component's background, or
 * with a given colour while the owner is disabled.
 */
public class KodexComboDropButton extends Scale9Button {

    public KodexComboDropButton(Component field, Color disabledBackground) {
        super(normalImage2, disabledImage2, hoverImage, pressedImage2, noInsets);
        this.owner = field;
        this.disabledBackground = disabledBackground;
    }

    /**
     * The fill comes before super.paintComponent, so transparent parts of the button image show
     * the owner's colour.
     */
    protected void paintComponent(Graphics g) {
        if (owner.isEnabled()) {
            g.setColor(owner.getBackground());
        }
        else {
            g.setColor(disabledBackground);
        }
        g.fillRect(0, 0, getWidth(), getHeight());

        super.paintComponent(g);
    }

    /**
     * The owner's enabled state and background decide the fill colour on each paint.
     */
    private Component owner;
    private Color disabledBackground;
    private static final Insets noInsets = new Insets(0, 0, 0, 0);
    private static final Image normalImage2 = KodexUtils.loadImage("comboDropButton.png");
    private static final Image disabledImage2 = KodexUtils.loadImage("comboDropButtonDisabled.png");
    private static final Image hoverImage = KodexUtils.loadImage("comboDropButtonHover.png");
    private static final Image pressedImage2 = KodexUtils.loadImage("comboDropButtonPressed.png");
}
