/*
 * Text field UI that draws an image background with a 1 px frame, fills the inside with the
 * background colour, and keeps the field non-opaque except while painting. The enabled input image
 * and textInsets are also used by KodexTextAreaUI, and a static MediaTracker waits for that image
 * to load.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource.EmptyBorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

public class KodexTextFieldUI extends BasicTextFieldUI {

    public static ComponentUI createUI(JComponent c) {
        return new KodexTextFieldUI();
    }

    @Override
    public void installUI(JComponent c) {
        // Clearing the selected text colour makes super.installUI set the look-and-feel default,
        // since the basic UI replaces only null or UIResource values.
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).setSelectedTextColor(null);
        }

        super.installUI(c);

        if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
            // The default border takes its padding from textInsets, 5 px left and right, and
            // replaces only a missing or look-and-feel border.
            c.setBorder(new EmptyBorderUIResource(textInsets));
        }

        c.setLayout(null);
        LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
    }

    private static final Insets borderInsets = new Insets(1, 1, 1, 1);

    @Override
	protected void paintBackground(Graphics g) {
    	Graphics2D g2d = (Graphics2D) g;
    	Composite composite = g2d.getComposite();
    	
        g2d.setComposite(AlphaComposite.SrcOver);
        g.setColor(Color.WHITE);

        JTextComponent tc = getComponent();
        // Disabled fields load textInputDisabled.png on every paint; a "themeClass" property swaps
        // only the enabled image for that class's textInput.png.
        Image image = tc.isEnabled() ? textInputImage : KodexUtils.loadImage("textInputDisabled.png");

        final Class themeClass = (Class) tc.getClientProperty("themeClass");

        if (themeClass != null) {
            image = tc.isEnabled() ? KodexUtils.loadImage(themeClass, "textInput.png") : KodexUtils
                .loadImage("textInputDisabled.png");
			tc.putClientProperty("theme_textInput", image);
        }
        
        // The nine slice uses 1 px insets and a null observer, unlike the text area, which uses
        // textInsets and passes the component.
        Scale9Panel.drawNineSlice(g, 0, 0, tc.getWidth(), tc.getHeight(), image, borderInsets, null);

        Color bc = tc.getBackground();
        if (bc != null) {
            g.setColor(bc);
            g.fillRect(1, 1, tc.getWidth() - 2, tc.getHeight() - 2);
        }
        
        g2d.setComposite(composite);
    }

    @Override
	protected void paintSafely(Graphics g) {
        JTextComponent c = getComponent();

        boolean opaque = c.isOpaque();

        // Opacity is turned on around paintSafely so that the basic UI calls paintBackground, and
        // turned back off afterward if it was changed.
        if (!opaque) {
            LookAndFeel.installProperty(c, "opaque", Boolean.TRUE);
        }

        super.paintSafely(g);

        if (c.isOpaque() != opaque) {
            LookAndFeel.installProperty(c, "opaque", Boolean.FALSE);
        }
    }

    /**
     * Shared with KodexTextAreaUI, which passes them as its nine-slice insets.
     */
    protected static final java.awt.Insets textInsets = new java.awt.Insets(0, 5, 0, 5);

    protected static final Image textInputImage = KodexUtils.loadImage("textInput.png");

    static {
    	MediaTracker tracker = new MediaTracker(new JPanel());
    	tracker.addImage(textInputImage, 0);
        try {
        	tracker.waitForAll();
		} catch (InterruptedException e) {
		}
       
    }

}
